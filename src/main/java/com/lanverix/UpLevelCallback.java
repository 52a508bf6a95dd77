/*
 * Handles the reply to DDGameInstace.UserUpLevel. Status 200 reports success, 551 or 552 forces a
 * return to login and reports failure, and any other status reports failure. All other listener
 * hooks are empty.
 */
package com.lanverix;

import com.lanverix.callback.HttpDataCallBack;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;

final class UpLevelCallback implements HttpRequestListener {
    final HttpDataCallBack callback;

    UpLevelCallback(HttpDataCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int value) {
    }

    @Override
    public void onComplete(HttpJSONData data) {
        if (data.getStatus() == 200) {
            if (callback != null)
                callback.HttpSuccess();
        } else if (data.getStatus() == 551 || data.getStatus() == 552) {
            // The saved auth is cleared and the login message posted before the caller's HttpFail
            // runs.
            DDGameInstace.loginFailed(data.getErrormsg());
            if (callback != null)
                callback.HttpFail(data.getStatus(), data.getErrormsg());
        } else {
            if (callback != null)
                callback.HttpFail(data.getStatus(), data.getErrormsg());
        }


    }

    @Override
    public void onCancelled(HttpJSONData data) {
    }
}
