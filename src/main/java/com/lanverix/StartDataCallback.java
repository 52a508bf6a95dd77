/*
 * Turns the init reply into DDGameInstace.mStartData and tells mInitCallBack whether loading
 * worked. Status 200 copies the stop flag, stop reason, version, package details and game URL from
 * the result object. Any other status only marks the data as not loaded.
 */
package com.lanverix;

import com.lanverix.data.StartData;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;

final class StartDataCallback implements HttpRequestListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int value) {
    }

    @Override
    public void onComplete(HttpJSONData data) {
        // A new StartData is made for every reply, so mStartData is never null after a completion.
        // isLoadSuccess tells which case happened.
        DDGameInstace.mStartData = new StartData();
        if (data.getStatus() == 200) {
            // optInt and optString give 0 and "" for missing keys. A 200 reply with absent fields
            // therefore still counts as a success, with those defaults stored.
            int isStop = data.getResult().optInt("IsStoped");
            String stopReason = data.getResult().optString("StopReason");
            int nowVersion = data.getResult().optInt("NowVersion");
            String packageSize = data.getResult().optString("PackageSize");
            String packageHash = data.getResult().optString("PackageHash");
            String packageUrl = data.getResult().optString("PackageUrl");
            String gameUrl = data.getResult().optString("GameUrl");

            DDGameInstace.mStartData.isStop = isStop;
            DDGameInstace.mStartData.stopReason = stopReason;
            DDGameInstace.mStartData.nowVersion = nowVersion;
            DDGameInstace.mStartData.PackageSize = packageSize;
            DDGameInstace.mStartData.PackageHash = packageHash;
            DDGameInstace.mStartData.PackageUrl = packageUrl;
            DDGameInstace.mStartData.GameUrl = gameUrl;
            DDGameInstace.mStartData.isLoadSuccess = true;

            // The callback is read when the reply arrives, so one set after init but before the
            // reply still fires.
            if (DDGameInstace.mInitCallBack != null)
                DDGameInstace.mInitCallBack.onSuccess();
        } else {
            DDGameInstace.mStartData.isLoadSuccess = false;
            if (DDGameInstace.mInitCallBack != null)
                DDGameInstace.mInitCallBack.onFail();
        }
    }

    @Override
    public void onCancelled(HttpJSONData data) {
    }
}
