/*
 * Handles the delayed cache-preview messages that HttpRequestTask posts, on the looper given at
 * construction. For a message whose task is not cancelled, it loads the cached text for the
 * message's url and params and wraps it as a Status 200 result. It then flags that result as a
 * preview and hands it to the task's deliverResult.
 */
package com.lanverix.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;

class RequestHandler extends Handler {

    /**
     * Must match HttpRequestTask's MSG_CACHE_PREVIEW, the code those messages are posted with.
     */
    private static final int MSG_CACHE_PREVIEW = 1;

    public RequestHandler(@NonNull Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        HttpJSONData cacheData;
        HttpRequestTask task;
        String url;
        Map<String, String> params;
        switch (msg.what) {
            case MSG_CACHE_PREVIEW:
                task = (HttpRequestTask) msg.obj;
                url = msg.getData().getString("url");
                params = (Map<String, String>) msg.getData().getSerializable("params");
                if (task != null && !task.isCancelled()) {
                    String cachedResult = HttpRequestTask.loadCache(url, params);
                    // With an empty cache string no preview is delivered.
                    if (TextUtils.isEmpty(cachedResult)) {
                        break;
                    }
                    // A null result means the cached text was not valid JSON, and then nothing is
                    // delivered.
                    cacheData = HttpRequestTask.parseJson(String.format("{'Status':200,'Result':%s}", cachedResult));

                    if (cacheData != null) {
                        cacheData.setIsCachePreview(true);
                        task.deliverResult(cacheData);
                    }
                    break;
                }
                break;
            default:
                break;
        }
    }
}
