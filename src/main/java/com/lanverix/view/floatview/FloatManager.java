/*
 * Owns the floating button and its pop-out menu, all added straight to the WindowManager.
 * showFloatView creates the FloatView, and a tap on it later builds the menu. A tap posts a
 * delayed Runnable that adds a MenuFloatView overlay, inflates a left or right menu layout based
 * on the stored side, and shows it in a PopupWindow anchored to the button. hideMenu tears this
 * down and restarts the button's auto-hide timer. The button and the overlay share one
 * LayoutParams object, and the menu-shown flag is shared through PreferebceManager. showFloatView
 * must run before any menu call, because the click flow uses floatView.
 */
package com.lanverix.view.floatview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanverix.DDGameInstace;
import com.lanverix.activity.WebViewActivity;
import com.lanverix.config.SdkManager;
import com.lanverix.utils.ResourceUtil;

/**
 * 类描述：浮动窗的管理类
 */
public class FloatManager {

	Context context;
	/**
	 * One LayoutParams instance is passed to both FloatView and MenuFloatView; each constructor
	 * rewrites it from the stored coordinates, so the overlay lands where the button is.
	 */
	WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	WindowManager windowManager;
	FloatView floatView = null;
	MenuFloatView menuFloatView;
	View floatLayout;

	/** 浮动PopupWindow弹出菜单 */
	PopupWindow menuPopup;

	private boolean isFloatShown = false;
	PreferebceManager preferences;
	boolean isMenuOpen; // 菜单是否打开
	boolean isRight; // 菜单方向是否向右
	/**
	 * The menu is built after 100 ms if the button is in its side-tab state, otherwise after 20
	 * ms.
	 */
	int delayMillis = 20; // 延时毫秒数

	public FloatManager(Context context) {
		this.context = context;
		preferences = new PreferebceManager(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * 类描述：延迟操作的类
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		// No messages are handled; this handler only runs posted Runnables on the main thread.
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private NoDuplicateClickListener floatClickListener = new NoDuplicateClickListener() {
		@Override
		public void onSingleClick(View v) {

			// Reads the button's side-tab state to pick the delay below.
			isMenuOpen = floatView.isMenuShown();

			isRight = preferences.isRight();
			if (isMenuOpen) {
				delayMillis = 100;
			} else {
				delayMillis = 20;
			}

			isMenuOpen = false;

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 显示菜单按钮的逻辑
					menuFloatView = new MenuFloatView(context, layoutParams,
							windowManager);
					// Tapping the overlay closes the menu, with taps within one second of each
					// other ignored.
					menuFloatView
							.setOnClickListener(new NoDuplicateClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    hideMenu();
                                }
                            });

					// The overlay is added before the popup so the popup can appear above it.
					windowManager.addView(menuFloatView, layoutParams);
					
					if (isRight) {
						int resId = ResourceUtil.getResourceId(
								context.getPackageName(), "layout",
								"float_layout_right");
						floatLayout = View.inflate(context, resId, null);
					} else {
						int resId = ResourceUtil.getResourceId(
								context.getPackageName(), "layout",
								"float_layout_left");
						floatLayout = View.inflate(context, resId, null);
					}
					
					// Must follow the inflate above, because it looks up views inside floatLayout.
					bindMenuClicks();

					// 创建PopupWindow
					menuPopup = new PopupWindow(floatLayout,
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);

					// 设置PopupWindow可触摸
					menuPopup.setTouchable(true);
					// Clipping is disabled so the popup may extend past the screen edge next to
					// the button.
					menuPopup.setClippingEnabled(false);

					if (isRight) {
						// 设置动画效果
						int resId = ResourceUtil.getResourceId(
								context.getPackageName(), "style",
								"MenuRightAnimation");
						menuPopup.setAnimationStyle(resId);

						// 在右侧显示PopupWindow
						menuPopup.showAtLocation(floatView, Gravity.RIGHT, 0, 0);

						// The stored flag lets FloatView treat a later outside touch as closing
						// the menu.
						preferences.setMenuShown(true);
					} else {
						// 设置动画效果
						int resId = ResourceUtil.getResourceId(
								context.getPackageName(), "style",
								"MenuLeftAnimation");
						menuPopup.setAnimationStyle(resId);

						// 在左侧显示PopupWindow
						menuPopup.showAtLocation(floatView, Gravity.LEFT, 0, 0);

						preferences.setMenuShown(true);
					}

					// Stops both button timers so the button does not fade while the menu is open.
					cancelFloatTimers();
				}
			}, delayMillis);
		}
	};

	/**
	 * The ids are resolved by name at run time, so both must exist in the inflated layout or
	 * findViewById returns null.
	 */
	final void bindMenuClicks() {

		int resId = ResourceUtil.getResourceId(
				context.getPackageName(), "id", "user_center_tv");
		TextView userCenter = (TextView) floatLayout.findViewById(resId);
		resId = ResourceUtil.getResourceId(
				context.getPackageName(), "id", "hide_tv");
		TextView hide = (TextView) floatLayout.findViewById(resId);


		userCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openUserCenter();
			}
		});

		hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding removes the whole float and stores that it should stay hidden.
				DDGameInstace.removeFloatView();
				SdkManager.prefs.setFloatVisible(false);
			}
		});
	}

	/**
	 * With an empty or missing auth value, it reports a login failure and opens nothing. Otherwise
	 * it starts WebViewActivity with the user-center URL under "url" and then notifies the
	 * optional callback.
	 */
	final void openUserCenter() {

		if (TextUtils.isEmpty(SdkManager.prefs.getAuth())) {
			DDGameInstace.loginFailed("请先登录");
			return;
		}

		Intent intent = new Intent(context, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", SdkManager.getUserUrl());
		intent.putExtras(bundle);
		context.startActivity(intent);
		if (DDGameInstace.mUserCenterCallback != null) {
			DDGameInstace.mUserCenterCallback.openUserCenter();
		}
	}

	/**
	 * 显示气泡窗口
	 */
	public void showFloatView() {
		// The flag stops a second button window from being added.
		if (!isFloatShown) {
			floatView = new FloatView(context, layoutParams, windowManager);
			floatView.setNoDuplicateClickListener(floatClickListener);

			windowManager.addView(floatView, layoutParams);
			isFloatShown = true;
		}
	}

	/**
	 * 隐藏气泡窗口
	 */
	public void hideFloatView() {
		if (isFloatShown) {

			// The order is: stop the timers, close the popup and overlay, then remove the button,
			// so no timer message finds a removed view.
			cancelFloatTimers();

			if (menuFloatView != null) {
				dismissMenu();

				windowManager.removeView(menuFloatView);
				menuFloatView = null;

			}

			windowManager.removeView(floatView);

			isFloatShown = false;
		}
	}

	/**
	 * 隐藏菜单
	 */
	public void hideMenu() {
		dismissMenu();

		// The overlay is removed 200 ms after the popup is dismissed. The menu flag is cleared and
		// the 3 s auto-hide timer restarts only if the overlay still existed.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (menuFloatView != null) {
					windowManager.removeView(menuFloatView);

					preferences.setMenuShown(false);

					startFloatTimer();
				}
				menuFloatView = null;
			}
		}, 200);
	}

	/**
	 * 关闭PopupWindow
	 */
	private void dismissMenu() {
		// Safe to call repeatedly; the popup reference is cleared after the first dismiss.
		if (menuPopup != null) {
			menuPopup.dismiss();
			menuPopup = null;
		}
	}

	public void startFloatTimer() {
		// Does nothing until showFloatView has created the button.
		if (floatView != null) {
			floatView.startTimerCount();
		}
	}

	public void cancelFloatTimers() {
		if (floatView != null) {
			floatView.cancelTimerCount();
			floatView.cancelSecondTimerCount();
		}
	}

	/**
	 * 释放：停止计时并丢弃未处理的延时操作
	 */
	public void release() {
		cancelFloatTimers();
		handler.removeCallbacksAndMessages(null);
	}
}
