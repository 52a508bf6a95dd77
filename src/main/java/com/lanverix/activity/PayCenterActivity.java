/*
 * Runs the in-game payment screen. onCreate reads the order from the launching Intent, binds the
 * views and requests the payment-type list. The user then picks Alipay, WeChat, an online option
 * or platform money. submitPay posts the signed order. launchPay hands a pay string to the
 * matching SDK or, for platform money, switches the screen to its success view at once. Outcomes
 * are posted to the operation-status URL by reportPayStatus or reportPayFailure and, on failure or
 * cancel, passed to DDGameInstace.mUserPayCallBack when it is set. payType, payCancelable, orderId
 * and progressDialog are shared across these steps, and every listener and callback object is
 * built with this activity.
 */
package com.lanverix.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.config.ApiUrls;
import com.lanverix.config.Const;
import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;
import com.lanverix.http.HttpRequestTask;
import com.lanverix.utils.AliPayHelper;
import com.lanverix.utils.CustomDialog;
import com.lanverix.utils.DialogFactory;
import com.lanverix.utils.Md5Util;
import com.lanverix.utils.NumberUtil;
import com.lanverix.utils.PayResultListener;
import com.lanverix.utils.QqUtil;
import com.lanverix.utils.ResourceUtil;
import com.lanverix.utils.RsaEncryptor;
import com.lanverix.utils.TaskUtil;
import com.lanverix.view.LoadingLayout;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Acts as the click listener for the back icon and the three non-platform pay icons. It is also
 * passed to WechatPayPlugin.setCallResultReceiver in launchPay, and the overridden a(...) method
 * below reads the result.
 */
public class PayCenterActivity extends RootActivity implements View.OnClickListener,
		com.ipaynow.wechatpay.plugin.manager.route.a.a_2 {
	/**
	 * gameOrderId, cpServerId and cpRoleId come from the Intent and are both posted and signed by
	 * submitPay. orderId is what reportPayStatus and reportPayFailure send as OrderId.
	 */
	String gameOrderId, cpServerId, cpRoleId, orderId;
	/**
	 * gameCoinInfo is gameCoin followed directly by gameCoinName. payMoney is posted and signed
	 * exactly as received.
	 */
	private String gameName, gameCoinInfo, payMoney, cpSign;
	/**
	 * payMoneyOriginal must parse as an integer, because every price label divides it by 100. For
	 * example, "600" shows as 6.0元, while Integer.parseInt throws on null or non-digit text.
	 */
	String gameCoin, gameCoinName, payMoneyOriginal;
	TextView payDoTv, bindPhoneGetCodeTv;
	private TextView bindPhoneSubmitTv;
	private EditText bindPhoneEdit, bindPhoneCodeEdit;
	private ImageView backIv;
	private TextView gameNameTv, gameValueTv, qqNumTv;
	TextView rmbValueTv;
	TextView payTypeListTv;
	TextView platMoneyBalanceTv, platMoneyPromptTv;
	/**
	 * Compared in yuan against payMoneyOriginal/100 in updatePayTypeView. Only platMoneyPoints is
	 * ever displayed.
	 */
	float platMoneyBalance = 0;
	int platMoneyPoints = 0;
	/**
	 * Zero means no option has been chosen yet, and submitPay refuses to send while it is 0.
	 * Otherwise it holds one of the Const.PAY_WAY values.
	 */
	int payType = 0;
	/**
	 * Drawable ids for the pay button's active and greyed backgrounds. They are resolved once in
	 * onCreate and reused wherever payDoTv is enabled or disabled.
	 */
	int enabledBgResId, disabledBgResId;
	LinearLayout contentLl, aliPayLl, weixinPayLl,
			onlinePayLl, platMoneyLl, rmbValueLl, platMoneyInfoLl,
			payTypeListLl, platMoneySuccessLl, platMoneyFailLl;
	ImageView rmbValueIv, aliPayIv, weixinPayIv, onlinePayIv,
			platMoneyIv;
	TextView platMoneyFailTv;
	View payTypeListV;
	LoadingLayout loadingLayout;
	/**
	 * payCancelable is true until a platform-money payment succeeds; after that the main button
	 * closes the screen and the back icon and back key no longer report a cancel.
	 */
	boolean payCancelable, payFinished;
	/**
	 * Replaced by each request that shows a spinner, so only the newest dialog is reachable
	 * through this field.
	 */
	ProgressDialog progressDialog;
	/**
	 * In this class it is only cancelled and cleared, in onBackPressed.
	 */
	CountDownTimer countDownTimer;
	/**
	 * Built and shown by showBindPhoneDialog.
	 */
	Dialog bindPhoneDialog;
	/**
	 * 支付结果监听
	 */
	private PayResultListener payResultListener = new PayInfoListener(this);

	/**
	 * Shows the loading layout, then requests the pay-type list with an empty parameter map.
	 * PayWayListCallback receives the reply, and caching is turned off for the request.
	 */
	private void requestPayInfo() {
		loadingLayout.showLoading();
		HttpRequestTask httpTask = new HttpRequestTask().setListener(new PayWayListCallback(this));
		httpTask.setCacheable(false);
		HashMap<String, String> params = new HashMap<String, String>();
		TaskUtil.executeTask(TaskUtil.Type.commit, httpTask, ApiUrls.getPayTypeListUrl(this), params);
	}

	/**
	 * Applies one pay type. If it equals the way saved by the last icon click, that icon is
	 * highlighted, the others are dimmed, the price label is refreshed and payType is set.
	 * Otherwise only that type's own icon is dimmed. Calling it once per available type therefore
	 * leaves the saved choice selected when it is present.
	 */
	void updatePayTypeView(int payType) {
		int resourceAliPayHigh = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_zfby_p");
		int resourceAliPayLow = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_zfby_n");
		int resourceWeiXinLow = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_wxzy_n");
		int resourceWeiXinHigh = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_wxzy_p");
		int resourceOnlineLow = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_zxy_n");
		int resourceOnlineHigh = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_zxy_p");
		int resourcePlatMoneyLow = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_pm_n");
		int resourcePlatMoneyHigh = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_pm_p");
		// The saved way is written by the pay-icon branches of onClick, so a first-time user gets
		// no preselection from this comparison.
		if (SdkManager.prefs.getLastSelectPayWay() == payType) {
			if (payType == Const.PAY_WAY.ALI_PAY.value) {
				float value = Integer.parseInt(payMoneyOriginal);
				rmbValueTv.setText(value / 100 + "元");
				platMoneyInfoLl.setVisibility(View.GONE);
				rmbValueIv.setVisibility(View.GONE);
				aliPayIv.setBackgroundResource(resourceAliPayHigh);
				weixinPayIv.setBackgroundResource(resourceWeiXinLow);
				onlinePayIv.setBackgroundResource(resourceOnlineLow);
				platMoneyIv.setBackgroundResource(resourcePlatMoneyLow);
				PayCenterActivity.this.payType = Const.PAY_WAY.ALI_PAY.value;
			} else if (payType == Const.PAY_WAY.WEIXIN_PAY.value) {
				float value = Integer.parseInt(payMoneyOriginal);
				rmbValueTv.setText(value / 100 + "元");
				platMoneyInfoLl.setVisibility(View.GONE);
				rmbValueIv.setVisibility(View.GONE);
				aliPayIv.setBackgroundResource(resourceAliPayLow);
				weixinPayIv.setBackgroundResource(resourceWeiXinHigh);
				onlinePayIv.setBackgroundResource(resourceOnlineLow);
				platMoneyIv.setBackgroundResource(resourcePlatMoneyLow);
				PayCenterActivity.this.payType = Const.PAY_WAY.WEIXIN_PAY.value;
				// This branch only disables payDoTv when WeChat is missing. Unlike the click path,
				// it does not re-enable the button when WeChat is installed.
				if (!QqUtil.isWeixinInstalled(PayCenterActivity.this)) {
					payDoTv.setText("未安装微信");
					payDoTv.setBackgroundResource(disabledBgResId);
					payDoTv.setEnabled(false);
				}
			} else if (payType == Const.PAY_WAY.YINLIAN_PAY.value) {
				float value = Integer.parseInt(payMoneyOriginal);
				rmbValueTv.setText(value / 100 + "元");
				platMoneyInfoLl.setVisibility(View.GONE);
				rmbValueIv.setVisibility(View.GONE);
				aliPayIv.setBackgroundResource(resourceAliPayLow);
				weixinPayIv.setBackgroundResource(resourceWeiXinLow);
				onlinePayIv.setBackgroundResource(resourceOnlineHigh);
				platMoneyIv.setBackgroundResource(resourcePlatMoneyLow);
				PayCenterActivity.this.payType = Const.PAY_WAY.YINLIAN_PAY.value;
			} else if (payType == Const.PAY_WAY.PLATMONEY_PAY.value) {
				platMoneyInfoLl.setVisibility(View.VISIBLE);
				aliPayIv.setBackgroundResource(resourceAliPayLow);
				weixinPayIv.setBackgroundResource(resourceWeiXinLow);
				onlinePayIv.setBackgroundResource(resourceOnlineLow);
				platMoneyIv.setBackgroundResource(resourcePlatMoneyHigh);
				PayCenterActivity.this.payType = Const.PAY_WAY.PLATMONEY_PAY.value;
				// Both amounts come from payMoneyOriginal. For "600", payTotalMoney is 6.0 yuan,
				// which is compared with the balance. payPlatMoney is 60.0, shown as 60 after the
				// int cast, so each yuan is displayed as ten platform units.
				float payTotalMoney = (float) NumberUtil.toInt(payMoneyOriginal) / 100;
				float payPlatMoney = (float) NumberUtil.toInt(payMoneyOriginal) / 10;
				rmbValueTv.setText((int) payPlatMoney + "");
				platMoneyBalanceTv.setText(platMoneyPoints + "");
				rmbValueIv.setVisibility(View.VISIBLE);
				// An equal balance counts as enough. When the balance falls short, the button is
				// greyed and disabled, so submitPay cannot be reached through it.
				if (platMoneyBalance >= payTotalMoney) {
					platMoneyPromptTv.setVisibility(View.GONE);
					LogUtil.printLog("--->>(int) payPlatMoney=" + (int) payPlatMoney);
					payDoTv.setText("支付东东币" + (int) payPlatMoney);
					payDoTv.setBackgroundResource(enabledBgResId);
					payDoTv.setEnabled(true);
				} else {
					platMoneyPromptTv.setText("余额不足，请选择其他方式支付");
					payDoTv.setText("立即支付");
					payDoTv.setBackgroundResource(disabledBgResId);
					payDoTv.setEnabled(false);
				}
			}
		} else {
			// Non-matching type: only its own icon is dimmed, and payType and the other icons are
			// left as they are.
			if (payType == Const.PAY_WAY.ALI_PAY.value) {
				aliPayIv.setBackgroundResource(resourceAliPayLow);
			} else if (payType == Const.PAY_WAY.WEIXIN_PAY.value) {
				weixinPayIv.setBackgroundResource(resourceWeiXinLow);
			} else if (payType == Const.PAY_WAY.YINLIAN_PAY.value) {
				onlinePayIv.setBackgroundResource(resourceOnlineLow);
			} else if (payType == Const.PAY_WAY.PLATMONEY_PAY.value) {
				platMoneyIv.setBackgroundResource(resourcePlatMoneyLow);
			}
		}
	}

	/**
	 * Creates a new helper on every call. The outcome arrives through payResultListener.
	 */
	private void startAliPay(String payInfo) {
		AliPayHelper aliHelper = new AliPayHelper(this);
		aliHelper.setPayResultListener(payResultListener);
		aliHelper.pay(payInfo);
	}

	/**
	 * Dispatches on payType. Alipay and WeChat receive value as their pay string. Platform money
	 * needs no SDK, so it reports status 1 and turns the screen into its success view straight
	 * away.
	 */
	final void launchPay(String orderInfo, int payType, String value) {
		if (payType == Const.PAY_WAY.ALI_PAY.value) {
			startAliPay(value);
		} else if (payType == Const.PAY_WAY.WEIXIN_PAY.value) {
			// Registers this activity as the result receiver before paying, so the outcome is
			// delivered to a(...).
			WechatPayPlugin.getInstance().setCallResultReceiver(this).pay(value);
		} else if (payType == Const.PAY_WAY.YINLIAN_PAY.value) {

		} else if (payType == Const.PAY_WAY.PLATMONEY_PAY.value) {
			// The status report is sent before the view changes. Setting payCancelable to false
			// turns the main button into a close button and stops the back icon and back key from
			// reporting a cancel.
			reportPayStatus(1);
			rmbValueLl.setVisibility(View.GONE);
			payTypeListV.setVisibility(View.GONE);
			payTypeListTv.setVisibility(View.GONE);
			payTypeListLl.setVisibility(View.GONE);
			platMoneySuccessLl.setVisibility(View.VISIBLE);
			platMoneyFailLl.setVisibility(View.GONE);
			platMoneyInfoLl.setVisibility(View.GONE);
			payCancelable = false;
			payDoTv.setText("返回游戏");
			payDoTv.setBackgroundResource(enabledBgResId);
			payDoTv.setEnabled(true);
		}
	}

	/**
	 * Posts Status 2 for orderId with a Message built from both arguments. For example, ("01",
	 * "x") gives "code = 01--errormsg = x". EmptyHttpCallback receives the reply.
	 */
	final void reportPayFailure(String message, String des) {
		HttpRequestTask httpTask = new HttpRequestTask().setListener(new EmptyHttpCallback(this));
		httpTask.setCacheable(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("OrderId", orderId);
		params.put("Status", "2");
		params.put("Message", "code = " + message + "--errormsg = " + des);
		TaskUtil.executeTask(TaskUtil.Type.commit, httpTask, ApiUrls.getPushOperStatusUrl(this), params);
	}

	/**
	 * Requires a chosen payType. With none chosen, it only re-enables the button and shows a
	 * toast. With a type chosen, it shows a back-cancelable spinner whose keys go to
	 * PayCenterKeyListener, then posts the order to the add-pay URL, where PayOrderCallback
	 * handles the reply.
	 */
	final void submitPay() {
		if (payType == 0) {
			// onClick disabled payDoTv just before calling this method, so it must be re-enabled
			// here or the user could not try again.
			payDoTv.setEnabled(true);
			Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog.show(this, "", "正在请求中", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnKeyListener(new PayCenterKeyListener(this));
			HttpRequestTask httpTask = new HttpRequestTask().setListener(new PayOrderCallback(this));
			httpTask.setCacheable(false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gameorderid", gameOrderId);
			params.put("cpserverid", cpServerId);
			params.put("cproleid", cpRoleId);
			params.put("gameordername", gameCoinInfo);
			params.put("gamecoin", gameCoin);
			params.put("gamecoinname", gameCoinName);
			params.put("paymoney", payMoney);
			params.put("paytype", payType + "");
			params.put("deviceimei", SdkManager.prefs.getDeviceId());
			params.put("cpsign", cpSign);

			// Concatenates the values with no separators, in this order: app key, the three ids,
			// gameCoinInfo, gameCoin, gameCoinName, payMoney, payType and device id. Changing any
			// of these values, or their order, changes the signature.
			String ras_string_values= SdkManager.prefs.getAppKey()+ gameOrderId + cpServerId + cpRoleId
					+ gameCoinInfo + gameCoin + gameCoinName + payMoney
					+ payType + SdkManager.prefs.getDeviceId();
			LogUtil.printLog("ras  values = " + ras_string_values);
			String ras_string_md5_values = Md5Util.md5(ras_string_values);
			LogUtil.printLog("ras md5 values = " + ras_string_md5_values);
			
			// The MD5 digest string is encrypted by RsaEncryptor, then Base64-encoded. DEFAULT
			// mode wraps lines and ends with a newline. The result is then URL-encoded before
			// being stored as sign.
			String ras_sign=Base64.encodeToString(RsaEncryptor.encrypt(ras_string_md5_values).getBytes(), Base64.DEFAULT);
			String ras_sign_temp;
			try {
				ras_sign_temp = URLEncoder.encode(ras_sign, "UTF-8");
				params.put("sign", ras_sign_temp);
				LogUtil.printLog("ras sign sign = " + ras_sign_temp);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			TaskUtil.executeTask(TaskUtil.Type.commit, httpTask, ApiUrls.getAddPayInfoUrl(this), params);
		}
	}

	/**
	 * Posts Status 1 with an empty Message for orderId. The status argument is passed only to
	 * PayStatusCallback, which receives it together with the reply.
	 */
	final void reportPayStatus(int status) {
		HttpRequestTask httpTask = new HttpRequestTask()
				.setListener(new PayStatusCallback(this, status));
		httpTask.setCacheable(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("OrderId", orderId);
		params.put("Status", "1");
		params.put("Message", "");
		TaskUtil.executeTask(TaskUtil.Type.commit, httpTask, ApiUrls.getPushOperStatusUrl(this), params);
	}

	/**
	 * Used on an SDK success. It shows a spinner and then reports status 1, and this method itself
	 * never dismisses that spinner.
	 */
	final void onPaySuccess() {
		progressDialog = ProgressDialog.show(this, "", "正在请求中", true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		reportPayStatus(1);
	}

	/**
	 * Shows the bind suggestion with only the left button, which is wired to
	 * DialogConfirmClickListener. The right button and the check row and image are hidden after
	 * show().
	 */
	final void showTrialAccountDialog() {
		CustomDialog dialog = DialogFactory.createBindDialog(this);
		dialog.show();
		dialog.setMessage(Html.fromHtml("您还是试玩帐户，安全起见，\n" + "建议您<font color=\"#FF3300\">绑定手机号</font>!"));
		dialog.getLeftButton().setOnClickListener(new DialogConfirmClickListener(this, dialog));
		dialog.getRightButton().setVisibility(View.GONE);
		dialog.getCheckLayout().setVisibility(View.GONE);
		dialog.getCheckImage().setVisibility(View.GONE);
	}

	/**
	 * Inflates bind_phone and uses its bind_frame ScrollView as the dialog content. The get-code,
	 * submit, first-try and QQ-number views each get their own listener class built with this
	 * activity. Outside touches do not close the dialog, and its keys go to PayDialogKeyListener.
	 */
	final void showBindPhoneDialog() {
		int resourceLayout = ResourceUtil.getResourceId(getPackageName(), "layout",
				"bind_phone");
		View root = LayoutInflater.from(this).inflate(resourceLayout, null);
		ScrollView bindFrame = (ScrollView) root.findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"bind_frame"));
		bindPhoneEdit = (EditText) root.findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"bindPhoneEt"));
		bindPhoneCodeEdit = (EditText) root.findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"bindPhoneCodeEt"));
		bindPhoneGetCodeTv = (TextView) root.findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"bindPhoneGetRoundedTv"));
		bindPhoneGetCodeTv.setText("获取验证码");
		bindPhoneGetCodeTv.setOnClickListener(new PayButtonClickListener(this));
		bindPhoneSubmitTv = (TextView) root.findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"bindPhoneDoTv"));
		bindPhoneSubmitTv.setOnClickListener(new PayOptionClickListener(this));
		bindPhoneFirstTryLl = (LinearLayout) root.findViewById(ResourceUtil
				.getResourceId(getPackageName(), "id", "bindPhoneFirstTryTv"));
		bindPhoneFirstTryLl.setOnClickListener(new PayDialogCancelListener(this));
		qqNumTv = (TextView) root.findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"qq_num_tv"));
		qqNumTv.setText("123456789");
		qqNumTv.setOnClickListener(new PayQqClickListener(this));
		bindPhoneDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		bindPhoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bindPhoneDialog.setContentView(bindFrame, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		bindPhoneDialog.setCanceledOnTouchOutside(false);
		bindPhoneDialog.setOnKeyListener(new PayDialogKeyListener(this));
		bindPhoneDialog.show();
	}

	/**
	 * Reassigned each time showBindPhoneDialog builds the dialog.
	 */
	private LinearLayout bindPhoneFirstTryLl;

	/**
	 * onClick's platform-money branch disables the icon and then calls this method. It requests
	 * the balance with no parameters while a spinner shows, and PlatMoneyPayCallback receives the
	 * reply.
	 */
	final void queryPlatMoney() {
		progressDialog = ProgressDialog.show(this, "", "正在请求中", true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		HttpRequestTask httpTask = new HttpRequestTask().setListener(new PlatMoneyPayCallback(this));
		httpTask.setCacheable(false);
		HashMap<String, String> params = new HashMap<String, String>();
		TaskUtil.executeTask(TaskUtil.Type.commit, httpTask, ApiUrls.getPlatMoneyUrl(this), params);
	}

	/**
	 * The phone number is trimmed, and empty input stops at a toast without sending anything. type
	 * is sent as the literal 4.
	 */
	final void sendSmsCode() {
		String phone = bindPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog.show(this, "", "正在请求中", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
			HttpRequestTask httpTask = new HttpRequestTask().setListener(new SmsCodeCallback(this));
			httpTask.setCacheable(false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", "4");
			params.put("mobile", phone);
			TaskUtil.executeTask(TaskUtil.Type.commit, httpTask, ApiUrls.getSendCodeUrl(this), params);
		}
	}

	/**
	 * Checks the phone number first and then the code, stopping at the first empty one with its
	 * own toast. The bind request is sent only when both are filled, and BindMobileCallback
	 * handles the reply.
	 */
	final void bindPhone() {
		String phone = bindPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			String code = bindPhoneCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = ProgressDialog.show(this, "", "正在请求中", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				HttpRequestTask httpTask = new HttpRequestTask().setListener(new BindMobileCallback(this));
				httpTask.setCacheable(false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				params.put("code", code);
				TaskUtil.executeTask(TaskUtil.Type.commit, httpTask, ApiUrls.getBindMobileUrl(this), params);
			}
		}
	}

	/**
	 * Reads result.a as the response code, b as the error code and c as the message. "00" goes to
	 * onPaySuccess and the screen stays open. Every other code builds a log text, reports a
	 * failure with that code, notifies the game callback when it is set, and finishes the
	 * activity.
	 */
	@Override
	public void a(com.ipaynow.wechatpay.plugin.manager.route.dto.a_2 result) {
		String respCode = result.a;
		String errCode = result.b;
		String errMsg = result.c;
		StringBuilder logBuilder = new StringBuilder();

		if (respCode.equals("00")) {
			logBuilder.append("交易状态:成功");
			onPaySuccess();
		} else {
			// A cancel also takes the failure path below, so the game receives payFailed with code
			// 02 instead of the CANCEL constant used by back navigation.
			if (respCode.equals("02")) {
				logBuilder.append("交易状态:取消");
			} else if (respCode.equals("01")) {
				logBuilder.append("交易状态:失败").append("\n").append("错误码:").append(errCode).append("原因:" + errMsg);
			} else if (respCode.equals("03")) {
				logBuilder.append("交易状态:未知").append("\n").append("原因:" + errMsg);
			} else {
				// Unlisted codes still count as failures. For example, respCode 99 with message x
				// produces "respCode=99", a newline, then "respMsg=x".
				logBuilder.append("respCode=").append(respCode).append("\n").append("respMsg=").append(errMsg);
			}
			LogUtil.printLog("pay return = " + logBuilder.toString());
			reportPayFailure(respCode, logBuilder.toString());
			// The game callback is optional, and the server report and finish() happen either way.
			if (DDGameInstace.mUserPayCallBack != null) {
				DDGameInstace.mUserPayCallBack.payFailed(respCode, logBuilder.toString());
			}
			finish();
		}
	}

	/**
	 * Reports CANCEL to the game only while payCancelable is true. It then stops any running
	 * countdown before the default back handling closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (DDGameInstace.mUserPayCallBack != null && payCancelable) {
			DDGameInstace.mUserPayCallBack
					.payFailed(Const.PAY_ERROR_CODE.CANCEL.value, "用户取消了");
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onBackPressed();
	}

	/**
	 * Resolves all ids and drawables by name on every click. Each pay-icon branch highlights its
	 * own icon, dims the others, sets payType and saves it with setLastSelectPayWay, so
	 * updatePayTypeView can preselect it the next time the list loads.
	 */
	@Override
	public void onClick(View v) {
		int resourcePayDo = ResourceUtil.getResourceId(getPackageName(), "id", "payCenterDoTv");
		int resourceBack = ResourceUtil.getResourceId(getPackageName(), "id", "payCenterBackIv");
		int resourceAply = ResourceUtil.getResourceId(getPackageName(), "id", "payCenterAplayIv");
		int resourceWeiXin = ResourceUtil.getResourceId(getPackageName(), "id", "payCenterWeiXinIv");
		int resourceOnline = ResourceUtil.getResourceId(getPackageName(), "id", "payCenterOnlineIv");
		int resourcePlatMoney = ResourceUtil.getResourceId(getPackageName(), "id", "payCenterPlatMoneyIv");
		int resourceAliPayHigh = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_zfby_p");
		int resourceAliPayLow = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_zfby_n");
		int resourceWeiXinLow = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_wxzy_n");
		int resourceWeiXinHigh = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_wxzy_p");
		int resourceOnlineLow = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_zxy_n");
		int resourceOnlineHigh = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_zxy_p");
		int resourcePlatMoneyLow = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_pm_n");
		int resourcePlatMoneyHigh = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"ic_pm_p");
		if (v.getId() == resourcePayDo) {
			// While payCancelable is true, the button submits. After a platform-money success,
			// launchPay has relabelled it 返回游戏 and tapping it only finishes the activity.
			if (payCancelable) {
				payDoTv.setEnabled(false);
				submitPay();
			} else {
				finish();
			}
		} else if (v.getId() == resourceBack) {
			// Follows the same cancel rule as onBackPressed, but this path leaves countDownTimer
			// running.
			if (DDGameInstace.mUserPayCallBack != null && payCancelable)
				DDGameInstace.mUserPayCallBack.payFailed(Const.PAY_ERROR_CODE.CANCEL.value, "用户取消了");
			finish();
		} else if (v.getId() == resourceAply) {
			// Switching to this option restores the yuan label and hides the balance panel and
			// coin icon that platform money shows.
			float value = Integer.parseInt(payMoneyOriginal);
			rmbValueTv.setText(value / 100 + "元");
			platMoneyInfoLl.setVisibility(View.GONE);
			rmbValueIv.setVisibility(View.GONE);
			aliPayIv.setBackgroundResource(resourceAliPayHigh);
			weixinPayIv.setBackgroundResource(resourceWeiXinLow);
			onlinePayIv.setBackgroundResource(resourceOnlineLow);
			platMoneyIv.setBackgroundResource(resourcePlatMoneyLow);
			payDoTv.setText("立即支付");
			payDoTv.setBackgroundResource(enabledBgResId);
			payDoTv.setEnabled(true);
			payType = Const.PAY_WAY.ALI_PAY.value;
			SdkManager.prefs.setLastSelectPayWay(payType);
		} else if (v.getId() == resourceWeiXin) {
			float value = Integer.parseInt(payMoneyOriginal);
			rmbValueTv.setText(value / 100 + "元");
			platMoneyInfoLl.setVisibility(View.GONE);
			rmbValueIv.setVisibility(View.GONE);
			aliPayIv.setBackgroundResource(resourceAliPayLow);
			weixinPayIv.setBackgroundResource(resourceWeiXinHigh);
			onlinePayIv.setBackgroundResource(resourceOnlineLow);
			platMoneyIv.setBackgroundResource(resourcePlatMoneyLow);
			// When WeChat is missing, the button is greyed, but payType is still set and saved
			// below.
			if (!QqUtil.isWeixinInstalled(this)) {
				payDoTv.setText("未安装微信");
				payDoTv.setBackgroundResource(disabledBgResId);
				payDoTv.setEnabled(false);
			} else {
				payDoTv.setText("立即支付");
				payDoTv.setBackgroundResource(enabledBgResId);
				payDoTv.setEnabled(true);
			}
			payType = Const.PAY_WAY.WEIXIN_PAY.value;
			SdkManager.prefs.setLastSelectPayWay(payType);
		} else if (v.getId() == resourceOnline) {
			float value = Integer.parseInt(payMoneyOriginal);
			rmbValueTv.setText(value / 100 + "元");
			platMoneyInfoLl.setVisibility(View.GONE);
			rmbValueIv.setVisibility(View.GONE);
			aliPayIv.setBackgroundResource(resourceAliPayLow);
			weixinPayIv.setBackgroundResource(resourceWeiXinLow);
			onlinePayIv.setBackgroundResource(resourceOnlineHigh);
			platMoneyIv.setBackgroundResource(resourcePlatMoneyLow);
			payDoTv.setText("立即支付");
			payDoTv.setBackgroundResource(enabledBgResId);
			payDoTv.setEnabled(true);
			payType = Const.PAY_WAY.YINLIAN_PAY.value;
			SdkManager.prefs.setLastSelectPayWay(payType);
		} else if (v.getId() == resourcePlatMoney) {
			// Disabling the icon before the query keeps repeated taps from sending more balance
			// requests. This branch does not set payType itself.
			platMoneyIv.setEnabled(false);
			queryPlatMoney();
		}
	}

	/**
	 * Resets payCancelable and payFinished, binds every view, and finally requests the pay-type
	 * list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payCancelable = true;
		payFinished = false;
		int layout_activity_pay_center = ResourceUtil.getResourceId(getPackageName(), "layout",
				"activity_pay_center");
		setContentView(layout_activity_pay_center);
		// The WeChat plugin is initialised with this activity before any payment can be launched.
		WechatPayPlugin.getInstance().init(this);
		Intent intent = getIntent();
		gameName = intent.getStringExtra("gamename");
		gameOrderId = intent.getStringExtra("gameorderid");
		cpServerId = intent.getStringExtra("cpserverid");
		cpRoleId = intent.getStringExtra("cproleid");
		gameCoin = intent.getStringExtra("gamecoin");
		gameCoinName = intent.getStringExtra("gamecoinname");
		payMoneyOriginal = intent.getStringExtra("paymoneyoriginal");
		payMoney = intent.getStringExtra("paymoney");
		cpSign = intent.getStringExtra("cpsign");
		// Joins the two parts with no space; for example, "60" and "Gold" give "60Gold". A missing
		// extra appears as the text null.
		gameCoinInfo = gameCoin + gameCoinName;
		contentLl = (LinearLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"content_layout"));
		loadingLayout = (LoadingLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"loading_frame"));
		platMoneyInfoLl = (LinearLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPlatMoneyInfoLl"));
		platMoneyInfoLl.setVisibility(View.GONE);
		platMoneyBalanceTv = (TextView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPlatMoneyInfoBalanceTv"));
		platMoneyPromptTv = (TextView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPlatMoneyInfoPromptTv"));
		int resourcePayDo = ResourceUtil.getResourceId(getPackageName(), "id", "payCenterDoTv");
		enabledBgResId = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"bg_login_enter_style");
		disabledBgResId = ResourceUtil.getResourceId(getPackageName(), "drawable",
				"bg_login_enter_gray_style");
		payDoTv = (TextView) findViewById(resourcePayDo);
		payDoTv.setText("立即支付");
		payDoTv.setBackgroundResource(enabledBgResId);
		payDoTv.setEnabled(true);
		// The main button gets a PayBackClickListener, while the back icon and the three other pay
		// icons below use this activity's onClick.
		payDoTv.setOnClickListener(new PayBackClickListener(this));
		gameNameTv = (TextView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterGameNameTv"));
		gameNameTv.setText(gameName);
		gameValueTv = (TextView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterGameValueTv"));
		gameValueTv.setText(gameCoin + gameCoinName);
		rmbValueLl = (LinearLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterRmbValueLl"));
		rmbValueLl.setVisibility(View.VISIBLE);
		rmbValueIv = (ImageView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterRmbValueIv"));
		rmbValueIv.setVisibility(View.GONE);
		rmbValueTv = (TextView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterRmbValueTv"));
		// This runs before any server reply. For example, paymoneyoriginal "600" shows as 6.0元, so
		// the extra must be a valid integer string.
		float value = Integer.parseInt(payMoneyOriginal);
		rmbValueTv.setText(value / 100 + "元");
		payTypeListV = findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPayTypeListV"));
		payTypeListV.setVisibility(View.VISIBLE);
		payTypeListTv = (TextView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPayTypeListTv"));
		payTypeListTv.setVisibility(View.VISIBLE);
		payTypeListLl = (LinearLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPayTypeListLl"));
		payTypeListLl.setVisibility(View.VISIBLE);
		platMoneySuccessLl = (LinearLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPlatMoneySuccessLl"));
		platMoneySuccessLl.setVisibility(View.GONE);
		platMoneyFailLl = (LinearLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPlatMoneyFailLl"));
		platMoneyFailLl.setVisibility(View.GONE);
		platMoneyFailTv = (TextView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPlatMoneyFailTv"));
		backIv = (ImageView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterBackIv"));
		backIv.setOnClickListener(this);
		// All four pay-type rows start hidden, and nothing in onCreate shows them again.
		aliPayLl = (LinearLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterAplayLl"));
		aliPayLl.setVisibility(View.GONE);
		weixinPayLl = (LinearLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterWeiXinLl"));
		weixinPayLl.setVisibility(View.GONE);
		onlinePayLl = (LinearLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterOnlineLl"));
		onlinePayLl.setVisibility(View.GONE);
		platMoneyLl = (LinearLayout) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPlatMoneyLl"));
		platMoneyLl.setVisibility(View.GONE);
		aliPayIv = (ImageView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterAplayIv"));
		aliPayIv.setOnClickListener(this);
		weixinPayIv = (ImageView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterWeiXinIv"));
		weixinPayIv.setOnClickListener(this);
		onlinePayIv = (ImageView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterOnlineIv"));
		onlinePayIv.setOnClickListener(this);
		platMoneyIv = (ImageView) findViewById(ResourceUtil.getResourceId(getPackageName(), "id",
				"payCenterPlatMoneyIv"));
		// The platform-money icon uses PaySubmitClickListener instead of onClick.
		platMoneyIv.setOnClickListener(new PaySubmitClickListener(this));
		// Issued last, after every view field has been bound.
		requestPayInfo();
	}
}
