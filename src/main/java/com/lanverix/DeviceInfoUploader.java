/*
 * Posts the device id from SdkManager.prefs to the init URL without caching, and StartDataCallback
 * handles the reply.
 */
package com.lanverix;

import android.content.Context;

import com.lanverix.config.ApiUrls;
import com.lanverix.config.SdkManager;
import com.lanverix.http.HttpRequestTask;
import com.lanverix.utils.TaskUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoUploader {

    public static void uploadDeviceInfo(final Context context) {

        HttpRequestTask task = new HttpRequestTask().setListener(new StartDataCallback());
        task.setCacheable(false);

        Map<String, String> params = new HashMap<String, String>();
        // prefs must already exist here. init creates them before calling this method.
        params.put("deviceid", SdkManager.prefs.getDeviceId());

        TaskUtil.executeTask(TaskUtil.Type.commit, task,
                ApiUrls.getInitUrl(context), params);
    }
}
