/*
 * A runnable whose run does nothing; the listener it is given is stored but never used.
 */
package com.lanverix.activity;

/**
 * 空任务
 */
class EmptyRunnable implements Runnable {
    final PayInfoListener listener;

    EmptyRunnable(PayInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
