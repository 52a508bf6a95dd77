/*
 * Builds an explicit Intent for the target Activity class and launches it through the Fragment
 * when one is given, otherwise through the Context, optionally finishing the current Activity
 * first.
 */
package com.lanverix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * @Description: Activity工具类
 */
public class ActivityNavigator {
    /**
     * @param currentContext 当前组件
     * @param desClass 目标组件
     * @return void
     * @Description: 启动一个Activity
     */
    public static void startActivity(Context currentContext, Fragment fragment, Class desClass, boolean _finish, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(currentContext, desClass);
        
        // Starting an Activity from a non-Activity Context (an Application or Service) needs
        // FLAG_ACTIVITY_NEW_TASK, because there is no existing task to join.
        if (!(currentContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        
        // finish() only marks the current Activity to close, so the launch below still runs
        // afterwards.
        if (currentContext instanceof Activity && _finish) {
            ((Activity)currentContext).finish();
        }
        if(fragment != null){
            fragment.startActivity(intent);
        }else{
            currentContext.startActivity(intent);
        }
    }

    /**
     * Overload for callers without a Fragment; it always launches through the Context.
     */
    public static void startActivity(Context context, Class desClass, boolean finish, Bundle bundle) {
        startActivity(context, null, desClass, finish, bundle);
    }
}
