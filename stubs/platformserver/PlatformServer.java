// Stand-in for the game's servers (sign-in, billing, pay API and web pages), which are not part
// of this project: one small HTTP server on 127.0.0.1, keeping its state in memory. The app
// reaches it through the standard proxy setting (http.proxyHost/http.proxyPort), so the host
// names in the code stay; requests arrive in absolute form and are routed on the path.
// Billing answers unpaid: an account's platform money is 0 unless a test's own call credits it;
// an order paid with it is taken from that balance.
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

public class PlatformServer implements HttpHandler {

    /** Private half of the key pair whose public half RsaEncryptor holds. */
    private static final String PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAMp+Prex14JxIMNq051mVwfJE8DR5IeXNwGjOkEiHmn/O0ojluW/Vrw0bOKz5LQCt3QmJ7q/PIozOyQ3bf9j/lmOjX3wHrOLeTu5wz0exvtLCkka5ZqzCN7CdCcJgLK/CkyIVvliV2fd3spLJC+l4vv660wyevQCmG06mE/51GlHAgMBAAECgYEAtNV/bw8MVfpvdvUM3JELgfFpiZYoT4qUXgsGOCqfHKwJp9EWrkBs1hC/eMmModGXQcvdSSIFj6nm1BYITr5e4sbaD3S5ahIqJ2BtzVVcMpyoRliUg7k7ZeLui4SuTuOZDHEEISr05IVt1fz8OGNHPPnMrQluqo/VLRw+baxV6rkCQQDqrnjE2UjaYZV1eXBNfBqdi2S1+yhK+0RmzwH8+wDvDtMNK0XDheGl0VQtVK5zpchbuvM01rPt2GX5aNYnZ6QVAkEA3OM7Jm39yL3sF25+uPmOMUlJxa3cUQF4BS+NAYbSEksOSlc3369yx35czxk/4Fqnx2fH2cD6pksbGivDPc4i6wJAYce0FgCadDL4fOvOONqelEnB+njc/vDWPSe/IlLKvtAka3Y+KQsdS2N+eSyxSwomAuJP9xIGAfGJ+3MM13o9SQJBAIMc6j5caZjfiyU5dETt9MYyn3SUR8NZoNlLKWKvmUA8hwX/kW3YIcRisEpJzY2pog+N/aW2k9FjoXm+Ykzsb/MCQQDWNqGhJDYeyyL1MGxY93JAz6F/u9dVRZYM27oaHXqTew05TGJJ+/A0JJh7lMYNFkbtXtuwoTBCupc+wcMRfMvj";
    /** The game's app key, as the manifest gives it to the SDK, which signs orders with it. */
    private static final String APP_KEY = "YOUR_DDGAME_APPKEY";
    /** The pay API's signing key, as com.dj's PayBase signs with it. */
    private static final String PAY_SIGN_KEY = "YOUR_SIGN_KEY";

    private static PlatformServer instance;

    static class Account {
        String userId;
        String name;
        String pwd;
        String mobile;
        boolean stopped;
        double money;
    }

    static class Order {
        String orderId;
        int payType;
        int status;
        Account account;
        double price;
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Account> auths = new HashMap<String, Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final List<String> paths = new ArrayList<String>();
    private int nextId = 10001;
    private String stopReason;
    private int nowVersion;
    private byte[] packageBytes;
    private String noticeUrl = "";
    private final Map<Integer, Object[]> goods = new HashMap<Integer, Object[]>();
    private int unconfirmedReports;
    private int failingCode;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the one server of this process and points the proxy setting at it. */
    public static synchronized PlatformServer start() throws IOException {
        if (instance == null) {
            instance = new PlatformServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        return instance;
    }

    /** Forgets every account, code, order and setting, as a new server would. */
    public synchronized void reset() {
        accounts.clear();
        auths.clear();
        codes.clear();
        orders.clear();
        paths.clear();
        stopReason = null;
        nowVersion = 0;
        packageBytes = null;
        noticeUrl = "";
        goods.clear();
        unconfirmedReports = 0;
        failingCode = 0;
    }

    // ---- what a test sets or reads, as the server's operators or an SMS would ----

    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public synchronized void stopGame(String reason) {
        stopReason = reason;
    }

    /** A newer version; its package is served when bytes is not null. */
    public synchronized void newVersion(int version, byte[] bytes) {
        nowVersion = version;
        packageBytes = bytes;
    }

    /** A goods item the pay API sells, priced in fen. */
    public synchronized void sellGoods(int goodsId, int priceFen, String name) {
        goods.put(goodsId, new Object[]{priceFen, name});
    }

    public synchronized void setNoticeUrl(String url) {
        noticeUrl = url;
    }

    public synchronized String addAccount(String name, String pwd, String mobile) {
        return newAccount(name, pwd, mobile).userId;
    }

    public synchronized void stopAccount(String name) {
        accounts.get(name).stopped = true;
    }

    public synchronized void credit(String userId, double money) {
        byUserId(userId).money += money;
    }

    public synchronized String passwordOf(String name) {
        Account a = accounts.get(name);
        return a == null ? null : a.pwd;
    }

    public synchronized String mobileOf(String name) {
        Account a = accounts.get(name);
        return a == null ? null : a.mobile;
    }

    /** The next reports of a paid order are answered 202: the channel has not confirmed it yet. */
    public synchronized void confirmLate(int reports) {
        unconfirmedReports = reports;
    }

    /** The next request is answered with this HTTP error code, as a server in trouble would. */
    public synchronized void failNext(int httpCode) {
        failingCode = httpCode;
    }

    /** Status an order was reported with: 0 none, 1 paid, 2 failed. */
    public synchronized int orderStatus(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? 0 : o.status;
    }

    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** Paths requested so far, oldest first. */
    public synchronized List<String> paths() {
        return new ArrayList<String>(paths);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            String path = uri.getPath();
            Map<String, String> params = parse(uri.getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            int failing;
            synchronized (this) {
                paths.add(path);
                failing = failingCode;
                failingCode = 0;
            }
            if (failing != 0) {
                send(exchange, failing, "text/plain", "server error".getBytes("UTF-8"));
            } else if (path.startsWith("/download/")) {
                servePackage(exchange);
            } else if (path.startsWith("/v1.0.0/")) {
                JSONObject reply;
                synchronized (this) {
                    reply = api(path.substring("/v1.0.0/".length()), params, exchange.getRequestHeaders().getFirst("AUTH"));
                }
                send(exchange, 200, "application/json", reply.toString().getBytes("UTF-8"));
            } else if ("/index.php".equals(path) && "Pay".equals(params.get("m"))) {
                String reply;
                synchronized (this) {
                    reply = payApi(params.get("params")).toString();
                }
                send(exchange, 200, "application/json", reply.getBytes("UTF-8"));
            } else if (host != null && host.startsWith("m.")) {
                String title = "xieyi".equals(params.get("do")) ? "用户协议" : "用户中心";
                send(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes("UTF-8"));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JSONObject api(String uri, Map<String, String> p, String auth) throws Exception {
        Account user = auth == null ? null : auths.get(auth);
        JSONObject r = new JSONObject();
        if (uri.equals("Common/Init/start")) {
            r.put("IsStoped", stopReason == null ? 0 : 1);
            r.put("StopReason", stopReason == null ? "" : stopReason);
            r.put("NowVersion", nowVersion);
            r.put("PackageSize", packageBytes == null ? "0" : String.valueOf(packageBytes.length));
            r.put("PackageHash", packageBytes == null ? "" : md5Hex(packageBytes));
            r.put("PackageUrl", "http://api.platform.example/download/" + nowVersion + "_szp.download");
            r.put("GameUrl", "http://m.platform.example/");
            return ok(r);
        }
        if (uri.equals("Common/Sms/sendCode")) {
            String mobile = p.get("mobile");
            if ("2".equals(p.get("type")) && byMobile(mobile) == null) {
                return fail(208, "该手机号未绑定帐号");
            }
            codes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
            return ok(r);
        }
        if (uri.equals("Common/Notice/getNewest")) {
            r.put("Title", "公告");
            r.put("Url", noticeUrl);
            return ok(r);
        }
        if (uri.equals("Passport/User/register")) {
            String mobile = p.get("mobile");
            if (accounts.containsKey(mobile)) {
                return fail(201, "帐号已存在");
            }
            Account a;
            if ("1".equals(p.get("type"))) {
                if (!takeCode(mobile, p.get("code"))) {
                    return fail(201, "验证码错误");
                }
                a = newAccount(mobile, String.valueOf(100000 + random.nextInt(900000)), mobile);
            } else {
                a = newAccount(mobile, password(p.get("code")), null);
            }
            r.put("Pwd", a.pwd);
            r.put("UserNick", a.name);
            return ok(login(a, r));
        }
        if (uri.equals("Passport/User/login")) {
            Account a = accounts.get(p.get("mobile"));
            if (a == null) {
                a = byMobile(p.get("mobile"));
            }
            if (a == null || !a.pwd.equals(password(p.get("pwd")))) {
                return fail(201, "帐号或密码错误");
            }
            if (a.stopped) {
                return fail(204, "帐号已被封停");
            }
            r.put("MobileBinded", a.mobile == null ? 0 : 1);
            return ok(login(a, r));
        }
        if (uri.equals("Passport/User/tryPlaying")) {
            Account a = newAccount("guest" + nextId, String.valueOf(100000 + random.nextInt(900000)), null);
            r.put("UserName", a.name);
            r.put("Pwd", a.pwd);
            return ok(login(a, r));
        }
        if (uri.equals("Passport/User/resetPwd")) {
            Account a = byMobile(p.get("mobile"));
            if (a == null || !takeCode(p.get("mobile"), p.get("code"))) {
                return fail(201, "验证码错误");
            }
            a.pwd = password(p.get("pwd"));
            r.put("UserNick", a.name);
            return ok(login(a, r));
        }
        if (user == null) {
            return fail(552, "登录已失效，请重新登录");
        }
        if (uri.equals("Passport/User/bindMobile")) {
            if (!takeCode(p.get("mobile"), p.get("code"))) {
                return fail(201, "验证码错误");
            }
            user.mobile = p.get("mobile");
            return ok(r);
        }
        if (uri.equals("Business/Game/entryGameCallback") || uri.equals("Business/Game/roleChange")) {
            return ok(r);
        }
        if (uri.equals("Business/Order/getPayTypeList")) {
            JSONArray list = new JSONArray();
            String[][] ways = {{"1", "支付宝", "alipay"}, {"2", "微信", "weixin"}, {"3", "银联", "unionpay"}, {"100", "平台币", "platmoney"}};
            for (String[] w : ways) {
                list.put(new JSONObject().put("Id", w[0]).put("Name", w[1]).put("Ename", w[2])
                        .put("Money", money(user)).put("Coin", String.valueOf(Math.round(user.money * 10))));
            }
            r.put("List", list);
            return ok(r);
        }
        if (uri.equals("Business/Order/getPlatMoney")) {
            r.put("Money", money(user));
            r.put("Coin", String.valueOf(Math.round(user.money * 10)));
            return ok(r);
        }
        if (uri.equals("Business/Order/addPayInfo")) {
            if (user.mobile == null) {
                return fail(208, "请先绑定手机");
            }
            // the sign: RSA of the md5 of the app key and the order fields, in PayCenterActivity's order
            String fields = APP_KEY + p.get("gameorderid") + p.get("cpserverid") + p.get("cproleid") + p.get("gameordername")
                    + p.get("gamecoin") + p.get("gamecoinname") + p.get("paymoney") + p.get("paytype") + p.get("deviceimei");
            if (!md5Hex(bytes(fields)).equals(unsign(p.get("sign")))) {
                return fail(201, "签名错误");
            }
            Order o = new Order();
            o.orderId = "D" + (nextId++);
            o.payType = Integer.parseInt(p.get("paytype"));
            o.account = user;
            o.price = Integer.parseInt(decrypt(URLDecoder.decode(p.get("paymoney"), "UTF-8"))) / 100.0;
            orders.put(o.orderId, o);
            r.put("OrderId", o.orderId);
            r.put("PayType", o.payType);
            r.put("PayParam", "out_trade_no=\"" + o.orderId + "\"&subject=\"" + p.get("gameordername") + "\"");
            return ok(r);
        }
        if (uri.equals("Business/Order/pushOperStatus")) {
            Order o = orders.get(p.get("OrderId"));
            if (o == null) {
                return fail(404, "订单不存在");
            }
            if ("1".equals(p.get("Status")) && unconfirmedReports > 0) {
                unconfirmedReports--;
                return fail(202, "支付结果确认中");
            }
            if (o.payType == 100 && "1".equals(p.get("Status")) && o.status != 1) {
                if (o.account.money < o.price) {
                    return fail(201, "平台币余额不足");
                }
                o.account.money -= o.price;
            }
            o.status = Integer.parseInt(p.get("Status"));
            return ok(r);
        }
        return fail(404, "接口不存在");
    }

    /** The pay API: params is the order as JSON with its md5 sign. */
    private JSONObject payApi(String params) throws JSONException {
        JSONObject order = new JSONObject(params);
        List<String> keys = new ArrayList<String>();
        for (Iterator<String> it = order.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign")) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder link = new StringBuilder();
        for (String key : keys) {
            link.append(link.length() > 0 ? "&" : "").append(key).append('=').append(order.getString(key));
        }
        if (!md5Hex(bytes(link + "&key=" + PAY_SIGN_KEY)).equals(order.optString("sign"))) {
            return new JSONObject().put("status", 0).put("desc", "签名错误");
        }
        Object[] item = goods.get(order.optInt("goodsId"));
        if (item == null) {
            return new JSONObject().put("status", 0).put("desc", "商品不存在");
        }
        String orderNo = "P" + (nextId++);
        JSONObject data = new JSONObject().put("order", orderNo).put("goods_price", item[0])
                .put("goods_name", item[1]).put("cpsign", md5Hex(bytes(orderNo + item[0] + PAY_SIGN_KEY)));
        return new JSONObject().put("status", 1).put("data", data);
    }

    private void servePackage(HttpExchange exchange) throws IOException {
        byte[] data;
        synchronized (this) {
            data = packageBytes;
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-");
            int start = Integer.parseInt(se[0]);
            int end = se.length > 1 && !se[1].isEmpty() ? Math.min(Integer.parseInt(se[1]), data.length - 1) : data.length - 1;
            byte[] part = new byte[Math.max(0, end - start + 1)];
            System.arraycopy(data, start, part, 0, part.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            send(exchange, 206, "application/vnd.android.package-archive", part);
        } else {
            send(exchange, 200, "application/vnd.android.package-archive", data);
        }
    }

    // ---- helpers ----

    private Account newAccount(String name, String pwd, String mobile) {
        Account a = new Account();
        a.userId = String.valueOf(nextId++);
        a.name = name;
        a.pwd = pwd;
        a.mobile = mobile;
        accounts.put(name, a);
        return a;
    }

    private JSONObject login(Account a, JSONObject r) throws JSONException {
        String auth = md5Hex(bytes(a.userId + ":" + System.nanoTime() + ":" + random.nextLong()));
        auths.put(auth, a);
        r.put("Auth", auth);
        r.put("UserId", a.userId);
        return r;
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private Account byUserId(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    /** A code is used up only when it is right: a mistyped one can be typed again. */
    private boolean takeCode(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile)) && codes.remove(mobile) != null;
    }

    private static String money(Account a) {
        return String.format("%.2f", a.money);
    }

    /** Decrypts an RSA "time|password" text and returns the password; null when it can't. */
    private static String password(String cipherText) {
        String plain = decrypt(cipherText);
        return plain == null ? null : plain.substring(plain.indexOf('|') + 1);
    }

    /** An order's sign is the RSA text Base64-encoded once more and URL-encoded. */
    private static String unsign(String sign) {
        try {
            return decrypt(new String(Base64.getMimeDecoder().decode(URLDecoder.decode(sign, "UTF-8")), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts an RSA text with the private half; null when it can't. */
    private static String decrypt(String cipherText) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        return new JSONObject().put("Status", 200).put("Result", result);
    }

    private static JSONObject fail(int status, String message) throws JSONException {
        return new JSONObject().put("Status", status).put("Result", new JSONObject().put("Message", message));
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
