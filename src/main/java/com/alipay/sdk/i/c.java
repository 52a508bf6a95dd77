package com.alipay.sdk.i;

final class c implements Runnable {
    final a_2 controller;

    c(a_2 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Creates the dialog once and reuses it afterwards.
        if (controller.b == null) {
            controller.b = new b(controller, controller.c);
        }
        try{
            // Skips show() when it is already visible.
            if(!controller.b.isShowing()) {
                controller.b.show();
            }
        }catch (Exception e){
            // showing the dialog may fail when the window is gone; ignore
        }
    }
}
