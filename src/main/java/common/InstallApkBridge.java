/*
 * Holds the activity given to setContext in a static field for the package-install bridge.
 */
package common;

import android.app.Activity;

/**
 * 游戏内安装包的桥，持有当前 Activity
 */
public class InstallApkBridge {

    private static Activity mContext;

    public static void setContext(Activity activity) {
        mContext = activity;
    }
}
