/*
 * Connects Lua scripts in a Cocos2d-x activity to a payment flow. pay throttles repeat calls and
 * posts the order JSON to the shared handler. The handler then parses it into an OrderInfo and
 * passes that order, along with the same handler, to SdkPay. SdkPay's status messages come back to
 * this handler, which shows or hides a spinner, or sends a result JSON to the stored Lua callback
 * on the GL thread. init must run first, because it stores the activity that every later step
 * uses.
 */
package com.dj.paysdk;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dj.bean.OrderInfo;
import com.dj.pay.HandlerStatus;
import com.dj.pay.SdkPay;
import com.dj.util.JSONUtil;
import com.dj.util.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class DJPay {
	
	private static final String TAG = "TAG";
	public static Cocos2dxActivity mContext;
	public static int scriptHandlerIdLua = 0;
	private static int callbackId = 0;
	private static ProgressDialog mProgress;
	public static int operators;
	public static long TIMEPAY = 0;
	public static String order = "0";
	public static OrderInfo orderInfo;

	/**
	 * The Lua call is deferred to the GL thread with runOnGLThread. An id of zero means no
	 * callback, so nothing is sent. The function is released after its first call, so each
	 * callback id gets at most one result.
	 */
	private static void callBackLua(final int _callbackId, final String result) {
		mContext.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (_callbackId != 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_callbackId,
							result);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(_callbackId);
				}
			}
		});
	}

	public static void init(Cocos2dxActivity context) {
		mContext = context;
		// Computed once here and copied into every order in topay.
		operators = Utils.getOperators(mContext);
		
	}

	/**
	 * Starts a payment; ignored if called again within 3 seconds.
	 *
	 * @param params order JSON (uid, channel, gameId, goodsId, source, remarkDesc,
	 *               remark, price, tradeName, nickname, vipType, userData, optional code)
	 * @param _callbackId Lua callback that receives the result JSON
	 */
	public static void pay(String params, int _callbackId) {
		if (timeCount()) {
			return;
		}
		// There is only one shared callback slot, so a later pay overwrites it and every later
		// result goes to the latest callback.
		callbackId = _callbackId;
		Message msg = new Message();
		msg.obj = params;
		msg.what = HandlerStatus.PAY_REQUEST;
		handler.sendMessage(msg);
	}

	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.SDK_PAY_SUCCESS:
				// Success reports status 1 and failure reports -1, both with the current value of
				// the static order field.
				callBackLua(callbackId, JSONUtil.payToJson(order, 1));
				break;
			case HandlerStatus.SDK_PAY_ERROR:
				callBackLua(callbackId, JSONUtil.payToJson(order, -1));
				break;
			// A parse failure reports order "0" with status -21; the next two cases use -22 and
			// -48 in the same way.
			case HandlerStatus.JSONREQUEST_ORRER:
				callBackLua(callbackId,
						JSONUtil.payToJson("0", -21));
				break;
			case HandlerStatus.JSONSTR_ORRER:
				callBackLua(callbackId,
						JSONUtil.payToJson("0", -22));
				break;
			case HandlerStatus.PAY_DIALOG_CLOSE:
				callBackLua(callbackId,
						JSONUtil.payToJson("0", -48));
				break;
			case HandlerStatus.HTTP_PAYMENT_START:
				// mProgress is created in topay, so these spinner cases expect a payment to be
				// already under way.
				mProgress.show();
				break;
			case HandlerStatus.HTTP_OK_PAYMENT:
				mProgress.dismiss();
				break;
			case HandlerStatus.PAY_HTTP_ERROR:
				toToastShow("网络请求异常，请重试！");
				mProgress.dismiss();
				break;
			case HandlerStatus.PAY_REQUEST: {
				String orderStr = (String) msg.obj;
				topay(orderStr);
			}
				break;
			default:
				// Any other message code still answers the callback, with an empty string.
				callBackLua(callbackId, "");
				break;
			}
		}
	};

	private static void topay(String params) {
		// Each payment builds a new dialog and replaces the earlier reference.
		progressDialog();
		orderInfo = JSONUtil.jsonToTarget(params);
		if(orderInfo != null){
			orderInfo.setOperators(operators);
			new SdkPay(orderInfo).pay(mContext, handler);
		}else{
			// null means a required key was missing, a value had the wrong type, or price was not
			// an integer; the result reaches Lua as status -21.
			handler.sendEmptyMessage(HandlerStatus.JSONREQUEST_ORRER);
		}
	}

	private static void toToastShow(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	private static void progressDialog() {
		mProgress = new ProgressDialog(mContext);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setMessage("正在请求订单...");
	}

	/**
	 * Example: calls at t=10000 and t=12500 give the second one a gap of 2500, so it is rejected
	 * and TIMEPAY stays 10000. A call at 13000 passes. Rejected calls do not restart the window.
	 */
	private static boolean timeCount() {
		long t = System.currentTimeMillis();
		
		if (t - TIMEPAY < 3000){
			return true;
		}
		TIMEPAY = t;
		return false;
	}

	
}
