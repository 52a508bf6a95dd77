/*
 * Adds an icon view placed at the stored float coordinates while the menu is open. Any drag beyond
 * 5 px, or any release, asks DDGameInstace to remove the menu. Like FloatView, its constructor
 * rewrites the shared LayoutParams, giving the window the same type, flags and size.
 */
package com.lanverix.view.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanverix.DDGameInstace;
import com.lanverix.utils.ResourceUtil;

public class MenuFloatView extends ImageView {

    private WindowManager windowManager;

    /**
     * 用户按下DOWN时，触摸到的位置
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * 标识用户是否有过移动，滑动过程中置true
     */
    private boolean moved = false;

    private float rawX;
    private float rawY;

    private boolean isRight = false;

    private WindowManager.LayoutParams layoutParams;

    private PreferebceManager preferences = null;

    private int iconRes;

    public MenuFloatView(Context context, WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        super(context);

        iconRes = ResourceUtil.getResourceId(context.getPackageName(), "drawable", "icon_float");

        this.windowManager = windowManager;

        this.layoutParams = layoutParams;

        // 记录上次坐标信息
        preferences = new PreferebceManager(context);

        // These settings match FloatView's, so the overlay window behaves like the button's
        // window.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // The saved slide target and y place the overlay over the floating button.
        layoutParams.x = (int) preferences.getFloatX();
        layoutParams.y = (int) preferences.getFloatY(0);

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        isRight = preferences.isRight();

        setImageResource(iconRes);

        moved = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.moved = false;
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                int touchRangeX = 5;
                int touchRangeY = 5;
                int deltaX = Math.abs((int) (event.getX() - touchDownX));
                int deltaY = Math.abs((int) (event.getY() - touchDownY));

                // 手指移动时关闭菜单
                if (deltaX > touchRangeX || deltaY > touchRangeY) {
                    this.moved = true;
                    DDGameInstace.removeFloatViewMenu();
                }

                break;
            case MotionEvent.ACTION_UP:
                // Every release closes the menu, whether or not the finger moved.
                DDGameInstace.removeFloatViewMenu();
                break;
        }
        // All events are consumed, so none reach the base class.
        return true;
    }

}
