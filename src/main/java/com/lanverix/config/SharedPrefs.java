/*
 * PrefsBase bound to the "ddgameSP" store. It keeps the application context so it can report the
 * host app's versionCode as a string, returning "0" when the package lookup fails.
 */
package com.lanverix.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class SharedPrefs extends PrefsBase{

    private Context appContext;

    //   打开存储SP
    public SharedPrefs(@NonNull Context context){
        super(context,"ddgameSP");
        // Holding the application context instead of the passed one avoids keeping a shorter-lived
        // context alive.
        appContext = context.getApplicationContext();
    }

    //   应用的 versionCode
    public String getVersionCode() {
        try {
            return String.valueOf(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
