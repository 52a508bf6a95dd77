/*
 * Implements the HTTP request listener with every callback left empty. A request made with it has
 * its start, progress, result and cancellation ignored, and the stored activity is never read.
 */
package com.lanverix.activity;

import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;

/**
 * 空的callback
 */
class EmptyHttpCallback implements HttpRequestListener {
    final PayCenterActivity activity;

    EmptyHttpCallback(PayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onComplete(HttpJSONData httpJSONData) {

    }

    @Override
    public void onCancelled(HttpJSONData httpJSONData) {

    }
}
