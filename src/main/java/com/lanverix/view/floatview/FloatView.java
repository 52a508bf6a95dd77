/*
 * Provides a draggable floating button drawn in its own window. While dragging, the window follows
 * the finger. On release it slides to the nearer side edge in 16 ms steps driven by MSG_MOVE_MENU
 * messages, and the target x, the y and the side are saved to preferences. After 3 s without a
 * touch, a Timer posts MSG_HIDE_MENU, which makes the icon transparent and starts a 0.5 s timer.
 * That timer posts MSG_SHOW_MENU, which shows a side-tab icon and sets menuShown. Timer tasks run
 * on their own threads and only post to the main-looper handler, so all view changes happen on the
 * main thread. A touch that moves at most 5 px counts as a tap and goes to the click listener.
 */
package com.lanverix.view.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanverix.DDGameInstace;
import com.lanverix.config.LogUtil;
import com.lanverix.utils.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：整体的浮动按钮窗口
 */



public class FloatView extends ImageView {

	WindowManager windowManager;

	WindowManager.LayoutParams layoutParams;

	/**
	 * Screen width is read once at construction, so the edge targets and step counts use that
	 * value.
	 */
	int screenWidth;
	/**
	 * 贴边滑动步数系数（横屏20，竖屏12）
	 */
	int edgeInset;

	/**
	 * 触摸时，用MotionEvent中获取的一些xy参数
	 */
	private float rawX;
	private float rawY;

	/**
	 * 用户按下DOWN时，触摸到的位置，<br>
	 * 整体移动View有用，否则会出现View“吸”到手指中心的现象
	 */
	private float touchDownX;

	/***
	 * 当前用户触摸偏离View左上角的值
	 */
	private float touchOffsetX;
	/**
	 * Finger offset inside the view at ACTION_DOWN; subtracting it keeps the view from jumping to
	 * the finger.
	 */
	private float touchDownY;
	/**
	 * 标识用户是否有过移动，滑动过程中置true,ACTION_UP事件中使用，<br>
	 * false 表示没有滑动过，触发单击事件
	 */
	private boolean moved = false;

	private NoDuplicateClickListener clickListener;

	private static final int MSG_HIDE_MENU = 0; // 隐藏按钮
	private static final int MSG_SHOW_MENU = 1; // 显示按钮
	private static final int MSG_MOVE_MENU = 2; // 移动按钮
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Read from the Timer thread to skip a hide that was cancelled after the task started.
	 */
	boolean timerCancelled;
	private Timer secondTimer;
	private TimerTask secondTimerTask;
	boolean secondTimerCancelled;

	boolean onRightSide = false;
	/**
	 * True while the side-tab icon is shown; FloatManager reads it to choose its delay.
	 */
	boolean menuShown;
	boolean touching = false;
	/**
	 * Set by an outside touch; it makes the hide timer fire even while touching is true.
	 */
	boolean outsideTouched = false;
	/**
	 * 为false时（贴边滑动中）点击无效
	 */
	boolean clickEnabled = true;

	private PreferebceManager preferences = null;

	private boolean animating;
	private int iconRes;
	int transparentIconRes;
	int rightIconRes;
	int leftIconRes;

	/**
	 * steps is the number of moves in a slide, and stepIndex is the next move, from 0 to steps.
	 */
	int steps;
	int stepIndex;
	/**
	 * Pixels still to travel from slideStartX; a positive value moves left.
	 */
	float slideDistance;
	float slideStartX;

	View thisView = this;

	/**
	 * True from the release of a drag until the slide finishes; all touches are swallowed
	 * meanwhile.
	 */
	boolean busy = false;

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// The first timer's expiry swaps to the transparent icon and starts the 0.5 s timer.
			case MSG_HIDE_MENU: // 隐藏按钮
				menuShown = false;
				setImageResource(transparentIconRes);
				cancelTimerCount();
				startSecondTimerCount();
				break;

			case MSG_SHOW_MENU: // 显示按钮
				cancelSecondTimerCount();
				menuShown = true;
				// On the right edge the left-pointing tab icon is used, and on the left edge the
				// right-pointing one.
				if (onRightSide) {
					setImageResource(leftIconRes);
				} else {
					setImageResource(rightIconRes);
				}
				break;

			case MSG_MOVE_MENU: // 移动按钮
				menuShown = false;
				// stepIndex reaches steps + 1 only on the message after the final move, which ends
				// the slide.
				if (stepIndex == steps + 1) {
					clickEnabled = true;
				}
				// For example, in portrait (edgeInset 12) with screenWidth 1080 and slideDistance
				// 540, steps = 2*12*540/1080 = 12, about 200 ms at 16 ms apart.
				steps = (int) (2 * edgeInset * Math.abs(slideDistance) / screenWidth); // 根据滑动距离计算滑动步数
				if (stepIndex <= steps) {
					// Linear interpolation: with slideStartX 540, slideDistance 540 and 12 steps,
					// step 6 gives x = 540 - 6*540/12 = 270, and step 12 reaches the target.
					layoutParams.x = (int) (slideStartX - stepIndex * slideDistance / steps);
					windowManager.updateViewLayout(thisView, layoutParams);
					stepIndex++;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							handler.sendEmptyMessage(MSG_MOVE_MENU);
						}
					}, 16);
				} else {
					busy = false;
				}
				break;

			default:
				break;
			}
		}

	};

	/*** layoutParams 浮动窗口的参数 */
	public FloatView(Context context, WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
		super(context);

		iconRes = ResourceUtil.getResourceId(context.getPackageName(), "drawable", "icon_float");
		transparentIconRes = ResourceUtil.getResourceId(context.getPackageName(), "drawable", "icon_float_transparent");
		rightIconRes = ResourceUtil.getResourceId(context.getPackageName(), "drawable", "icon_float_right");
		leftIconRes = ResourceUtil.getResourceId(context.getPackageName(), "drawable", "icon_float_left");
		

		this.windowManager = windowManager;

		this.layoutParams = layoutParams;
		this.moved = false;

		// edgeInset is 20 in landscape and 12 in portrait; any other orientation leaves it at 0.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			edgeInset = 20;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			edgeInset = 12;
		}

		DisplayMetrics display = context.getResources().getDisplayMetrics();
		screenWidth = display.widthPixels;

		// 记录上次坐标信息
		preferences = new PreferebceManager(context);

		layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable leaves key input to the app behind, not touch-modal lets outside touches
		// pass through, and watch-outside delivers ACTION_OUTSIDE here.
		layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		// Position comes from the last saved slide target; with nothing saved, x and y are both 0.
		layoutParams.x = (int) preferences.getFloatX();
		layoutParams.y = (int) preferences.getFloatY(0);
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		onRightSide = preferences.isRight();

		setImageResource(iconRes);

		// The auto-hide countdown starts as soon as the button is built.
		startTimerCount();
	}

	/**
	 * In slide mode it records the distance to the target in rawX and starts the step messages
	 * after 16 ms. Otherwise it moves the window so the finger keeps its down-press offset.
	 */
	private void updatePosition() {
		if (animating) {
			clickEnabled = false;
			slideDistance = slideStartX - rawX;
			stepIndex = 0;
			layoutParams.y = (int) (rawY - touchDownY);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_MOVE_MENU);
				}
			}, 16);
		} else {
			layoutParams.x = (int) (rawX - touchDownX);
			layoutParams.y = (int) (rawY - touchDownY);

			windowManager.updateViewLayout(this, layoutParams);
		}
	}

	public boolean isMenuShown() {
		return menuShown;
	}

	public void startTimerCount() {

		LogUtil.printLog("--->>startTimerCount");
		timerCancelled = false;
		// A new Timer is made on each call; cancelTimerCount stops the previous one.
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {

				// The hide fires if there is no touch and no cancel, or if an outside touch
				// occurred, whatever the other two flags are.
				if ((!touching && !timerCancelled) || outsideTouched) {

					handler.sendEmptyMessage(MSG_HIDE_MENU);
				}
			}
		};
		timer.schedule(timerTask, 3000);
	}

	public void cancelTimerCount() {
		LogUtil.printLog("--->>cancelTimerCount");
		timerCancelled = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	public void startSecondTimerCount() {
		LogUtil.printLog("--->>startSecondTimerCount");
		secondTimerCancelled = false;
		secondTimer = new Timer();
		secondTimerTask = new TimerTask() {

			@Override
			public void run() {

				// Skips showing the tab if it was cancelled after the task began running.
				if (!secondTimerCancelled) {

					handler.sendEmptyMessage(MSG_SHOW_MENU);
				}
			}
		};
		secondTimer.schedule(secondTimerTask, 500);
	}

	public void cancelSecondTimerCount() {
		LogUtil.printLog("--->>cancelSecondTimerCount");
		secondTimerCancelled = true;
		if (secondTimer != null) {
			secondTimer.cancel();
			secondTimer = null;
		}
		if (secondTimerTask != null) {
			secondTimerTask.cancel();
			secondTimerTask = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (busy) {
			return true;
		}
		touching = true;
		outsideTouched = false;
		// Slide state is reset on every event; only ACTION_UP re-enables it for its own
		// updatePosition call.
		animating = false;
		slideStartX = 0;
		rawX = event.getRawX();
		rawY = event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.printLog("--->>ACTION_DOWN");
			this.moved = false;
			// getX and getY are relative to the view, while rawX and rawY are screen coordinates.
			this.touchDownX = event.getX();
			this.touchDownY = event.getY();

			// Pressing the button stops both timers so it stays opaque while held.
			cancelTimerCount();
			cancelSecondTimerCount();

			break;
		case MotionEvent.ACTION_MOVE:
			LogUtil.printLog("--->>ACTION_MOVE");
			// Moves of up to 5 px on both axes still count as a tap.
			int touchRangeX = 5;
			int touchRangeY = 5;
			int deltaX = Math.abs((int) (event.getX() - touchDownX));
			int deltaY = Math.abs((int) (event.getY() - touchDownY));

			// 手指移动的时候更新小悬浮球的位置
			if (deltaX > touchRangeX || deltaY > touchRangeY) {
				this.moved = true;
				setImageResource(iconRes);

				updatePosition();
				// 如果菜单打开时，移动float，删除菜单
				DDGameInstace.removeFloatViewMenu();
			}

			break;
		case MotionEvent.ACTION_UP:
			LogUtil.printLog("--->>ACTION_UP");
			touching = false;
			// Integer division happens before the float conversion, so width 1081 gives 540.
			float centerX = screenWidth / 2;
			if (moved) {
				busy = true;
				animating = true;
				this.touchOffsetX = touchDownX;
				this.moved = false;
				if (rawX <= centerX) {
					// The slide starts from the window's current left x, the finger's raw x minus
					// the down offset.
					slideStartX = rawX - touchDownX;
					rawX = 0;
					updatePosition();
					onRightSide = false;
				} else {
					slideStartX = rawX - touchDownX;
					// The right target is past the screen edge by the down offset plus the view's
					// width.
					rawX = screenWidth + touchDownX + getWidth();
					updatePosition();
					onRightSide = true;
				}
				// The saved x is the slide target, not the current position.
				preferences.setFloatX(rawX);
				preferences.setFloatY(rawY - touchDownY);
				preferences.setRight(onRightSide);
				// ACTION_DOWN cancelled the timer, so the auto-hide restarts here after a drag.
				if (timerCancelled) {
					startTimerCount();
				}
			} else {
				// 如果是点击事件
				setImageResource(iconRes);
				// A tap during a slide, while clickEnabled is false, is ignored.
				if (clickListener != null && clickEnabled) {
					clickListener.onClick(this);
				}
			}
			this.touchDownY = 0F;
			this.touchDownX = 0F;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			LogUtil.printLog("--->>ACTION_OUTSIDE");

			// If FloatManager stored that the menu is open, an outside touch closes it. Otherwise
			// an outside touch restarts the auto-hide, unless the side tab is already shown.
			if (preferences.isMenuShown()) {
				outsideTouched = true;
				menuShown = false;
				DDGameInstace.removeFloatViewMenu();
			} else {
				if (menuShown) {
					outsideTouched = false;
				} else {
					outsideTouched = true;
					if (timerCancelled) {
						startTimerCount();
					}
				}
			}

			break;
		default:
			break;
		}
		// Every event is consumed, including those ignored while busy.
		return true;
	}

	public void setNoDuplicateClickListener(NoDuplicateClickListener listener) {
		clickListener = listener;
	}

}
