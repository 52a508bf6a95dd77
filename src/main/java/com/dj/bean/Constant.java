/*
 * Holds fixed channel and payment-type codes, an SDK version tag, and three HTTP endpoint strings
 * for web payment, payment help and third-party payment calls.
 */
package com.dj.bean;

public class Constant {
	public static final short ChannelId = 2134; //渠道号
	public static final short PAY_TYPE = 144; //支付方式
	public static final String SDK_VERSION = "zjh_1_36";
	public static final String WEBPAY_API = "http://pay.example:9102/Pay/webpay.php"; //网页支付接口
	public static final String WEBHELP_API = "http://pay.example:9102/index.php?m=Pay&a=hellper"; //网页遇到问题接口
	public static final String PAYMENT_API = "http://pay.example:9102/index.php?m=Pay&a=payment_api"; //第三方支付接口
}
