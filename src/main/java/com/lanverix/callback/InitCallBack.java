/*
 * Interface that reports whether initialization succeeded or failed, with no details.
 */
package com.lanverix.callback;

import com.lanverix.utils.NoProguard;

public interface InitCallBack extends NoProguard {
    public abstract void onSuccess();
    public abstract void onFail();
}
