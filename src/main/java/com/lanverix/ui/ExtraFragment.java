/*
 * Runs password recovery: the user enters a phone number, requests a verification code, then
 * submits the code with a new password. Both requests go through HttpRequestTask with caching off
 * and show a modal dialog kept in progressDialog. They report to ExtraSendCodeCallback or
 * ResetPwdCallback, which dismiss that dialog and use the package-visible fields. After a
 * successful reset the callback stores the account locally through saveLocalUser and
 * writeAccountFile. Clicks on the send, confirm, back, know and content views all go to onClick.
 */
package com.lanverix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverix.activity.DDGameLoginActivity;
import com.lanverix.config.ApiUrls;
import com.lanverix.config.SdkManager;
import com.lanverix.database.UserDao;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.http.HttpRequestTask;
import com.lanverix.utils.QqUtil;
import com.lanverix.utils.ResourceUtil;
import com.lanverix.utils.RsaEncryptor;
import com.lanverix.utils.TaskUtil;
import com.lanverix.utils.TaskUtil.Type;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ExtraFragment extends BaseFragment implements View.OnClickListener {
	EditText phoneEt;
	/**
	 * Package-visible so the code timer can show the countdown on it and re-enable it.
	 */
	TextView sendCodeTv;
	EditText codeEt;
	EditText newPwdEt;
	TextView confirmTv;
	TextView backTv;
	/**
	 * Replaced on each request; the callbacks dismiss whichever dialog is current.
	 */
	ProgressDialog progressDialog;
	DDGameLoginActivity loginActivity;
	String packageName;
	
	private TextView qqNumTv;
	private LinearLayout warningLayout;
	private TextView contentTv;
	private TextView knowTv;
	public ExtraFragment() {
	}

	/**
	 * The length argument is the plain password's length, because pwdSign is only the encrypted
	 * form.
	 */
	void saveLocalUser(String phone, String pwdSign,int length) {
		UserDao userDao = new UserDao(getActivity());
		userDao.saveUser(phone, pwdSign,length);
	}
	
	/**
	 * Writes one file per user, named after the user with .txt, into the login directory and
	 * overwrites any existing one. The content is "length:pwd", e.g. length 8 and signature S give
	 * "8:S". The stream is closed in finally, and an IOException goes to the caller.
	 */
	void writeAccountFile(String user, String pwd , String length) throws IOException{
		File accountFile = new File(SdkManager.getLoginDir(),
				user + ".txt");
		FileOutputStream outputStream = new FileOutputStream(accountFile);
		try {
			// 记录密码长度与密码
			String fileInfo = length + ":" + pwd;
			outputStream.write(fileInfo.getBytes());
			outputStream.flush();
		} finally {
			outputStream.close();
		}
	}

	/**
	 * 发送验证码
	 * */
	private void sendCode() {
		// Only emptiness is checked; the trimmed number is sent as entered.
		String phone = phoneEt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The last argument makes the dialog cancelable with the back key, while touches outside
		// it are ignored.
		progressDialog = ProgressDialog.show(getActivity(), "", "正在请求中",
				true, true);
		progressDialog.setCanceledOnTouchOutside(false);

		HttpRequestListener listener = new ExtraSendCodeCallback(this);

		HttpRequestTask task = new HttpRequestTask().setListener(listener);
		task.setCacheable(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		params.put("mobile", phone);
		TaskUtil.executeTask(Type.commit, task,
				ApiUrls.getSendCodeUrl(this.getActivity()), params);
	}

	// 显示提示警告
	final void showWarning() {
		// Both the know and content views route to onClick, which either hides the warning or
		// opens contact with service.
		warningLayout.setVisibility(View.VISIBLE);
		contentTv.setText(Html.fromHtml("您的帐号未绑定手机，无法找回! <br>请联系客服！客服QQ: <font color=\"#008fe9\">123456789</font>"));
		knowTv.setOnClickListener(this);
		contentTv.setOnClickListener(this);
	}

	/**
	 * Fields are checked in order (phone, code, new password), and the method stops at the first
	 * empty one with its own toast.
	 */
	private void resetPassword() {
		String phone = phoneEt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity(), "帐号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String code = codeEt.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String pwd = newPwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(getActivity(), "新密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = ProgressDialog.show(getActivity(), "", "正在请求中",
				true, true);
		progressDialog.setCanceledOnTouchOutside(false);

		// The plain password and the phone go to the callback so it can store them after a
		// success.
		HttpRequestListener listener = new ResetPwdCallback(this,pwd,phone);

		HttpRequestTask task = new HttpRequestTask().setListener(listener);
		task.setCacheable(false);
		// The password is encrypted together with the current time in seconds, e.g. ts 1000 and
		// pwd abc give the encryption of "1000|abc".
		long ts = System.currentTimeMillis() / 1000;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("code", code);
		params.put("pwd", RsaEncryptor.encrypt(ts+"|"+pwd));
		TaskUtil.executeTask(Type.commit, task, ApiUrls.getResetPwdUrl(this.getActivity()), params);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached because every later resource lookup resolves names against this package.
		packageName = getActivity().getPackageName();
		return inflater.inflate(ResourceUtil.getResourceId(packageName,
				"layout", "activity_find_pwd"), container, false);
	}

	@Override
	protected void initViews() {
		super.initViews();
		phoneEt = (EditText) rootView
				.findViewById(ResourceUtil
						.getResourceId(packageName, "id",
								"findPwdPhoneEt"));
		codeEt = (EditText) rootView
				.findViewById(ResourceUtil
						.getResourceId(packageName, "id",
								"findPwdRoundedEt"));
		newPwdEt = (EditText) rootView
				.findViewById(ResourceUtil
						.getResourceId(packageName, "id",
								"findPwdNewEt"));
		warningLayout = (LinearLayout) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"warning_layout"));
		contentTv = (TextView) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"content_tv"));

		knowTv = (TextView) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"know_tv"));
		// Set here as well as in showWarning, so the warning views respond even if showWarning has
		// not run.
		knowTv.setOnClickListener(this);
		contentTv.setOnClickListener(this);
		sendCodeTv = (TextView) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"findPwdRoundedTv"));
		sendCodeTv.setOnClickListener(this);
		confirmTv = (TextView) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"findPwdDoTv"));
		confirmTv.setOnClickListener(this);
		backTv = (TextView) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"back_login_tv"));
		backTv.setOnClickListener(this);
		qqNumTv = (TextView) rootView
				.findViewById(ResourceUtil.getResourceId(packageName, "id",
						"qq_num_tv"));
		// Shows the same fixed number that QqContactListener contacts.
		qqNumTv.setText("123456789");
		qqNumTv.setOnClickListener(new QqContactListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a DDGameLoginActivity; the back click and
		// ResetPwdCallback call returnToLogin on it.
		loginActivity = (DDGameLoginActivity) activity;
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name at run time on each click and compared with the clicked view's
		// id; a view matching none is ignored.
		int sendcodeId = ResourceUtil.getResourceId(packageName, "id",
				"findPwdRoundedTv");
		int confirmId = ResourceUtil.getResourceId(packageName, "id",
				"findPwdDoTv");
		int back_id = ResourceUtil.getResourceId(packageName, "id",
				"back_login_tv");
		int knowId = ResourceUtil.getResourceId(packageName, "id",
				"know_tv");
		int contentId = ResourceUtil.getResourceId(packageName, "id",
				"content_tv");
		if (v.getId() == sendcodeId) {
			sendCode();
		} else if (v.getId() == confirmId) {
			resetPassword();
		} else if (v.getId() == back_id) {
			loginActivity.returnToLogin();
		} else if (v.getId() == knowId){
			warningLayout.setVisibility(View.GONE);
		} else if (v.getId() == contentId){
			QqUtil.contactQq(getActivity(), "123456789");
		}
	}
}
