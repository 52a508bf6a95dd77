/*
 * Hosts the login flow. One activity swaps login, register, phone binding, extra and download
 * fragments into the content_layout container and records the visible one in currentFragment.
 * Launch type 1 goes straight to login. Otherwise the start data in DDGameInstace chooses between
 * a forced download, an update check and login; if that data has not arrived yet, a callback is
 * parked on DDGameInstace.mInitCallBack until it does. Results go back to the game through
 * DDGameInstace.mUserCallback as success, cancel, fail or exit, and the static instance field lets
 * other code reach the live screen.
 */
package com.lanverix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.callback.InitCallBack;
import com.lanverix.config.Const.ERROR_CODE;
import com.lanverix.config.SdkManager;
import com.lanverix.data.StartData;
import com.lanverix.ui.BindPhoneFragment;
import com.lanverix.ui.DownloadFragment;
import com.lanverix.ui.ExtraFragment;
import com.lanverix.ui.LoginFragment;
import com.lanverix.ui.RegisterFragment;
import com.lanverix.utils.ActivityNavigator;
import com.lanverix.utils.CustomDialog;
import com.lanverix.utils.DialogFactory;
import com.lanverix.utils.FileUtil;
import com.lanverix.utils.NumberUtil;
import com.lanverix.utils.ResourceUtil;
import com.lanverix.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class DDGameLoginActivity
        extends RootActivity {

	/**
	 * Set in onCreate. It is cleared in onDestroy only when it still points at this screen, so a
	 * newer screen's reference survives.
	 */
	public static DDGameLoginActivity instance;

	private Fragment currentFragment;
	LoadingLayout loadingLayout;
	/**
	 * Filled by FileUtil.collectApkFiles from the download dir. Elements are cast to String and
	 * the part before the first underscore is read as a version number.
	 */
	List downloadedFiles = new ArrayList();
	private LoginFragment loginFragment;
	@SuppressWarnings("unused")
	private RegisterFragment registerFragment;
	private int launchType;

	/**
	 * The type extra is read back in onInit: 1 opens login directly, and any other value goes
	 * through the start data.
	 */
	public static void start(Context context, int type) {
		Bundle extras = new Bundle();
		extras.putInt("type", type);
		ActivityNavigator.startActivity(context, DDGameLoginActivity.class, false, extras);
	}

	/**
	 * Picks the first screen from the server start data. isStop 1 forces the download screen. A
	 * server version above the installed one leads to the downloaded-file check. An equal or lower
	 * version shows login and deletes the download dir.
	 */
	private void handleStartData(StartData startData) {
		if (startData.isStop == 1) {
			showDownloadedFragment(startData, false);
		} else {
			// Integer.parseInt throws NumberFormatException if the stored version code is not
			// numeric.
			int currentVersion = Integer.parseInt(SdkManager.prefs.getVersionCode());
			if (startData.nowVersion > currentVersion) {
				downloadedFiles = FileUtil.collectApkFiles(SdkManager.getDownloadDir(), downloadedFiles);
				// With more than one APK present, the whole download dir is wiped and the download
				// screen starts over.
				if (downloadedFiles.size() > 1) {
					FileUtil.deleteDirectory(SdkManager.getDownloadDir());
					showDownloadedFragment(startData, false);
				} else if (downloadedFiles.size() == 1) {
					String name = (String) downloadedFiles.get(0);
					// A file named 12_x.apk yields 12. If that equals nowVersion, the user is
					// offered install or re-download; otherwise the dir is wiped.
					String splitted[] = name.split("_");
					int downloadedVersion = NumberUtil.toInt(splitted[0]);
					if (startData.nowVersion == downloadedVersion) {
						// The left button re-downloads through ConfirmLoginClickListener, the
						// right button installs, and LoginBackKeyListener handles keys while the
						// dialog is up.
						CustomDialog dialog = DialogFactory.createBindDialog(this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						dialog.setMessage("已经下载好最新安装包，请进行安装。");
						dialog.getLeftButton().setText("重新下载");
						dialog.getRightButton().setText("安装");
						dialog.getLeftButton().setOnClickListener(new ConfirmLoginClickListener(this, dialog, startData));
						dialog.getRightButton().setOnClickListener(new InstallClickListener(this));
						dialog.getCheckLayout().setVisibility(View.GONE);
						dialog.setOnKeyListener(new LoginBackKeyListener(this));
					} else {
						FileUtil.deleteDirectory(SdkManager.getDownloadDir());
						showDownloadedFragment(startData, false);
					}
				} else if (downloadedFiles.size() < 1) {
					showDownloadedFragment(startData, false);
				}
			} else {
				showLoginFragment();
				FileUtil.deleteDirectory(SdkManager.getDownloadDir());
			}
		}
	}

	/**
	 * The downloaded flag reaches DownloadFragment through its arguments; every call in this class
	 * passes false.
	 */
	void showDownloadedFragment(StartData startData, boolean downloaded) {
		Fragment checkVersionFragment = new DownloadFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", startData);
		bundle.putBoolean("downloaded", downloaded);
		checkVersionFragment.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		int containerViewId = ResourceUtil.getResourceId(this.getPackageName(), "id", "content_layout");
		// commitAllowingStateLoss lets the swap go through even after state was saved, for example
		// when start data arrives through the callback while stopped. Such a change may not be
		// restored.
		fragmentManager.beginTransaction().replace(containerViewId, checkVersionFragment).commitAllowingStateLoss();
		currentFragment = checkVersionFragment;
	}

	/**
	 * Reports INIT_FALIED to the game callback if one is registered, shows a toast and closes the
	 * login screen.
	 */
	final void onInitFailed() {
		if (DDGameInstace.mUserCallback != null) {
			DDGameInstace.mUserCallback.Fail(ERROR_CODE.INIT_FALIED.value);
		}

		Toast.makeText(this, "请求失败了", Toast.LENGTH_SHORT).show();

		this.finish();
	}

	private void showLoginFragment() {
		Fragment fragment = new LoginFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		int containerViewId = ResourceUtil.getResourceId(this.getPackageName(), "id", "content_layout");
		fragmentManager.beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
		this.currentFragment = fragment;
		// Kept so returnToLogin can show this same instance again.
		this.loginFragment = (LoginFragment) fragment;
	}

	public void showRegisterFragment() {
		Fragment fragment = new RegisterFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		int containerViewId = ResourceUtil.getResourceId(this.getPackageName(), "id", "content_layout");
		fragmentManager.beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
		this.currentFragment = fragment;
		this.registerFragment = (RegisterFragment) fragment;
	}

	/**
	 * EXIT_APP and ACCOUNT_STOP become ExistAPP, and any other code goes to Fail. The screen
	 * closes in both cases.
	 */
	public void handleExitCode(int exitCode) {
		if ((exitCode == ERROR_CODE.EXIT_APP.value) || (exitCode == ERROR_CODE.ACCOUNT_STOP.value)) {
			if (DDGameInstace.mUserCallback != null) {
				DDGameInstace.mUserCallback.ExistAPP();
			}
		} else {
			if (DDGameInstace.mUserCallback != null) {
				DDGameInstace.mUserCallback.Fail(exitCode);
			}
		}
		finish();
	}

	/**
	 * Shows the stored login fragment again with isBackToLogin set. It does nothing if login was
	 * never shown, for example on the download path.
	 */
	public void returnToLogin() {
		if (loginFragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isBackToLogin", true);
			loginFragment.setArguments(bundle);
			int containerViewId = ResourceUtil.getResourceId(this.getPackageName(), "id", "content_layout");
			fragmentManager.beginTransaction().replace(containerViewId, loginFragment).commitAllowingStateLoss();
			currentFragment = loginFragment;
		}
	}

	public void showBindPhoneFragment() {
		Fragment fragment = new BindPhoneFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		int containerViewId = ResourceUtil.getResourceId(this.getPackageName(), "id", "content_layout");
		fragmentManager.beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
		this.currentFragment = fragment;
	}

	public void showExtraFragment() {
		Fragment fragment = new ExtraFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		int containerViewId = ResourceUtil.getResourceId(this.getPackageName(), "id", "content_layout");
		fragmentManager.beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
		this.currentFragment = fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RootActivity's setContentView runs onInit, onFindViews and onInitViewData before
		// returning, so the launch decision is made here, before instance is assigned.
		setContentView(ResourceUtil.getResourceId(this.getPackageName(), "layout", "login_layout"));

		instance = this;

		currentFragment = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen left before the start data arrived no longer hears of it; a newer screen
		// keeps its own callback.
		if (instance == this) {
			instance = null;
			DDGameInstace.mInitCallBack = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Backing out of phone binding counts as a finished login: the float view and notice
		// appear and Success gets the stored user id and auth. Backing out anywhere else clears
		// auth and reports Cancel.
		if (currentFragment instanceof BindPhoneFragment) {
			DDGameInstace.createFloatView();
			DDGameInstace.showNotice();

			if (DDGameInstace.mUserCallback != null) {
				DDGameInstace.mUserCallback.Success(SdkManager.prefs.getLoginUserId(), SdkManager.prefs.getAuth());
			}
		} else {
			SdkManager.prefs.setAuth("");
			if (DDGameInstace.mUserCallback != null) {
				DDGameInstace.mUserCallback.Cancel();
			}
		}

		super.onBackPressed();
	}

	@Override
	protected void onFindViews() {
		super.onFindViews();
		// Must be found before onInitViewData, which calls loadingLayout.showLoading while start
		// data is pending; RootActivity calls these hooks in that order.
		loadingLayout = (LoadingLayout) this.findViewById(ResourceUtil.getResourceId(this.getPackageName(), "id", "loading_frame"));
	}

	@Override
	protected void onInit() {
		super.onInit();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras launchType stays 0, so the start data path is taken.
			launchType = bundle.getInt("type");
		}
	}

	@Override
	protected void onInitViewData() {
		super.onInitViewData();
		if (launchType == 1) {
			showLoginFragment();
			DDGameInstace.removeFloatView();
		} else {
			StartData startData = DDGameInstace.mStartData;
			if (startData != null) {
				// A non-null start data with isLoadSuccess false means the start request already
				// failed, so the screen closes at once.
				if (startData.isLoadSuccess) {
					handleStartData(startData);
				} else {
					onInitFailed();
				}
			} else {
				loadingLayout.showLoading();
				// Only one waiting screen is remembered: assigning here replaces any earlier
				// callback. onSuccess reads DDGameInstace.mStartData again instead of the null
				// local above.
				DDGameInstace.mInitCallBack = new InitCallBack() {

					@Override
					public void onSuccess() {
						loadingLayout.hideLoading();
						StartData startData = DDGameInstace.mStartData;
						handleStartData(startData);
					}

					@Override
					public void onFail() {
						loadingLayout.hideLoading();
						onInitFailed();
					}
				};
			}
		}
	}

}
