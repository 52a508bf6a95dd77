/*
 * Base class for a payment request. A subclass fills in method, URL and parameters, then the
 * caller runs pay. pay signs the parameters, tells the Handler the payment has started, and queues
 * this object on HttpAgent. HttpRequest later calls onSuccess, onFailure or onException on a pool
 * thread. Subclasses use sendMessage there to pass results back to the Handler. Every putParam
 * call must come before pay, because signing captures the parameters at that point.
 */
package com.dj.pay.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dj.http.HttpAgent;
import com.dj.pay.HandlerStatus;
import com.lanverix.utils.Md5Util;
import com.dj.util.HTTPParamsUtil;
import com.dj.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description 支付方式的基类
 * 
 */
public abstract class PayBase {

	public static final int GET = 1;
	public static final int POST = 2;

	/**
	 * The raw parameters; they reach the request only through builderParams.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * The list HttpRequest encodes as the request body; getParams returns this very object.
	 */
	protected List<NameValuePair> params_list = new ArrayList<NameValuePair>();
	protected String url = null;
	protected int method;

	/**
	 * Null until pay or setHandler runs; sendMessage needs it to be set.
	 */
	protected Handler handler = null;
	protected Activity activity = null;

	public PayBase() {
	}

	/***
	 * @param activity
	 *            上下文信息
	 * @param handler
	 *            回调接收对象
	 */
	public void pay(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// Must run before sendRequest so the list HttpRequest reads already holds the signed
		// "params" field.
		builderParams();
		// Sent on the caller's thread before the request is queued, so it always arrives before
		// any result message.
		this.handler.sendEmptyMessage(HandlerStatus.HTTP_PAYMENT_START);
		HttpAgent.sharedHttpAgent().sendRequest(this);
	}

	/**
	 * @return handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * @return 请求方式
	 */
	public int getMethod() {
		return method;
	}

	/**
	 * @return 请求参数
	 */
	public List<NameValuePair> getParams() {
		return params_list;
	}

	/**
	 * @return 请求url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param r请求结果
	 */
	public abstract void onException(String r);

	/**
	 * @param r请求结果
	 */
	public abstract void onFailure(String r);

	/**
	 * @param r请求结果
	 */
	public abstract void onSuccess(String r);

	/**
	 * 添加OrderInfo数据
	 * 
	 * @param hashMap
	 */
	public void putParam(HashMap<String, String> hashMap) {
		params.putAll(hashMap);
	}

	/**
	 * 添加单条数据
	 * 
	 * @param name
	 * @param value
	 */
	public void putParam(String name, String value) {
		params.put(name, value);
	}

	/**
	 * @param handler
	 *            设置handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * @param method
	 *            设置请求方式
	 */
	public void setMethod(int method) {
		this.method = method;
	}

	/**
	 * @param url
	 *            请求地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param msg发送信息
	 */
	protected void sendMessage(String msg) {
		// Uses -1 as the what value when there is no status code.
		sendMessage(msg, -1);
	}

	/**
	 * @param msg发送信息
	 *            what标示
	 */
	protected void sendMessage(String msg, int state) {
		// Message.obtain(handler) takes a pooled Message already targeted at the handler. The text
		// goes under key "result" in its data Bundle, so receivers read
		// getData().getString("result").
		Message m = Message.obtain(handler);
		Bundle b = new Bundle();
		b.putString("result", msg);
		m.setData(b);
		m.what = state;
		handler.sendMessage(m);
	}

	/**
	 * Uses the same signing as HttpAgent's map overload. The MD5 of the link string plus "&key="
	 * and the key is stored as "sign". Then the map, sign included, is added to params_list as one
	 * JSON-valued "params" pair.
	 */
	public void builderParams() {
		String md5 = Md5Util.md5(HTTPParamsUtil.createLinkString(params,
				true) + "&key=" + "YOUR_SIGN_KEY");
		params.put("sign", md5);
		params_list.add(new BasicNameValuePair("params", JSONUtil
				.simpleMapToJsonStr(params)));
	}

}
