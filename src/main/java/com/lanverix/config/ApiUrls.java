/*
 * Each method turns one fixed server path (startup, SMS code, password reset, register, login,
 * trial play, mobile binding, game-entry callback, role change, payment types, payment records,
 * operation status, latest notice, platform-currency balance) into a full request URL through
 * SdkManager.buildApiUrl. Every call stamps a fresh time and hash, so build the URL right before
 * sending and do not cache it. The Context is only passed through, and buildApiUrl uses it only
 * while the shared query template still has placeholders.
 */
package com.lanverix.config;

import android.content.Context;

public class ApiUrls {
	
    /** 初始化 */
    public static String getInitUrl(Context context) {
        // The path is placed after the versioned API root and is also an input to the hash, so a
        // wrong path changes both the route and the signature.
        return SdkManager.buildApiUrl(context, "Common/Init/start");
    }
    /** 发送验证码 */
    public static String getSendCodeUrl(Context context) {
        return SdkManager.buildApiUrl(context, "Common/Sms/sendCode");
    }
	/** 重置密码 */
	public static String getResetPwdUrl(Context context) {
		return SdkManager.buildApiUrl(context, "Passport/User/resetPwd");
	}
	
    /** 注册 */
    public static String getRegisterUrl(Context context) {
        return SdkManager.buildApiUrl(context, "Passport/User/register");
    }
    /** 登录 */
    public static String getLoginUrl(Context context) {
        return SdkManager.buildApiUrl(context, "Passport/User/login");
    }
    /** 试玩 */
    public static String getTryPlayingUrl(Context context) {
        return SdkManager.buildApiUrl(context, "Passport/User/tryPlaying");
    }
	
    /** 绑定手机号 */
    public static String getBindMobileUrl(Context context) {
    	return SdkManager.buildApiUrl(context, "Passport/User/bindMobile");
    }
	
    /** 进入服务器回调 */
    public static String getEntryGameCallbackUrl(Context context) {
    	return SdkManager.buildApiUrl(context, "Business/Game/entryGameCallback");
    }
	
    /** 角色转换 */
    public static String getRoleChangeUrl(Context context) {
    	return SdkManager.buildApiUrl(context, "Business/Game/roleChange");
    }
	
    /** 获取支付方式 */
    public static String getPayTypeListUrl(Context context) {
    	return SdkManager.buildApiUrl(context, "Business/Order/getPayTypeList");
    }
	
    /** 添加支付记录  */
	public static String getAddPayInfoUrl(Context context) {
		return SdkManager.buildApiUrl(context, "Business/Order/addPayInfo");
	}
	
    /** 推送操作状态  */
	public static String getPushOperStatusUrl(Context context) {
		return SdkManager.buildApiUrl(context, "Business/Order/pushOperStatus");
	}
	
    /** 最新公告*/
	public static String getNewestNoticeUrl(Context context) {
		return SdkManager.buildApiUrl(context, "Common/Notice/getNewest");
	}
	
    /** 获取平台币余额  */
    public static String getPlatMoneyUrl(Context context) {
    	return SdkManager.buildApiUrl(context, "Business/Order/getPlatMoney");
    }
}
