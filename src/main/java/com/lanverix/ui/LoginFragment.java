/*
 * Drives the SDK login screen: initViews binds views by resource name and attaches listeners, then
 * initData chooses between an auto login with the saved credentials and the manual account form
 * filled from the local user store. Every login path ends in requestLogin or requestDeviceLogin,
 * and their callbacks lead back to loginWithAccount. That method stores the account in
 * SdkManager.prefs, a per-account file and the database, then either finishes the activity or
 * shows the bind dialog. The package-private fields autoLoggingIn, autoInsertUser, currentUser and
 * progressDialog carry state between these steps and the listener classes, so they must be set
 * before the requests that read them.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.activity.DDGameLoginActivity;
import com.lanverix.adapter.UserInfoSpinnerAdapter;
import com.lanverix.config.ApiUrls;
import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;
import com.lanverix.database.UserDao;
import com.lanverix.database.UserRecord;
import com.lanverix.http.HttpRequestTask;
import com.lanverix.utils.CustomDialog;
import com.lanverix.utils.DialogFactory;
import com.lanverix.utils.ResourceUtil;
import com.lanverix.utils.RsaEncryptor;
import com.lanverix.utils.TaskUtil;
import com.lanverix.view.ExpandListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout accountLayout;
	LinearLayout autoLoginLayout;
	private TextView qqNumTv;
	private TextView userNameTv;
	private TextView changeAccountTv;
	ProgressDialog progressDialog;
	private LinearLayout accountStopLayout;
	private TextView connectBtn;
	private TextView exitBtn;
	private TextView errorContentTv;

	/**
	 * Account taken from the saved list; its stored cipher and length are what submitLogin sends
	 * while autoInsertUser is true.
	 */
	UserRecord currentUser;
	/**
	 * True from autoLogin until showManualLogin or showAccountStopped; loginWithAccount uses it to
	 * drop an auto-login result once the saved token has been cleared.
	 */
	boolean autoLoggingIn;
	long lastLoginTime;
	UserInfoSpinnerAdapter accountAdapter;
	/**
	 * True while the input fields hold the saved account put there by initAccountList rather than
	 * typed text; submitLogin then sends the stored cipher unchanged.
	 */
	boolean autoInsertUser;
	ArrayList accountList;
	String packageName;
	/**
	 * One asterisk per character of the saved password, shown in the password field instead of the
	 * real value.
	 */
	String maskedPwd;
	ExpandListView accountListView;
	TextView forgetPwdView;
	private ImageView logoImage;
	EditText accountInput;
	EditText pwdInput;
	ImageView accountPullIv;
	LinearLayout firstTryLayout;
	TextView enterGameView;
	LinearLayout registerLayout;
	DDGameLoginActivity loginActivity;
	boolean autoFillPending;

	@Override
	protected void initViews() {
		// Every lookup here goes through ResourceUtil by name, so packageName must already be set
		// by createView.
		super.initViews();
		int accountStopLayoutId = ResourceUtil.getResourceId(packageName, "id", "account_stop_layout");
		accountStopLayout = (LinearLayout) rootView.findViewById(accountStopLayoutId);
		int errorContentTvId = ResourceUtil.getResourceId(packageName, "id", "error_content_tv");
		errorContentTv = (TextView) rootView.findViewById(errorContentTvId);
		int exitDialogBtnId = ResourceUtil.getResourceId(packageName, "id", "exit");
		exitBtn = (TextView) rootView.findViewById(exitDialogBtnId);
		int connectDialogBtnId = ResourceUtil.getResourceId(packageName, "id", "connect");
		connectBtn = (TextView) rootView.findViewById(connectDialogBtnId);
		int qqNumTvId = ResourceUtil.getResourceId(packageName, "id", "qq_num_tv");
		qqNumTv = (TextView) rootView.findViewById(qqNumTvId);
		// The same fixed number is also used in showAccountStopped and QqCopyListener, so all
		// three must change together.
		qqNumTv.setText("1000000001");
		qqNumTv.setOnClickListener(new QqCopyListener(this));
		int accountLayoutId = ResourceUtil.getResourceId(packageName, "id", "account_layout");
		accountLayout = (RelativeLayout) rootView.findViewById(accountLayoutId);
		int autoLoginLayoutId = ResourceUtil.getResourceId(packageName, "id", "auto_login_layout");
		autoLoginLayout = (LinearLayout) rootView.findViewById(autoLoginLayoutId);
		int userNameTvId = ResourceUtil.getResourceId(packageName, "id", "user_name_tv");
		userNameTv = (TextView) rootView.findViewById(userNameTvId);
		int changeAccountTvId = ResourceUtil.getResourceId(packageName, "id", "changeAccountTv");
		changeAccountTv = (TextView) rootView.findViewById(changeAccountTvId);
		int accountListID = ResourceUtil.getResourceId(packageName, "id", "account_list_spinner");
		accountListView = (ExpandListView) rootView.findViewById(accountListID);
		accountListView.setDividerHeight(0);
		int logoViewId = ResourceUtil.getResourceId(packageName, "id", "logo_img");
		logoImage = (ImageView) rootView.findViewById(logoViewId);
		int accountEditViewId = ResourceUtil.getResourceId(packageName, "id", "loginUserEt");
		accountInput = (EditText) rootView.findViewById(accountEditViewId);
		int spinnerIconId = ResourceUtil.getResourceId(packageName, "id", "loginPullUserIv");
		accountPullIv = (ImageView) rootView.findViewById(spinnerIconId);
		accountPullIv.setOnClickListener(this);
		int passwordEditViewId = ResourceUtil.getResourceId(packageName, "id", "loginPwdEt");
		pwdInput = (EditText) rootView.findViewById(passwordEditViewId);
		int forgetPwdBtnId = ResourceUtil.getResourceId(packageName, "id", "loginFogetPwdIv");
		forgetPwdView = (TextView) rootView.findViewById(forgetPwdBtnId);
		forgetPwdView.setOnClickListener(this);
		int submitBtnId = ResourceUtil.getResourceId(packageName, "id", "loginEnterGameTv");
		enterGameView = (TextView) rootView.findViewById(submitBtnId);
		// The enter button and the trial layout get dedicated listener classes; this fragment's
		// onClick only handles the forget-password, pull-down and register views.
		enterGameView.setOnClickListener(new NoDuplicateOpenClickListener(this));
		int firstRegisterLayoutId = ResourceUtil.getResourceId(packageName, "id", "loginFirstRegisterLl");
		registerLayout = (LinearLayout) rootView.findViewById(firstRegisterLayoutId);
		registerLayout.setOnClickListener(this);
		int firstTryLayoutId = ResourceUtil.getResourceId(packageName, "id", "loginFirstTryTv");
		firstTryLayout = (LinearLayout) rootView.findViewById(firstTryLayoutId);
		firstTryLayout.setOnClickListener(new NoDuplicateCloseClickListener(this));
		accountInput.setOnTouchListener(new HideOnTouchListener(this));
		accountInput.addTextChangedListener(new UserNameWatcher(this));
		pwdInput.setOnTouchListener(new PwdFieldTouchListener(this));
		pwdInput.addTextChangedListener(new PwdTextWatcher(this));
	}

	/**
	 * Ends every successful login. The guard skips the result only when an auto login is running
	 * and the saved auth token is empty, for example after showManualLogin cleared it while the
	 * request was in flight. While autoLoggingIn is false, the result is always applied.
	 */
	void loginWithAccount(UserRecord user) {
		if (!this.autoLoggingIn || !TextUtils.isEmpty(SdkManager.prefs.getAuth())) {
			SdkManager.prefs.setAuth(user.remark);
			SdkManager.prefs.setLoginUserId(user.date);
			SdkManager.prefs.setAccountName(user.name);
			SdkManager.prefs.setAccountPwd(user.password);
			SdkManager.prefs.setAccountPwdCount(user.passwordCount);
			// passwordCount is the length of the plaintext, kept so the form can later show that
			// many asterisks.
			SdkManager.prefs.setAccountIsBindMobile(user.status);
			// A failure writing the per-account file is only logged, so the database save and the
			// success path still run.
			try {
				this.writeAccountFile(user.name, user.password, "" + user.passwordCount);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The database holds the list that initAccountList reads back on the next visit.
			this.saveAccountRecord(user.name, user.password, user.passwordCount);
			// Only status 0 with the check-bind-phone pref on hides the login layouts and shows
			// the bind dialog; every other case reports success at once and shows the notice.
			if (user.status == 0) {
				if (SdkManager.prefs.isCheckBindPhone()) {
					this.autoLoginLayout.setVisibility(View.GONE);
					this.logoImage.setVisibility(View.GONE);
					this.accountLayout.setVisibility(View.GONE);
					this.showAccountDialog(user);
				} else {
					this.onLoginSuccess(user);
					DDGameInstace.showNotice();
				}
			} else {
				this.onLoginSuccess(user);
				DDGameInstace.showNotice();
			}

		}
	}

	/**
	 * Removes the file that writeAccountFile creates, using the same name scheme and the same
	 * containment check. A name that resolves outside the login directory, or an IOException while
	 * resolving it, leaves everything untouched.
	 */
	void deleteAccountFile(String username) {
		File loginDir = new File(SdkManager.getLoginDir());
		String filename = username + ".txt";
		File file = new File(loginDir, filename);
		try {
			if (!isInsideDir(loginDir, file)) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links. The trailing
	 * separator stops a sibling with a longer name from matching: with base /data/login/, the file
	 * /data/login2/a.txt does not start with it, and a name such as ../x resolves above the
	 * directory and fails too.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String basePath = dir.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Each call creates a new UserDao on the current activity, so the fragment must still be
	 * attached here.
	 */
	private void saveAccountRecord(String username, String password, int pwdCount) {
		UserDao userDao = new UserDao(getActivity());
		userDao.saveUser(username, password, pwdCount);
	}

	/**
	 * Builds the login request and passes all six arguments to AuthResponseHandler for the reply.
	 * needEncrypt is true only for a typed plaintext password; saved credentials are already
	 * ciphertext and go out as they are.
	 */
	private void requestLogin(final String username, final String passwordCipher, final int passwordMask, final boolean withProgress, final boolean needEncrypt, final boolean autoMode) {
		HttpRequestTask task = (new HttpRequestTask()).setListener(new AuthResponseHandler(this, withProgress, autoMode, username, passwordCipher, passwordMask, needEncrypt));
		task.setCacheable(false);
		// Whole seconds, for example 12345678 ms becomes 12345.
		long ts = System.currentTimeMillis() / 1000L;
		HashMap params = new HashMap();
		params.put("mobile", username);
		String pwdValue;
		if (needEncrypt) {
			// Plain passwords are sent encrypted together with the current timestamp
			String tsPrefix = ts + "|";
			// The encrypted value has the form seconds|password, for example 12345|abc.
			String tagged = tsPrefix + passwordCipher;
			pwdValue = RsaEncryptor.encrypt(tagged);
			params.put("pwd", pwdValue);
		} else {
			params.put("pwd", passwordCipher);
		}

		TaskUtil.executeTask(TaskUtil.Type.commit, task, ApiUrls.getLoginUrl(getActivity()), params);
	}

	/**
	 * Writes pwdCount:password, for example 6:<cipher>, into <username>.txt under the login
	 * directory and replaces any earlier content. A name that resolves outside the directory
	 * throws before any file is opened.
	 */
	private void writeAccountFile(String username, String password, String pwdCount) throws IOException {
		File loginDir = new File(SdkManager.getLoginDir());
		String filename = username + ".txt";
		File outputFile = new File(loginDir, filename);
		if (!isInsideDir(loginDir, outputFile)) {
			throw new IOException("Invalid account name: " + username);
		}
		FileOutputStream fos = new FileOutputStream(outputFile);
		try {
			String record = pwdCount + ":" + password;
			// getBytes without a charset uses the platform default encoding.
			byte[] content = record.getBytes();
			fos.write(content);
			fos.flush();
		} finally {
			// Closing in finally releases the file even when the write throws.
			fos.close();
		}
	}

	/**
	 * Creates the float view, passes user.date and user.remark (which hold the user id and the
	 * token in LoginCallback) to the registered callback, then closes the login activity.
	 */
	final void onLoginSuccess(UserRecord user) {
		DDGameInstace.createFloatView();
		if (DDGameInstace.mUserCallback != null) {
			DDGameInstace.mUserCallback.Success(user.date, user.remark);
		}

		getActivity().finish();
	}

	/**
	 * A touch outside does not cancel the dialog. The two buttons, the check layout, the check
	 * image and the back key each get their own listener bound to this fragment, and only the
	 * confirm button receives the user.
	 */
	private void showAccountDialog(final UserRecord user) {
		final CustomDialog dialog = DialogFactory.createBindDialog(getActivity());
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.getRightButton().setOnClickListener(new ConfirmAccountClickListener(this, dialog, user));
		dialog.getLeftButton().setOnClickListener(new CancelDialogClickListener(this, dialog));
		dialog.getCheckLayout().setOnClickListener(new RememberPwdToggleListener(this, dialog));
		dialog.getCheckImage().setOnClickListener(new RememberAccountToggleListener(this, dialog));
		dialog.setOnKeyListener(new BackKeyListener(this));
	}

	/**
	 * Loads the saved accounts from UserDao only when the list is missing or empty, so a list that
	 * is already held is reused. With no entries the pull-down icon is hidden; otherwise the first
	 * entry fills both fields.
	 */
	final void initAccountList() {
		if (this.accountList == null || this.accountList.size() == 0) {
			UserDao userDao = new UserDao(getActivity());
			accountList = (ArrayList) userDao.listUsers();
		}

		this.accountAdapter = new UserInfoSpinnerAdapter(this.getActivity(), accountList);
		if (this.accountAdapter.getCount() == 0) {
			this.accountPullIv.setVisibility(View.GONE);
		} else {
			// autoInsertUser stays false while setText runs, because setText fires the
			// UserNameWatcher and PwdTextWatcher added in initViews; it becomes true only after
			// both fields hold the saved account.
			this.autoInsertUser = false;
			this.currentUser = (UserRecord) this.accountList.get(0);
			StringBuilder pwdBuilder = new StringBuilder();

			// The real password is never shown; a count of 6 gives ******.
			for (int i = 0; i < currentUser.passwordCount; i++) {
				pwdBuilder.append("*");
			}

			this.maskedPwd = pwdBuilder.toString();
			this.accountInput.setText(currentUser.name);
			this.pwdInput.setText(maskedPwd);
			this.autoInsertUser = true;
		}

		LogUtil.printLog("login onInitViewData loadAccountList  mAutoInsertUser = " + this.autoInsertUser);
		this.accountAdapter.setCallback(new AccountListCallback(this));
		this.accountListView.setAdapter(this.accountAdapter);
	}

	/**
	 * Shows the saved account name, then logs in with the cipher and count from prefs, without a
	 * progress dialog and without encryption, because loginWithAccount stored that pref already
	 * encrypted.
	 */
	private void autoLogin() {
		this.autoLoggingIn = true;
		this.lastLoginTime = System.currentTimeMillis();
		String text = "欢迎您:<font color=\"#f5b230\">" + SdkManager.prefs.getAccountName() + "</font>";
		this.userNameTv.setText(Html.fromHtml(text));
		this.changeAccountTv.setOnClickListener(new ReloginClickListener(this));
		String username = SdkManager.prefs.getAccountName();
		String password = SdkManager.prefs.getAccountPwd();
		int passwordCount = SdkManager.prefs.getAccountPwdCount();
		this.requestLogin(username, password, passwordCount, false, false, true);
	}

	/**
	 * Clearing auth makes a pending auto-login result fail the guard in loginWithAccount, and
	 * makes initData show the manual form next time.
	 */
	final void showManualLogin() {
		SdkManager.prefs.setAuth("");
		this.autoLoggingIn = false;
		this.accountLayout.setVisibility(View.VISIBLE);
		this.autoLoginLayout.setVisibility(View.GONE);
	}

	/**
	 * Trial login by device id. LoginCallback dismisses the progress dialog opened here, so it
	 * must be assigned before the task starts.
	 */
	final void requestDeviceLogin() {
		this.progressDialog = ProgressDialog.show(this.getActivity(), "", "正在请求中", true, true);
		this.progressDialog.setCanceledOnTouchOutside(false);
		HttpRequestTask task = (new HttpRequestTask()).setListener(new LoginCallback(this));
		task.setCacheable(false);
		HashMap params = new HashMap();
		String deviceId = SdkManager.prefs.getDeviceId();
		params.put("deviceimei", deviceId);
		TaskUtil.executeTask(TaskUtil.Type.commit, task, ApiUrls.getTryPlayingUrl(getActivity()), params);
	}

	/**
	 * Swaps every login layout for the stopped-account panel; autoLoggingIn is reset so later
	 * results are no longer treated as an auto login.
	 */
	final void showAccountStopped() {
		this.autoLoggingIn = false;
		this.logoImage.setVisibility(View.GONE);
		this.accountLayout.setVisibility(View.GONE);
		this.autoLoginLayout.setVisibility(View.GONE);
		this.accountStopLayout.setVisibility(View.VISIBLE);
		String text = "尊敬的玩家:<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\u7531\u4e8e\u60a8\u7684\u5e10\u53f7\u5b58\u5728\u5f02\u5e38\uff0c\u73b0\u5df2\u88ab\u5c01\u505c!" + "\u5982\u6709\u4efb\u4f55\u7591\u95ee\u8bf7\u8054\u7cfb\u5ba2\u670dQQ: <font color=\"#0093E3\">1000000001" + "</font>";
		this.errorContentTv.setText(Html.fromHtml(text));
		this.connectBtn.setOnClickListener(new CopyQqClickListener(this));
		this.exitBtn.setOnClickListener(new AccountStopClickListener(this));
	}

	/**
	 * Requires both trimmed fields to be non-empty; otherwise it shows a toast and sends nothing.
	 * If the fields still hold the saved account, the stored cipher and its original length are
	 * sent. Otherwise the typed password is sent for encryption, and its length, for example 8 for
	 * abcdefgh, is the count saved later.
	 */
	final void submitLogin() {
		String username = this.accountInput.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this.getActivity(), "请输入帐号", Toast.LENGTH_SHORT).show();
		} else {
			String password = this.pwdInput.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this.getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// Both branches below pass withProgress as true, matching the dialog opened here.
				this.progressDialog = ProgressDialog.show(this.getActivity(), "", "正在请求中", true, true);
				this.progressDialog.setCanceledOnTouchOutside(false);
				if (this.autoInsertUser) {
					LogUtil.printLog("login submit  mAutoInsertUser");
					username = this.currentUser.name;
					String cipher = this.currentUser.password;
					int mask = this.currentUser.passwordCount;
					this.requestLogin(username, cipher, mask, true, false, false);
				} else {
					LogUtil.printLog("login submit no mAutoInsertUser");
					int mask = password.length();
					this.requestLogin(username, password, mask, true, true, false);
				}

			}
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every ResourceUtil lookup in this fragment needs packageName, so it is set here.
		packageName = getActivity().getPackageName();
		int resId = ResourceUtil.getResourceId(packageName, "layout", "fragment_login");
		return inflater.inflate(resId, container, false);
	}

	@Override
	protected void initData() {
		// The manual form appears when returning to login, when auto login is off, or when no auth
		// token is saved; only isAutoLogin == 1 with a saved token starts autoLogin.
		super.initData();
		boolean isBackToLogin = false;
		Bundle arguments = getArguments();
		if (arguments != null) {
			isBackToLogin = arguments.getBoolean("isBackToLogin", false);
		}

		LogUtil.printLog("login onInitViewData  isBackToLogin = " + isBackToLogin);
		if (isBackToLogin) {
			this.accountLayout.setVisibility(View.VISIBLE);
			this.autoLoginLayout.setVisibility(View.GONE);
			this.initAccountList();
		} else {
			if (SdkManager.prefs.getIsAutoLogin() == 1) {
				if (TextUtils.isEmpty(SdkManager.prefs.getAuth())) {
					this.accountLayout.setVisibility(View.VISIBLE);
					this.autoLoginLayout.setVisibility(View.GONE);
					this.initAccountList();
				} else {
					this.autoLoginLayout.setVisibility(View.VISIBLE);
					this.accountLayout.setVisibility(View.GONE);
					this.autoLogin();
				}
			} else {
				this.accountLayout.setVisibility(View.VISIBLE);
				this.autoLoginLayout.setVisibility(View.GONE);
				this.initAccountList();
			}
		}

	}

	/**
	 * Moves the view up by 20% of its own height over 200 ms, and with fillAfter false it snaps
	 * back afterwards; slideInAnimation runs the same motion in reverse.
	 */
	public TranslateAnimation slideOutAnimation() {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -0.2F);
		anim.setDuration(200L);
		anim.setFillAfter(false);
		anim.setFillEnabled(true);
		return anim;
	}

	public TranslateAnimation slideInAnimation() {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -0.2F, Animation.RELATIVE_TO_SELF, 0.0F);
		anim.setDuration(200L);
		anim.setFillAfter(false);
		anim.setFillEnabled(true);
		return anim;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a DDGameLoginActivity.
		this.loginActivity = (DDGameLoginActivity) activity;
	}

	@Override
	public void onClick(View v) {
		// IDs are resolved by name on each click, the same way initViews found these views.
		int forgetPwdBtnId = ResourceUtil.getResourceId(packageName, "id", "loginFogetPwdIv");
		int spinnerIconId = ResourceUtil.getResourceId(packageName, "id", "loginPullUserIv");
		int firstRegisterLayoutId = ResourceUtil.getResourceId(packageName, "id", "loginFirstRegisterLl");
		if (v.getId() == forgetPwdBtnId) {
			loginActivity.showExtraFragment();
		} else if (v.getId() == spinnerIconId) {
			// The pull-down toggles only when the adapter has accounts, and the animation follows
			// the new visibility.
			int accountCount = this.accountAdapter.getCount();
			if (accountCount != 0) {
				if (this.accountListView.getVisibility() == View.VISIBLE) {
					this.accountListView.setVisibility(View.GONE);
					this.accountListView.setAnimation(this.slideOutAnimation());
				} else {
					this.accountListView.setVisibility(View.VISIBLE);
					this.accountListView.setAnimation(this.slideInAnimation());
				}
			}
		} else if (v.getId() == firstRegisterLayoutId) {
			this.loginActivity.showRegisterFragment();
		}
	}
}
