/*
 * Keeps the latest battery level from ACTION_BATTERY_CHANGED broadcasts in a static field; the
 * receiver is registered on one activity in init and unregistered in close.
 */
package common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 监听电量变化，供游戏显示电量
 */
public class BatteryBridge {

    private static Activity mContext;
    private static int level;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }
    };

    public static void init(Activity activity) {
        mContext = activity;
        // This broadcast is sticky, so registering delivers the current state at once and level is
        // set before the first change.
        mContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static void close() {
        if (mContext != null) {
            // The activity is cleared so a second close does nothing.
            mContext.unregisterReceiver(receiver);
            mContext = null;
        }
    }
}
