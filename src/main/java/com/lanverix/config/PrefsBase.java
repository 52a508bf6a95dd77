/*
 * Typed getters and setters over key-value storage kept by the PreferenceHelper singleton, each
 * pair tied to one fixed key. The constructor initialises that singleton with the store name, so
 * an instance must be created before any accessor runs. Missing values fall back to "" for strings
 * and 0 for ints, with these exceptions: width 1080, height 1920, auto-login 1, and the bind-phone
 * check true. The bind-phone flag is stored per account by appending the current login user id to
 * its key.
 */
package com.lanverix.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanverix.utils.PreferenceHelper;

/**
 * 描述: 常用数据封存
 */
public class PrefsBase {

    /**
     * The context is used only to initialise the shared helper; the accessors below never use it
     * again.
     */
    public PrefsBase(@NonNull Context context, String baseName) {
//        这里使用内部的SP封装
        PreferenceHelper.getInstance().init(context, baseName);
    }

    public String getAppKey() {
        // The app key is the first part of the string SdkManager.computeSign hashes, so changing
        // it changes every request hash.
        return PreferenceHelper.getInstance().getString("appkey", "");
    }

    public void setAppKey(String appKey) {
        PreferenceHelper.getInstance().putString("appkey", appKey);
    }

    public void setFloatVisible(boolean floatVisible) {
        PreferenceHelper.getInstance().putBoolean("float_visible_status", floatVisible);
    }

    public void setLastSelectPayWay(int payWay) {
        PreferenceHelper.getInstance().putInt("last_select_pay_way", payWay);
    }

    public String getAppId() {
        return PreferenceHelper.getInstance().getString("APPID", "");
    }

    public void setAppId(String appId) {
        PreferenceHelper.getInstance().putString("APPID", appId);
    }

    public void setCheckBindPhone(boolean checkBindPhone) {
        // The key is suffixed with the login user id read through SdkManager.prefs, so that field
        // must already be set. Calling this before setLoginUserId stores the flag under the
        // previous account's key.
        PreferenceHelper.getInstance().putBoolean("check_bind_phone" + SdkManager.prefs.getLoginUserId(), checkBindPhone);
    }

    public void setAccountPwdCount(int accountPwdCount) {
        PreferenceHelper.getInstance().putInt("account_pwd_count", accountPwdCount);
    }

    public String getDeviceId() {
        return PreferenceHelper.getInstance().getString("device_id", "");
    }

    public void setWidth(int width) {
        PreferenceHelper.getInstance().putInt("width", width);
    }

    public void setDeviceId(String deviceId) {
        PreferenceHelper.getInstance().putString("device_id", deviceId);
    }

    public void setDdGameLoginActivityVisibleTop(boolean ddGameLoginActivityVisibleTop) {
        // SdkManager.init resets this flag and the WebView flag to false at every startup.
        PreferenceHelper.getInstance().putBoolean("DDGameLoginActivity_visible_top_status", ddGameLoginActivityVisibleTop);
    }

    public String getUuid() {
        // The stored uuid is read by SdkManager.computeSign, so requests signed before init stores
        // it use whatever value was saved earlier.
        return PreferenceHelper.getInstance().getString("uuid", "");
    }

    public void setHeight(int height) {
        PreferenceHelper.getInstance().putInt("height", height);
    }

    public void setUuid(String uuid) {
        PreferenceHelper.getInstance().putString("uuid", uuid);
    }

    public void setWebViewActivityVisibleTop(boolean webViewActivityVisibleTop) {
        PreferenceHelper.getInstance().putBoolean("WebViewActivity_visible_top_status", webViewActivityVisibleTop);
    }

    public String getChannel() {
        return PreferenceHelper.getInstance().getString("channel", "");
    }

    public void setIsAutoLogin(int isAutoLogin) {
        PreferenceHelper.getInstance().putInt("is_auto_login", isAutoLogin);
    }

    public void setChannel(String channel) {
        PreferenceHelper.getInstance().putString("channel", channel);
    }

    public String getSchannel() {
        return PreferenceHelper.getInstance().getString("schannel", "");
    }

    public void setAccountIsBindMobile(int accountIsBindMobile) {
        PreferenceHelper.getInstance().putInt("account_is_bind_mobile", accountIsBindMobile);
    }

    public void setSchannel(String schannel) {
        PreferenceHelper.getInstance().putString("schannel", schannel);
    }

    public String getAccountName() {
        return PreferenceHelper.getInstance().getString("account_name", "");
    }

    public void setConfiguration(int configuration) {
        PreferenceHelper.getInstance().putInt("configuration", configuration);
    }

    public void setAccountName(String accountName) {
        PreferenceHelper.getInstance().putString("account_name", accountName);
    }

    public String getAccountPwd() {
        return PreferenceHelper.getInstance().getString("account_pwd", "");
    }

    public void setAccountPwd(String accountPwd) {
        PreferenceHelper.getInstance().putString("account_pwd", accountPwd);
    }

    public int getLastSelectPayWay() {
        // No PAY_WAY constant uses 0, so the default 0 means no payment method has been chosen
        // yet.
        return PreferenceHelper.getInstance().getInt("last_select_pay_way", 0);
    }

    public void setCpVer(String cpVer) {
        PreferenceHelper.getInstance().putString("cp_ver", cpVer);
    }

    public int getAccountPwdCount() {
        return PreferenceHelper.getInstance().getInt("account_pwd_count", 0);
    }

    public void setAuth(String auth) {
        PreferenceHelper.getInstance().putString("auth", auth);
    }

    public String getCpVer() {
        return PreferenceHelper.getInstance().getString("cp_ver", "");
    }

    public void setLoginUserId(String loginUserId) {
        // This id is also the suffix of the per-account bind-phone key, so changing it changes
        // which flag isCheckBindPhone reads.
        PreferenceHelper.getInstance().putString("login_userID", loginUserId);
    }

    public String getAuth() {
        return PreferenceHelper.getInstance().getString("auth", "");
    }

    public void setCpServiceId(String cpServiceId) {
        PreferenceHelper.getInstance().putString("cp_service_id", cpServiceId);
    }

    public String getCpServiceId() {
        return PreferenceHelper.getInstance().getString("cp_service_id", "");
    }

    public void setCpServiceName(String cpServiceName) {
        PreferenceHelper.getInstance().putString("cp_service_name", cpServiceName);
    }

    public String getCpServiceName() {
        return PreferenceHelper.getInstance().getString("cp_service_name", "");
    }

    public void setCpRoleId(String cpRoleId) {
        PreferenceHelper.getInstance().putString("cp_role_id", cpRoleId);
    }

    public String getCpRoleId() {
        return PreferenceHelper.getInstance().getString("cp_role_id", "");
    }

    /**
     * Writes the same "cp_service_name" key as setCpServiceName, so both setters overwrite the
     * same value.
     */
    public void setCpServiceNameCopy(String cpServiceName) {
        PreferenceHelper.getInstance().putString("cp_service_name", cpServiceName);
    }

    public String getLoginUserId() {
        return PreferenceHelper.getInstance().getString("login_userID", "");
    }

    public int getWidth() {
        // 1080 is returned only until SdkManager.init stores the real display width.
        return PreferenceHelper.getInstance().getInt("width", 1080);
    }

    public int getHeight() {
        // As with width, 1920 applies only until init records the real display height.
        return PreferenceHelper.getInstance().getInt("height", 1920);
    }

    public boolean isCheckBindPhone() {
        // The default true means an account that has never saved this flag is treated as needing
        // the phone-binding check.
        return PreferenceHelper.getInstance().getBoolean("check_bind_phone" + SdkManager.prefs.getLoginUserId(), true);
    }

    public int getIsAutoLogin() {
        // Auto-login defaults to 1 when the key has never been written.
        return PreferenceHelper.getInstance().getInt("is_auto_login", 1);
    }

    public int getConfiguration() {
        return PreferenceHelper.getInstance().getInt("configuration", 0);
    }
}
