/*
 * Sets up the SDK helper once per process, before any activity is created.
 */
package com.raldevel.szp;

import android.app.Application;

import com.dj.helper.SdkHelper;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkHelper.getClient().init(this);
    }
}
