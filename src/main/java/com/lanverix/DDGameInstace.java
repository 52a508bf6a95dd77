/*
 * Static entry point the game calls into. initChannel reads the app id and key from the manifest,
 * then sets up SdkManager.prefs and TCAgent analytics. init stores the context and fires the
 * device-info request; StartDataCallback writes the reply into mStartData. The login, user-center
 * and pay methods start activities through appContext and keep the caller's callback in static
 * fields for later code to use. EnterGame and UserUpLevel post role data; their listeners call
 * loginFailed on status 551 or 552, which clears the saved auth and posts message 10000 to
 * mHandler. init must run before any method that uses appContext.
 */
package com.lanverix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanverix.activity.DDGameLoginActivity;
import com.lanverix.activity.PayCenterActivity;
import com.lanverix.activity.WebViewActivity;
import com.lanverix.callback.HttpDataCallBack;
import com.lanverix.callback.InitCallBack;
import com.lanverix.callback.UserCenterCallBack;
import com.lanverix.callback.UserLoginCallBack;
import com.lanverix.callback.UserPayCallBack;
import com.lanverix.config.ApiUrls;
import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;
import com.lanverix.config.SharedPrefs;
import com.lanverix.data.StartData;
import com.lanverix.http.HttpRequestTask;
import com.lanverix.utils.ChannelReader;
import com.lanverix.utils.ManifestMetaReader;
import com.lanverix.utils.Md5Util;
import com.lanverix.utils.RsaEncryptor;
import com.lanverix.utils.TaskUtil;
import com.lanverix.view.floatview.FloatManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DDGameInstace {
    private static FloatManager floatManager;
    /**
     * Set by init and cleared by UserLogout. The intents started through it carry no
     * FLAG_ACTIVITY_NEW_TASK, so it needs to be an Activity for startActivity to work.
     */
    static Context appContext;
    public static UserLoginCallBack mUserCallback;
    /**
     * init resets this to null, and StartDataCallback replaces it when the init request completes.
     * Null therefore means no reply has arrived yet.
     */
    public static StartData mStartData;
    public static InitCallBack mInitCallBack;
    public static UserCenterCallBack mUserCenterCallback;
    public static UserPayCallBack mUserPayCallBack;

    static Dialog loadingDialog;
    public static final int SPLASHTIME = 3000;
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;

    public static Handler mHandler = new LoginMessageHandler();

    /**
     * Posts an empty parameter map to the notice URL, and NoticeHandler handles the reply.
     */
    public static void showNotice() {
        HttpRequestTask task = new HttpRequestTask().setListener(new NoticeHandler());
        task.setCacheable(false);
        HashMap params = new HashMap();
        TaskUtil.executeTask(TaskUtil.Type.commit, task, ApiUrls.getNewestNoticeUrl(DDGameInstace.appContext), params);
    }

    /**
     * The toast appears only for a non-empty message. The user-center callback and the return to
     * login happen every time.
     */
    public static void loginFailed(String info) {
        if (!TextUtils.isEmpty(info)) {
            Toast.makeText(appContext, info, Toast.LENGTH_SHORT).show();
        }
        if (mUserCenterCallback != null)
            mUserCenterCallback.loginFailed();
        gotoLogin();
    }

    public static void gotoLogin() {
        // Clearing the auth first makes later empty-auth checks, as in gotoUserCenter, treat the
        // user as logged out until a new login stores one.
        SdkManager.prefs.setAuth("");
        mHandler.sendEmptyMessage(10000);
    }

    public static void gotoUserCenter() {
        // A null or empty auth counts as not logged in and goes back through loginFailed with a
        // prompt to log in first.
        if (TextUtils.isEmpty(SdkManager.prefs.getAuth())) {
            loginFailed("请先登录");
        } else {
            Intent intent = new Intent(appContext, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", SdkManager.getUserUrl());
            intent.putExtras(bundle);
            appContext.startActivity(intent);
            if (mUserCenterCallback != null)
                mUserCenterCallback.openUserCenter();
        }
    }


    /**
     * A single FloatManager is reused across calls until removeFloatView releases it.
     */
    public static void createFloatView() {
        if (floatManager == null) {
            floatManager = new FloatManager(appContext);
        }
        if (floatManager != null) {
            floatManager.showFloatView();
        }
    }

    public static void removeFloatView() {
        if (floatManager != null) {
            // Hiding, releasing and then nulling the manager means the next createFloatView builds
            // a new one.
            floatManager.hideFloatView();
            floatManager.release();
            floatManager = null;
        }
    }

    public static void removeFloatViewMenu() {
        if (floatManager != null)
            floatManager.hideMenu();
    }


    /**
     * 初始化
     */
    public static void init(Context activity, int configuration) {
        // appContext is stored before SdkManager.init and the upload, since both use it.
        // mStartData is cleared so an earlier result is not seen before the new reply arrives.
        appContext = activity;
        // Keeps any prefs already made by initChannel and only creates them if missing.
        if (SdkManager.prefs == null) {
            SdkManager.prefs = new SharedPrefs(activity);
        }
        SdkManager.prefs.setConfiguration(configuration);

        SdkManager.getInstance().init(appContext);
        mStartData = null;

        DeviceInfoUploader.uploadDeviceInfo(appContext);
    }

    /**
     * 初始化渠道号
     */
    public static void initChannel(Context activity) {
        // Always replaces prefs. If the id or key is missing, a toast shows and the method returns
        // before storing either value or starting TCAgent.
        SdkManager.prefs = new SharedPrefs(activity);
        ChannelReader.initChannel(activity);

        String appId = ManifestMetaReader.getMetaValue(activity, "DDGAME_APPID");
        String appKey = ManifestMetaReader.getMetaValue(activity, "DDGAME_APPKEY");

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Toast.makeText(activity, "APPID或者APPKEY不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        SdkManager.prefs.setAppId(appId);
        SdkManager.prefs.setAppKey(appKey);

        LogUtil.printLog("--->>Channel=" + SdkManager.prefs.getChannel());
        LogUtil.printLog("--->>SChannel=" + SdkManager.prefs.getSchannel());


        TCAgent.LOG_ON = true;
        // The TCAgent channel label joins three parts with underscores. For example, appId 100,
        // channel ch1 and schannel s2 give "100_ch1_s2".
        TCAgent.init(activity, "YOUR_TALKINGDATA_APP_ID",
                appId + "_" + SdkManager.prefs.getChannel()
                        + "_" + SdkManager.prefs.getSchannel());

        TCAgent.setReportUncaughtExceptions(true);

    }

    /**
     * 注册，登录
     */
    public static void UserRegLoginPanel(UserLoginCallBack callback) {
        // The callback is kept in a static field instead of travelling in the intent, and a later
        // call replaces it.
        mUserCallback = callback;
        Intent intent = new Intent(appContext, DDGameLoginActivity.class);
        appContext.startActivity(intent);
    }

    /**
     * 上报sdk中的区服等信息
     *
     * @param cpserverid，区服id
     * @param servername，区服名称
     * @param cproleid，角色id
     * @param rolename，角色名称
     * @param rolelevel，角色等级
     */
    public static void EnterGame(String cpserverid, String servername,
                                 String cproleid, String rolename, String rolelevel,
                                 HttpDataCallBack callback) {
        // The dialog can be cancelled with back but not by touching outside. Cancelling does not
        // stop the request, and EnterGameCallback dismisses the dialog when the reply comes.
        ProgressDialog pd = ProgressDialog.show(appContext, "", "正在进入游戏", true,
                true);
        pd.setCanceledOnTouchOutside(false);

        // The server and role values go to the listener so they are saved to prefs only on a 200
        // reply.
        HttpRequestTask task = new HttpRequestTask()
                .setListener(new EnterGameCallback(pd, cpserverid, cproleid,
                        servername, rolename, callback));
        task.setCacheable(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("cpserverid", cpserverid);
        params.put("servername", servername);
        params.put("cproleid", cproleid);
        params.put("rolename", rolename);
        params.put("rolelevel", rolelevel);
        TaskUtil.executeTask(TaskUtil.Type.commit, task,
                ApiUrls.getEntryGameCallbackUrl(appContext), params);
    }

    public static void UserUpLevel(String cproleid, String rolename, String rolelevel, HttpDataCallBack callback) {
        HttpRequestTask task = new HttpRequestTask().setListener(new UpLevelCallback(callback));
        task.setCacheable(false);

        Map<String, String> params = new HashMap<String, String>();
        // The server id and name come from prefs, which EnterGame fills on success. Run EnterGame
        // first so these match the current role.
        params.put("cpserverid", SdkManager.prefs.getCpServiceId());
        params.put("servername", SdkManager.prefs.getCpServiceName());
        params.put("cproleid", cproleid);
        params.put("rolename", rolename);
        params.put("rolelevel", rolelevel);
        TaskUtil.executeTask(TaskUtil.Type.commit, task,
                ApiUrls.getRoleChangeUrl(appContext), params);
    }

    public static void UserLogout() {

        // Clears every static reference and then ends the process. Whether each field was set does
        // not change the result.
        if (appContext != null)
            appContext = null;
        if (mUserCallback != null)
            mUserCallback = null;
        if (mStartData != null)
            mStartData = null;
        if (mInitCallBack != null)
            mInitCallBack = null;
        if (mUserCenterCallback != null)
            mUserCenterCallback = null;
        if (mUserPayCallBack != null)
            mUserPayCallBack = null;

        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void PayActionPanel(String gamename, String gameorderid,
                                      String paymoneyoriginal, String gamecoin, String gamecoinname, String cpsign,
                                      UserPayCallBack callback) {
        mUserPayCallBack = callback;

        Intent intent = new Intent(appContext, PayCenterActivity.class);
        intent.putExtra("gamename", gamename);
        intent.putExtra("gameorderid", gameorderid);
        // The server and role ids come from prefs saved by a successful EnterGame, not from the
        // arguments.
        intent.putExtra("cpserverid", SdkManager.prefs.getCpServiceId());
        intent.putExtra("cproleid", SdkManager.prefs.getCpRoleId());
        intent.putExtra("gamecoin", gamecoin);
        intent.putExtra("gamecoinname", gamecoinname);
        intent.putExtra("paymoneyoriginal", paymoneyoriginal);
        // The original amount is RSA-encrypted and then URL-encoded into "paymoney". If encoding
        // throws, the extra is missing but the pay activity still starts.
        String base = RsaEncryptor.encrypt(paymoneyoriginal + "");
        LogUtil.printLog("ras base =" + base);
        try {
            String ras = URLEncoder.encode(base, "UTF-8");
            LogUtil.printLog("ras url=" + ras);
            intent.putExtra("paymoney", ras);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        intent.putExtra("cpsign", cpsign);
        appContext.startActivity(intent);

    }

    /**
     * Only stores the callback. gotoUserCenter is what opens the page and later calls
     * openUserCenter on it.
     */
    public static void UserCenterPanel(UserCenterCallBack callback) {
        mUserCenterCallback = callback;
    }

    public static String MD5Encode(String key) {
        return Md5Util.md5(key);
    }
}
