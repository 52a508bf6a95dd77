/*
 * Forwards a click to onSingleClick only if more than 1000 ms have passed since the last forwarded
 * click, tracked per listener instance. With clicks at t, t+800 and t+1200, the second is dropped
 * and the third passes. Only accepted clicks reset the window.
 */
package com.lanverix.view.floatview;

import android.view.View;

import java.util.Calendar;

/***
 * 防止快速点击
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;//1000毫秒间隔，控制在快速点击1秒之内的有效点击
    private long lastClickTime = 0;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }
}
