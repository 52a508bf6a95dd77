/*
 * Holds integer codes that payment classes assign to Message.what on the Handler passed to
 * PayBase.pay, so the receiver can switch on them. In the code shown, HTTP_PAYMENT_START is sent
 * before a request and HTTP_OK_PAYMENT after a successful HTTP reply. PAY_HTTP_ERROR covers HTTP
 * failures and exceptions, PARAM_ERROR a server status other than 1, and JSONSTR_ORRER an
 * unparseable reply.
 */
package com.dj.pay;

/**
 * Plain ints, so each value can be assigned straight to Message.what. None equals -1, which
 * PayBase.sendMessage(String) uses for an untagged message.
 */
public class HandlerStatus {
	
	/**微信支付成功*/
	public static final int WX_PAY_SUCCESS = 51;
	/**微信支付失败*/
	public static final int WX_PAY_ERROR = 50;
	/**微信支付取消*/
	public static final int WX_PAY_CANCLE = 52;
	
	/**http支付开始*/
	public static final int HTTP_PAYMENT_START = 71;
	/**http请求完毕*/
	public static final int HTTP_OK_PAYMENT = 72;
	
	/**SDK支付成功*/
	public static final int SDK_PAY_SUCCESS = 100;
	/**SDK支付失败*/
	public static final int SDK_PAY_ERROR = 101;
	
	/**网页支付成功*/
	public static final int PAY_WEB_RESULT = 201;
	/**YDMM支付成功*/
	public static final int PAY_YDMM_SUCCESS = 201;
	/**网页支付失败*/
	public static final int PAY_YDMM_FAILURE = 204;
	/**网页支付关闭*/
	public static final int PAY_WEB_CLOSE = 44;
	
	/**YDMM参数错误*/
	public static final int PAY_REQUEST = 88;
	
	/**YDMM支付成功*/
	public static final int YDMM_PAYSUCCESS = 31;
	/**YDMM支付失败*/
	public static final int YDMM_PAYERROR = 32;
	
	/**CKYX支付成功*/
	public static final int PAY_CKYX_SUCCESS = 11;
	/**CKYX支付失败*/
	public static final int PAY_CKYX_ERROR = 12;
	/**CKYX推出界面*/
	public static final int PAY_CKYX_CLOSE = -45;
	
	/**CKYX支付*/
	public static final int CKYX_PAY = 603;
	/**YDMM支付*/
	public static final int YDMM_PAY = 601;
	
	/**SK支付*/
	public static final int SK_PAY = 602;
	/**402  网页支付编码异常*/
	public static final int WEB_URLENCODER_ERROR = 402;
	/**网络支付失败*/
	public static final int PAY_HTTP_ERROR = 45;
	/**联网支付短信错误*/
	public static final int PAY_SMS_ERROR = 43;
	/**短信SDK数据获取不到*/
	public static final int SMS_NO_CODE = 47;
	/**支付选择界面关闭*/
	public static final int PAY_DIALOG_CLOSE = 48;
	/**微信未安装*/
	public static final int WX_UNINSTALLED = 49;
	/**alipay支付取消了*/
	public static final int ALIPAY_CANCLE = 6;
	/**alipay*/
	public static final int PAY_ALIPAY = 5;
	/**JSONRequest的异常*/
	public static final int JSONREQUEST_ORRER = 21;
	/**JSONStr解析异常*/
	public static final int JSONSTR_ORRER = 22;
	/**请求参数异常*/
	public static final int PARAM_ERROR = 64;
}
