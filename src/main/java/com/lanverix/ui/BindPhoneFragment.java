/*
 * Binds a phone number: requestCode asks the server for a verification code, and bindPhone submits
 * the number with that code. Each checks for empty input first and shows a progress dialog, and
 * BindCodeCallback or BindPhoneCallback receives the reply. The first-try area skips binding,
 * reports the stored login to the game callback and closes the activity. initViews depends on
 * packageName, which createView stores.
 */
package com.lanverix.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.config.ApiUrls;
import com.lanverix.config.SdkManager;
import com.lanverix.http.HttpRequestTask;
import com.lanverix.utils.ResourceUtil;
import com.lanverix.utils.TaskUtil;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneFragment extends BaseFragment implements
		View.OnClickListener {

	TextView bindButton;
	EditText phoneInput;
	TextView getCodeButton;
	EditText codeInput;
	LinearLayout firstTryLayout;
	ProgressDialog progressDialog;
	String packageName;
    private TextView qqNumView;

	/**
	 * Sends the trimmed phone with type "4" to the send-code URL as a non-cached commit task; an
	 * empty number only shows a toast.
	 */
	final void requestCode() {
		String phone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is indeterminate and can be cancelled with Back, but not by touching outside
		// it.
		progressDialog = ProgressDialog.show(getActivity(), "", "正在请求中", true,
				true);
		progressDialog.setCanceledOnTouchOutside(false);
		HttpRequestTask task = new HttpRequestTask().setListener(new BindCodeCallback(BindPhoneFragment.this));
		task.setCacheable(false);
		Map<String, String> data = new HashMap<String, String>();
		data.put("type", "4");
		data.put("mobile", phone);
		TaskUtil.executeTask(TaskUtil.Type.commit, task,
				ApiUrls.getSendCodeUrl(getActivity()), data);
	}

	/**
	 * The fields are checked in order, so an empty phone is reported before an empty code, and
	 * nothing is sent unless both are filled.
	 */
	private void bindPhone() {
		String phone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String code = codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		progressDialog = ProgressDialog.show(getActivity(), "", "正在请求中", true,
				true);
		progressDialog.setCanceledOnTouchOutside(false);
		HttpRequestTask task = new HttpRequestTask().setListener(new BindPhoneCallback(BindPhoneFragment.this));
		task.setCacheable(false);
		Map<String, String> data = new HashMap<String, String>();
		data.put("mobile", phone);
		data.put("code", code);
		TaskUtil.executeTask(TaskUtil.Type.commit, task,
				ApiUrls.getBindMobileUrl(getActivity()), data);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		packageName = getActivity().getPackageName();

		return inflater.inflate(
				ResourceUtil.getResourceId(packageName, "layout",
						"bind_phone"), container, false);
	}

	@Override
	protected void initViews() {
		super.initViews();

		int phoneId = ResourceUtil.getResourceId(packageName, "id",
				"bindPhoneEt");
		phoneInput = (EditText) rootView.findViewById(phoneId);

		int codeId = ResourceUtil.getResourceId(packageName, "id",
				"bindPhoneCodeEt");
		codeInput = (EditText) rootView.findViewById(codeId);

		int getCodeButtonId = ResourceUtil.getResourceId(packageName, "id",
				"bindPhoneGetRoundedTv");

		getCodeButton = (TextView) rootView.findViewById(getCodeButtonId);
		// The get-code button has its own listener, so this fragment's onClick never handles it.
		getCodeButton.setOnClickListener(new BindBackListener(BindPhoneFragment.this));

		int bindButtonId = ResourceUtil.getResourceId(packageName, "id",
				"bindPhoneDoTv");
		bindButton = (TextView) rootView.findViewById(bindButtonId);
		bindButton.setOnClickListener(this);

		int firstTryLayoutId = ResourceUtil.getResourceId(packageName, "id",
				"bindPhoneFirstTryTv");
		firstTryLayout = (LinearLayout) rootView.findViewById(firstTryLayoutId);
		firstTryLayout.setOnClickListener(this);

        int qqNumViewId=ResourceUtil.getResourceId(packageName,"id","qq_num_tv");
        qqNumView= (TextView) rootView.findViewById(qqNumViewId);
        // The view shows a fixed string, and taps on it go to BindQqListener.
        qqNumView.setText("123456789");
        qqNumView.setOnClickListener(new BindQqListener(this));
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on each click and compared with the clicked view's id.
		ResourceUtil.getResourceId(packageName, "id",
				"bindPhoneGetRoundedTv");
		int bindButtonId = ResourceUtil.getResourceId(packageName, "id",
				"bindPhoneDoTv");
		int firstTryLayoutId = ResourceUtil.getResourceId(packageName, "id",
				"bindPhoneFirstTryTv");

		if (v.getId() == bindButtonId) {
			bindPhone();
		} else if (v.getId() == firstTryLayoutId) {
			// Skipping binding finishes the login here: the floating view and notice are shown,
			// the user callback (if set) gets the saved user id and auth token, and then the
			// activity closes.
			DDGameInstace.createFloatView();
			DDGameInstace.showNotice();
			if (DDGameInstace.mUserCallback != null) {
				DDGameInstace.mUserCallback.Success(SdkManager.prefs.getLoginUserId(),
						SdkManager.prefs.getAuth());
			}

			getActivity().finish();
		}

	}

}
