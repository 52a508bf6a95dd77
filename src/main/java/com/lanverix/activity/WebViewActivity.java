/*
 * Hosts a page in a WebView and exposes this activity to the page's script as "ddgame", so the
 * page can report password, phone and auto-login changes, switch accounts or close the screen. The
 * address comes from the "url" intent extra, and startLoadUrl posts mLoadUrlRunnable 200 ms after
 * the web clients are attached. The web client callbacks keep two flags, page finished and page
 * errored. These decide whether titles are taken and whether the page's resume script is called on
 * restart. Account changes sent by the page are written to shared prefs, the user database and a
 * file in the login directory.
 */
package com.lanverix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;
import com.lanverix.database.UserDao;
import com.lanverix.utils.CookieHelper;
import com.lanverix.utils.NoProguard;
import com.lanverix.utils.QqUtil;
import com.lanverix.utils.ResourceUtil;
import com.lanverix.utils.RsaEncryptor;
import com.lanverix.view.RootWebChromeClient;
import com.lanverix.view.RootWebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public  class WebViewActivity extends RootActivity implements NoProguard {

    public static final String SHARE_JS_INTERFACE = "ddgame";
    public static final String IMAGE_URL = "imgUrl";

    private static final String TAG = WebViewActivity.class.getSimpleName();
    private static final int SDKCHECKFLAG =2;
    private static final int SDKPAYFLAG = 1;
    protected MenuItem mFavMenuItem; // 收藏
    protected MenuItem mShareMenuItem;
    protected MenuItem mCommentItem; // 评论
    protected String mItemId;
    protected String mItemTitle;
    private boolean isShowFavor;
    private boolean isShowShare;
    private boolean isShowComment;
    protected boolean isFav;
    protected String imgUrl;
    protected String mMessageCount;

    /**
     * Read from the "url" extra in onInit, and stays null when the intent has no extras, in which
     * case the activity finishes.
     */
    protected String mUrl;
    protected String mPreRequestId;
    /**
     * Package-private so that GoBackRunnable and WebViewBackKeyListener can reach it. It is found
     * by the resource id "web" in onFindViews.
     */
    WebView mWebView;
    private RootWebChromeClient mWebChromeClient;
    /**
     * Set on page finish and reset on page start. onRestart calls into the page only while this is
     * true.
     */
    private boolean mIsPageFinished;
    /**
     * Set on a load error and reset on page start. While it is true, every title is ignored.
     */
    private boolean mIsPageErrored;
    private Handler mHandler = new WebViewHandler(this);
    private Runnable mLoadUrlRunnable = new WebViewLoadTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFlag(false);
        super.onCreate(savedInstanceState);
        // The content view is chosen in this order: a subclass layout id, then a subclass view,
        // then the default "activity_webview" layout. Whichever is used must contain the WebView
        // with id "web".
        int webContentViewResId = getWebContentViewResId();
        if (webContentViewResId != 0) {
            super.setContentView(webContentViewResId);
        } else {
            View webContentView = getWebContentView();
            if (webContentView != null) {
                super.setContentView(webContentView);
            } else {
                super.setContentView(ResourceUtil.getResourceId(getPackageName(), "layout", "activity_webview"));
            }
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        CookieHelper.setupCookies(WebViewActivity.this);
        // This relies on mWebView having been found in onFindViews. Each override hands the event
        // to the matching protected hook, so subclasses react by overriding those hooks.
        mWebView.setWebViewClient(new RootWebViewClient(this) {

            @Override
            public void onPageFinished(android.webkit.WebView view,
                                       String url) {
                super.onPageFinished(view, url);
                onWebPageFinished(view, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view,
                                      String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onWebPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                onWebReceivedError(view, errorCode, description, failingUrl);
            }

        });

        mWebChromeClient = new RootWebChromeClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Passing true means a title reported by the chrome client always replaces
                // mItemTitle.
                onReceivedWebTitle(title, true);
            }
        };
        mWebView.setWebChromeClient(mWebChromeClient);

        // Every @JavascriptInterface method of this activity becomes callable from the loaded
        // page. Those calls arrive on a background thread, not the UI thread.
        mWebView.addJavascriptInterface(this, SHARE_JS_INTERFACE);

        startLoadUrl();
    }

    protected void startLoadUrl() {
        // Removing any pending post first means repeated calls leave only one load scheduled. Once
        // hasDestroyed() is true, nothing is posted.
        mWebView.removeCallbacks(mLoadUrlRunnable);
        if (!hasDestroyed()) {
            mWebView.postDelayed(mLoadUrlRunnable, 200L);
        }
    }

    protected void onActivityResultAfterWebViewHandle(int requestCode,
                                                      int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onWebPageStarted(android.webkit.WebView view, String url,
                                    Bitmap favicon) {
        mIsPageFinished = false;
        mIsPageErrored = false;
    }

    protected void onWebPageFinished(android.webkit.WebView view, String url) {
        mIsPageFinished = true;
        String title = view.getTitle();
        if (title != null) {
            onReceivedWebTitle(title, false);
        }
    }

    protected void onWebReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        mIsPageErrored = true;
    }

    /**
     * Example: onReceivedTitle with "Account" stores it, and a later page finish whose title is
     * "Home" leaves "Account", because a finished page only fills an empty title.
     */
    protected void onReceivedWebTitle(String title, boolean isReceived) {
        if (mIsPageErrored) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (isReceived) {
            mItemTitle = title;
        } else {
            if (TextUtils.isEmpty(mItemTitle)) {
                mItemTitle = title;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // The cast fails if the "web" view is not a WebView. If no such view exists, mWebView
        // stays null.
        mWebView = (WebView) findViewById(ResourceUtil.getResourceId(getPackageName(),"id","web"));
    }

    @Override
    protected void onInit() {
        super.onInit();
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
        } else {
            mUrl = extras.getString("url");
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // The back key first steps back through web history; see WebViewBackKeyListener.
        mWebView.setOnKeyListener(new WebViewBackKeyListener(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    protected int getWebContentViewResId() {
        return 0;
    }

    protected View getWebContentView() {
        return null;
    }

    @Override
    @TargetApi(11)
    protected void onStart() {
        super.onStart();
        // The WebView is resumed in onStart and paused in onStop, not in onResume and onPause.
        mWebView.onResume();
    }

    @Override
    @TargetApi(11)
    protected void onStop() {
        super.onStop();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored visible-on-top flag is true only between onResume and onPause of this screen.
        SdkManager.prefs.setWebViewActivityVisibleTop(true);
    }


    public boolean isPageFinished() {
        return mIsPageFinished;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mIsPageFinished) {
            // The page's resume function is called only after a page has finished loading.
            mWebView.loadUrl("javascript:com_haodou_phone_app_webview_resume();");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any full-screen custom view is left before the screen pauses.
        if (mWebChromeClient.isCustomViewShowing()) {
            mWebChromeClient.onHideCustomView();
        }
        SdkManager.prefs.setWebViewActivityVisibleTop(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending load is removed before destroy, so it cannot run against a destroyed
        // WebView.
        mWebView.removeCallbacks(mLoadUrlRunnable);
        mWebView.destroy();
    }
    private void insertAccountToDB(String userName, String password, int length) {
        UserDao dao = new UserDao(this);
        dao.saveUser(userName, password, length);
    }
    private void saveUserToSd(String userName, String password, String length) throws IOException {
        // Writes "length:password" to userName.txt in the login directory, replacing earlier
        // content. The stream is closed in finally even when the write fails.
        File file = new File(SdkManager.getLoginDir(), userName+".txt");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write( (length + ":" + password).getBytes());
            fos.flush();
        } finally {
            fos.close();
        }
    }
    /*
     * 向sp中存入新sessionToken,将新密码刷新至本地
     */
    @JavascriptInterface
    public void changePwdCallback(String password,
                                  String newSessionToken) {
        // 向sp中存入新sessionToken
        SdkManager.prefs
                .setAuth(newSessionToken);
        // The "0|" prefix is added before encryption. The same encrypted string goes to prefs, the
        // database and the file, and the stored count is the length of the plain password.
        String encryptedPwd = "0|" + password;
        encryptedPwd = RsaEncryptor.encrypt(encryptedPwd);
        SdkManager.prefs.setAccountPwd(encryptedPwd);
        SdkManager.prefs.setAccountPwdCount(password.length());
        // 更新数据库中的密码字段
        insertAccountToDB(SdkManager.prefs.getAccountName(),
                encryptedPwd, password.length());
        try {
            // A failed file write is only printed, while prefs and the database already hold the
            // new values.
            saveUserToSd(SdkManager.prefs.getAccountName(), encryptedPwd, password.length()+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 跳转至登录界面逻辑的公共方法
     */
    private void gotoLogin() {
        // Clears the auth token, then sends message 10000 to mHandler and closes this screen.
        SdkManager.prefs.setAuth("");
        mHandler.sendEmptyMessage(10000);
        finish();
    }

    /**
     * The user-center callback, if set, is told before this activity closes.
     */
    @JavascriptInterface
    public  void backToGame(){

        if (DDGameInstace.mUserCenterCallback != null) {
            DDGameInstace.mUserCenterCallback.backToGame();
        }
        WebViewActivity.this.finish();
    }

    @JavascriptInterface
    public void back(){
        // Page calls arrive off the UI thread, so the WebView's back step is posted to the UI
        // thread through GoBackRunnable.
        WebViewActivity.this.runOnUiThread(new GoBackRunnable(WebViewActivity.this));
    }

    /**
     * 自动登陆选择回调
     */
    @JavascriptInterface
    public  int getAutoLoginStatus(){
        // Hands the stored auto-login setting to the page; setAutoLoginStatus stores whatever
        // value the page sends back.
        int status = SdkManager.prefs.getIsAutoLogin();
        LogUtil.printLog("getAutoLoginStatus = " + status);
        return status;
    }
    /**
     * 返回的自动登陆选择回调
     */
    @JavascriptInterface
    public void  setAutoLoginStatus(int status){
        LogUtil.printLog("setAutoLoginStatus = " + status);
        SdkManager.prefs.setIsAutoLogin(status);
    }

    @JavascriptInterface
    public  void connectQQ(String object){
        // The page supplies the group key that is passed to QqUtil.joinQqGroup.
        QqUtil.joinQqGroup(WebViewActivity.this,object);
    }

    @JavascriptInterface
    public  void protocolFinish(){
        WebViewActivity.this.finish();
    }

    @JavascriptInterface
    public void changeAccount() {
        // gotoLogin runs first, so the callback hears of the account change after the token is
        // already cleared.
        gotoLogin();
        if (DDGameInstace.mUserCenterCallback != null) {
            DDGameInstace.mUserCenterCallback.changeAccountToLogin();
        }
    }

    @JavascriptInterface
    public void bindMobileCallBack(int mobileBound) {
        // Stores whatever value the page passes as the bind flag, without checking it.
        SdkManager.prefs.setAccountIsBindMobile(mobileBound);
    }

    @JavascriptInterface
    public void changeMobileCallBack(String userName,String newUserName) {
        new UserDao(this).renameUser(userName, newUserName);
        // The stored account name changes only when it matches the old name, while the database
        // row is renamed either way.
        if (SdkManager.prefs.getAccountName().equals(userName)) {
            SdkManager.prefs.setAccountName(newUserName);
        }
    }
    @JavascriptInterface
    public  void loginFailed(int code,String msg){
        // A toast appears only for a non-empty message. The callback is told before gotoLogin
        // clears the token.
        if(!TextUtils.isEmpty(msg))
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        if (DDGameInstace.mUserCenterCallback != null) {
            DDGameInstace.mUserCenterCallback.loginFailed();
        }
        gotoLogin();
    }

    private final String WEIXINCODEKEY = "errcode";
    private BroadcastReceiver mWeixinPayReceiver;
}
