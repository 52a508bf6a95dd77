// Stand-in for the Alipay SDK's loading-dialog controller: it shows the SDK's own loading dialog
// (b, through c) while a payment works. a is a plain placeholder icon (a blue square, Base64 PNG).
package com.alipay.sdk.i;

import android.app.Activity;

public class a_2 {
    static String a = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAH0lEQVR4nGOQ63hKFcQwatCoQaMGjRo0atCoQQNvEAAqOHjul6CEKQAAAABJRU5ErkJggg==";
    b b;
    final Activity c;
    final String d;

    public a_2(Activity activity, String message) {
        this.c = activity;
        this.d = message;
    }

    public void show() {
        c.runOnUiThread(new c(this));
    }

    public void dismiss() {
        c.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (b != null && b.isShowing()) {
                    b.dismiss();
                }
            }
        });
    }
}
