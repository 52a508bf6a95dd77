/*
 * Network helpers: a preferred-APN content URI constant and a check for whether any network is
 * connected.
 */
package com.lanverix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lanverix.config.LogUtil;

/**
 * 网络相关工具类
 */

public class NetworkUtil {
    /**
     * Content URI of the preferred APN.
     */
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Returns false for a null context, a missing ConnectivityManager or an empty network list.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo[] mNetworkInfos = mConnectivityManager.getAllNetworkInfo();
                if (mNetworkInfos != null && mNetworkInfos.length > 0) {
                    // Each entry's state and type is logged until the first CONNECTED entry, which
                    // returns true at once; later entries are not inspected.
                    for (int i = 0; i < mNetworkInfos.length; i++) {
                        LogUtil.printLog(i + "===状态===" + mNetworkInfos[i].getState());
                        LogUtil.printLog(i + "===类型===" + mNetworkInfos[i].getTypeName());
                        if (mNetworkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
