/*
 * Posts an order to the payment endpoint and, when the server accepts it, hands the returned data
 * string to the SDK client. The constructor only fills in method, URL and parameters; signing and
 * sending happen later in PayBase.pay. The callbacks run on the HTTP pool thread and report back
 * through the Handler.
 */
package com.dj.pay;

import com.dj.bean.Constant;
import com.dj.bean.OrderInfo;
import com.dj.helper.SdkHelper;
import com.dj.pay.base.PayBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description SDK支付
 * 
 */
public class SdkPay extends PayBase {

	public SdkPay(OrderInfo bean) {
		setMethod(PayBase.POST);
		setUrl("http://api.example:9102/index.php?m=Pay&a=payment_api");
		// Must come before toMap so the payment type is included in the copied parameters.
		bean.setPayment(Constant.PAY_TYPE);
		putParam(bean.toMap());
	}

	@Override
	public void onException(String msg) {
		// Exceptions and HTTP failures share one code; the receiver can tell them apart only by
		// the "result" text.
		sendMessage(msg, HandlerStatus.PAY_HTTP_ERROR);
	}

	@Override
	public void onFailure(String msg) {
		sendMessage(msg, HandlerStatus.PAY_HTTP_ERROR);
	}

	@Override
	public void onSuccess(String msg) {
		// Sent before the body is parsed, so a reply that later fails the status or JSON checks
		// produces two messages.
		handler.sendEmptyMessage(HandlerStatus.HTTP_OK_PAYMENT);
		try {
			JSONObject json = new JSONObject(msg);
			// A reply such as {"status":0,"desc":"..."} sends desc with PARAM_ERROR. A missing or
			// non-numeric status, or a missing data field, throws JSONException and is reported
			// below.
			if (json.getInt("status") != 1) {
				sendMessage(json.getString("desc"), HandlerStatus.PARAM_ERROR);
				return;
			}
			SdkHelper.getClient().sdkPay(json.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage(msg, HandlerStatus.JSONSTR_ORRER);
		}
	}

}
