/*
 * Robolectric tests that drive DJPay.pay end to end against a local platform server: the JSON
 * order goes out, the pay centre opens, Alipay is chosen and submitted, and a JSON reply reaches
 * the Lua callback id. They also cover order validation, the throttle between calls, which
 * DJPay.TIMEPAY controls, and a raw HttpAgent request. Every test starts a new server and game,
 * with goods 5 on sale for 600.
 */
package com.dj.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.AppRunner.received;
import static support.AppRunner.waitFor;

import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.brisavex.dianjia.hjzjh.R;
import com.dj.http.HttpAgent;
import com.dj.pay.base.PayBase;
import com.lanverix.activity.PayCenterActivity;
import com.raldevel.szp.GameActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import platformserver.PlatformServer;
import support.AppRunner;

/** The game script's DJPay.pay, through the pay API and the pay centre, back to Lua. */
@RunWith(RobolectricTestRunner.class)
public class DJPayTest {

    PlatformServer server;
    GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        game = AppRunner.launchGame();
        server.sellGoods(5, 600, "60金币");
    }

    /**
     * Builds an order JSON for a goods id; the price and trade name match what setUp sells, so
     * only the id decides whether the server knows the goods.
     */
    private static String order(int goodsId) {
        return "{\"channel\":2134,\"uid\":\"u1\",\"goodsId\":" + goodsId + ",\"gameId\":7,\"source\":\"1\",\"remarkDesc\":\"d\","
                + "\"remark\":\"r\",\"price\":\"600\",\"tradeName\":\"60金币\",\"nickname\":\"hero\","
                + "\"vipType\":0,\"userData\":\"data\"}";
    }

    /**
     * Orders goods 5 and pays with Alipay through the UI, waiting for content_layout before
     * clicking, then parses the first string Lua received for that id as JSON.
     */
    private JSONObject payWithAlipay(int callbackId) throws Exception {
        DJPay.pay(order(5), callbackId);
        final PayCenterActivity pay = AppRunner.waitForNext(game, PayCenterActivity.class);
        waitFor(() -> pay.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.payCenterAplayIv).performClick();
        pay.findViewById(R.id.payCenterDoTv).performClick();
        waitFor(received(callbackId));
        return new JSONObject(Cocos2dxLuaJavaBridge.received(callbackId).get(0));
    }

    @Test
    public void paidOrderIsReportedToLuaWithItsOrderNumber() throws Exception {
        server.addAccount("payer2", "secret2", "13800000021");
        AppRunner.loginAs(game, "payer2", "secret2");
        // Makes PayTask report a completed payment for the next order.
        PayTask.answerPaid(true);
        JSONObject result = payWithAlipay(61);
        assertEquals(1, result.getInt("status"));
        assertTrue(result.getString("order").startsWith("P"));
        // After one delivery the callback must be released, as the default executeScriptHandler
        // path does.
        assertTrue(Cocos2dxLuaJavaBridge.isReleased(61));

        PayTask.answerPaid(false);
        // Moving TIMEPAY back by 3000 ms lets the next pay through the throttle without waiting.
        DJPay.TIMEPAY -= 3000;
        result = payWithAlipay(62);
        // An unpaid Alipay result reports status -1 but still carries a real order number, not
        // "0".
        assertEquals(-1, result.getInt("status"));
        assertFalse("0".equals(result.getString("order")));
    }

    @Test
    public void badOrderThrottleAndRefusedOrder() throws Exception {
        // Malformed JSON is answered with status -21 and no payment.
        DJPay.pay("{not json", 63);
        waitFor(received(63));
        assertEquals(-21, new JSONObject(Cocos2dxLuaJavaBridge.received(63).get(0)).getInt("status"));

        // A call right after the previous one is expected to be dropped: after a wait there is no
        // reply for 64 and no request to /index.php.
        DJPay.pay(order(5), 64);
        Thread.sleep(300);
        AppRunner.waitFor(() -> true);
        assertTrue(Cocos2dxLuaJavaBridge.received(64).isEmpty());
        assertFalse(server.paths().contains("/index.php"));

        DJPay.TIMEPAY -= 3000;
        // Goods 9 is not for sale, so the request reaches the server but Lua gets an empty reply.
        DJPay.pay(order(9), 65);
        waitFor(received(65));
        assertEquals("", Cocos2dxLuaJavaBridge.received(65).get(0));
        assertTrue(server.paths().contains("/index.php"));

        // a price with cents fails the order, as a bad order does
        DJPay.TIMEPAY -= 3000;
        DJPay.pay(order(5).replace("\"600\"", "\"6.5\""), 66);
        waitFor(received(66));
        assertEquals(-21, new JSONObject(Cocos2dxLuaJavaBridge.received(66).get(0)).getInt("status"));
    }

    @Test
    public void requestWithoutPayBaseIsSent() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goodsId", "5");
        // Sends a pay API request with plain params and no PayBase; the test passes once the
        // server logs the path.
        HttpAgent.sharedHttpAgent().sendRequest("http://api.example:9102/index.php?m=Pay&a=payment_api", PayBase.POST, params);
        waitFor(() -> server.paths().contains("/index.php"));
    }
}
