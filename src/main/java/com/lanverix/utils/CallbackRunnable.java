/*
 * Reports a finished image load to its ImageCallback, then removes that callback from the loader's
 * callback list for the view's context.
 */
package com.lanverix.utils;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

class CallbackRunnable implements Runnable {

    final ImageLoaderUtilV2 loader;
    final WeakReference viewRef;
    final ImageCallback callback;
    final boolean success;
    final String url;

    CallbackRunnable(ImageLoaderUtilV2 loader, WeakReference viewRef,
                     ImageCallback callback, boolean success, String url) {
        this.loader = loader;
        this.viewRef = viewRef;
        this.callback = callback;
        this.success = success;
        this.url = url;
    }

    @Override
    public void run() {
        View view = null;
        if (viewRef != null) view = (View) viewRef.get();
        // Nothing happens if the view has been garbage-collected, so the callback stays in the map
        // in that case.
        if (callback != null && view != null) {
            callback.onComplete(success, view, url);
            // The map key is the context's toString(), so callbacks are grouped per context
            // instance.
            List list = (List) loader.mCallBackMap.get(view.getContext().toString());
            if (list != null)
                list.remove(callback);
        }
    }
}
