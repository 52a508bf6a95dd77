// Stand-in for the Alipay SDK's Base64 helper.
package com.alipay.sdk.d;

import android.util.Base64;

public class a_2 {
    public static byte[] a(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
