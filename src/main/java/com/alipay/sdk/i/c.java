package com.alipay.sdk.i;

final class c implements Runnable {
    final a_2 a;

    c(a_2 controller) {
        this.a = controller;
    }

    @Override
    public final void run() {
        // Creates the dialog once and reuses it afterwards.
        if (a.b == null) {
            a.b = new b(a, a.c);
        }
        try{
            // Skips show() when it is already visible.
            if(!a.b.isShowing()) {
                a.b.show();
            }
        }catch (Exception e){
            // showing the dialog may fail when the window is gone; ignore
        }
    }
}
