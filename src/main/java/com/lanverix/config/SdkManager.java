/*
 * Singleton that builds signed API URLs, resolves the SDK's storage directories and runs startup
 * setup. A static query template holds placeholders. Channel, sub-channel, device id, app id and
 * version are written into it permanently, either by init or by the first buildApiUrl. Time and
 * hash are substituted per call on a copy, leaving the template reusable. The static prefs field
 * must be assigned before any of this runs. init also records screen size and device ids, resets
 * UI flags, sets up the image loader, and imports old login text files when the user database is
 * empty.
 */
package com.lanverix.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.lanverix.database.UserDao;
import com.lanverix.utils.DeviceUtil;
import com.lanverix.utils.FileUtil;
import com.lanverix.utils.ImageLoaderUtilV2;
import com.lanverix.utils.Md5Util;
import com.lanverix.utils.NumberUtil;
import com.lanverix.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class SdkManager {

    private static SdkManager instance = new SdkManager();
    /**
     * replaceIfPresent edits this buffer in place. Once a placeholder is filled it is gone, so
     * later changes to channel, app id or version in prefs no longer reach the query string.
     */
    private static StringBuffer queryTemplate = new StringBuffer("?" +
            "appid={appid}" +
            "&format=json" +
            "&deviceid={deviceid}" +
            "&channel={channel}" +
            "&schannel={schannel}" +
            "&time={time}" +
            "&hash={hash}" +
            "&ver={ver}");
    private static StringBuffer baseUrlBuffer = new StringBuffer("http://api.platform.example/" + queryTemplate.toString());
    /**
     * 本地属性：配置、参数
     */
    public static SharedPrefs prefs;

    private String gameId;
    private String gameDataInterface;

    private SdkManager() {
    }

    /** 合作商id即渠道号 */
    public void setPartnerId(String partnerId) {
        // Stored as the channel pref. It only reaches the query string if set before the
        // template's {channel} is filled.
        prefs.setChannel(partnerId);
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameDataInterface(String gameDataInterface) {
        this.gameDataInterface = gameDataInterface;
    }
    
    /**
     * 用户中心地址
     */
    public static String getUserUrl() {
    	// Unlike the API template, this URL is rebuilt from the current prefs on every call.
    	StringBuffer buffer = new StringBuffer("http://m.platform.example/user.php?cpserverid=" + prefs.getCpServiceId()
				+ "&cproleid=" + SdkManager.prefs.getCpRoleId() + "&channel=" + SdkManager.prefs.getChannel()
				+ "&schannel=" + SdkManager.prefs.getSchannel() );
        return buffer.toString();
    }

    public static String buildApiUrl(Context context, String apiUri) {
        // Unix time in whole seconds: 12345678 ms gives "12345".
        String time = "" + System.currentTimeMillis() / 1000;
        String sign = computeSign(apiUri, SdkManager.prefs.getChannel(), SdkManager.prefs.getSchannel(), time, prefs.getCpVer());
        String apiUrl = "http://api.platform.example/v1.0.0/" + apiUri + queryTemplate.toString();
        LogUtil.printLog("--->>url.indexOf(\"{appid}\")=" + apiUrl.indexOf("{appid}"));
        // The template still contains {appid} only when init has not filled it yet. In that case
        // the branch fills the template now, using the same order init uses.
        if (apiUrl.indexOf("{appid}") != -1) {//数据新生成
            replaceIfPresent(queryTemplate, "{channel}", SdkManager.prefs.getChannel());
            replaceIfPresent(queryTemplate, "{schannel}", SdkManager.prefs.getSchannel());
            String uuid = DeviceUtil.getEncodedUuid(context);
            replaceIfPresent(queryTemplate, "{deviceid}", uuid);
            replaceIfPresent(queryTemplate, "{appid}", SdkManager.prefs.getAppId());
            replaceIfPresent(queryTemplate, "{ver}", prefs.getCpVer());
            sign = computeSign(apiUri, SdkManager.prefs.getChannel(), SdkManager.prefs.getSchannel(), time, prefs.getCpVer());
            apiUrl = "http://api.platform.example/v1.0.0/" + apiUri + queryTemplate.toString();
        }
        // Replacement happens on the String copy, so the shared template keeps {time} and {hash}
        // for the next call.
        String url = apiUrl.replace("{time}", time);
        url = url.replace("{hash}", sign);
        LogUtil.printLog("url = " + url);
        return url;
    }

    private static String computeSign(String uri, String channel, String schannel, String time, String ver) {
        // The hash input is appkey + "v1.0.0" + path + appid + stored uuid + channel + sub-channel
        // + time + version, run through MD5; the server must join them in this exact order. The
        // uuid comes from prefs, while the query's deviceid comes straight from DeviceUtil.
        String originSign = prefs.getAppKey() + "v1.0.0" + uri + SdkManager.prefs.getAppId() + SdkManager.prefs.getUuid() + channel + schannel + time + ver;
        return Md5Util.md5(originSign);
    }

    private void saveRecord(Context context, String userName, String password, int passwordCount) {
        UserDao dao = new UserDao(context);
        dao.saveUser(userName, password, passwordCount);
    }

    /**
     * Only the first occurrence is replaced. The return value reports whether the placeholder was
     * found.
     */
    private static boolean replaceIfPresent(StringBuffer template, String placeholder, String value) {
        boolean modified = false;
        int start = template.indexOf(placeholder);
        if (start != -1) {
            template.replace(start, start + placeholder.length(), value);
            modified = true;
        }
        return modified;
    }
    
	public static String getAgreementUrl() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://m.platform.example/user.php?do=xieyi");
		return buffer.toString();
	}

    //  之前的登陆信息
    private void loadSavedFiles(Context context) {
        // Each "<userName>.txt" file in the login directory holds "<count>:<password>". "3:ab:c"
        // yields count 3 and password "ab:c", because the split limit of 2 keeps later colons. An
        // unreadable file makes readFile return "", so index [1] throws. That error is caught per
        // file, and the remaining files still import.
        File loginDir = new File(getLoginDir());
        File[] files = loginDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory() && file.getName().endsWith(".txt")) {
                    try {
                        String userName = file.getName().substring(0, file.getName().length() - ".txt".length());
                        String content = readFile(getLoginDir() + "/" + file.getName());
                        String password = content.split(":", 2)[1];
                        int passwordCount = NumberUtil.toInt(content.split(":")[0]);
                        saveRecord(context, userName, password, passwordCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * SDK 内部各类文件保存的路径
     */
    @NonNull
    public static String getImageCacheDir() {
        // Each directory getter creates its directory on every call. The imagecache and crashlog
        // paths end with "/", but download and login do not, so callers append "/" for those, as
        // loadSavedFiles does.
        String dirPath = StorageUtil.getAppStorageDir().getAbsolutePath() + "/imagecache/";
        FileUtil.createDirectory(dirPath);
        return dirPath;
    }

    @NonNull
    public static String getCrashLogDir() {
        String dirPath = StorageUtil.getAppStorageDir().getAbsolutePath() + "/crashlog/";
        FileUtil.createDirectory(dirPath);
        return dirPath;
    }

    @NonNull
    public static String getDownloadDir() {
        String dirPath = StorageUtil.getAppStorageDir().getAbsolutePath() + "/download/" + SdkManager.prefs.getAppId();
        FileUtil.createDirectory(dirPath);
        return dirPath;
    }

    @NonNull
    public static String getLoginDir() {
        // Login records are scoped by app id, so the app id must be stored before the old files
        // can be found.
        String dirPath = StorageUtil.getAppStorageDir().getAbsolutePath() + "/login/" + SdkManager.prefs.getAppId();
        FileUtil.createDirectory(dirPath);
        return dirPath;
    }

    public static SdkManager getInstance() {
        return instance;
    }

    private void initImageLoader() {
        String[] searchPaths = {getImageCacheDir()};
        // The loader is reset before being pointed at the cache directory, so earlier search paths
        // do not remain.
        ImageLoaderUtilV2.instance.reset();
        ImageLoaderUtilV2.instance.setSearchPath(searchPaths);
    }

    public String readFile(String fileName) {
        // On any exception the error is printed and "" is returned, so callers cannot tell a
        // failed read from an empty file.
        String res = "";
        try {
            java.io.FileInputStream fin = new java.io.FileInputStream(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * 初始化各类SDK配置
     */
    public void init(Context context) {
    	// 生成唯一设备识别码
        String deviceId = DeviceUtil.getDeviceId2(context);
        // Filling the template here lets buildApiUrl skip its lazy fill branch.
        replaceIfPresent(queryTemplate, "{channel}", SdkManager.prefs.getChannel());
        replaceIfPresent(queryTemplate, "{schannel}", SdkManager.prefs.getSchannel());
        String uuid = DeviceUtil.getEncodedUuid(context);
        replaceIfPresent(queryTemplate, "{deviceid}", uuid);
        replaceIfPresent(queryTemplate, "{appid}", SdkManager.prefs.getAppId());
        replaceIfPresent(queryTemplate, "{ver}", prefs.getCpVer());
        // The real screen size replaces the 1080x1920 defaults in PrefsBase.
        DisplayMetrics dm = DeviceUtil.getDisplayMetrics(context);
        prefs.setWidth(dm.widthPixels);
        prefs.setHeight(dm.heightPixels);
        prefs.setDeviceId(deviceId);
        // The uuid saved here is what computeSign reads, so calls made after init sign with the
        // current device's value.
        prefs.setUuid(uuid);
        initImageLoader();
        prefs.setFloatVisible(true);
        prefs.setDdGameLoginActivityVisibleTop(false);
        prefs.setWebViewActivityVisibleTop(false);
        UserDao dao = new UserDao(context);
        // Old text files are imported only while the database has no users, so once any user
        // exists they are not read again.
        ArrayList users = (ArrayList) dao.listUsers();
        if (users.size() == 0) {
            loadSavedFiles(context);
        }
    }
}
