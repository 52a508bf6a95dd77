/*
 * When run, calls onPaySuccess on the activity held by the given pay-info listener.
 */
package com.lanverix.activity;

class PayInfoFailedRunnable implements Runnable {

    final PayInfoListener listener;

    PayInfoFailedRunnable(PayInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.onPaySuccess();
    }
}
