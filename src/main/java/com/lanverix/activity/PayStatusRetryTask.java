/*
 * A delayed task that asks the activity to query the payment status again, passing the callback's
 * retry count plus one.
 */
package com.lanverix.activity;

class PayStatusRetryTask implements Runnable {
    final PayStatusCallback callback;

    PayStatusRetryTask(PayStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.reportPayStatus(callback.retryCount + 1);
    }
}
