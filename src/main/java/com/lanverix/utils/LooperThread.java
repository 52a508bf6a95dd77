/*
 * A thread that prepares its own Looper and runs its message loop until that Looper quits.
 */
package com.lanverix.utils;

import android.os.Looper;

class LooperThread extends Thread
{
    final CrashHandler crashHandler;

    LooperThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Looper.loop();
    }


}
