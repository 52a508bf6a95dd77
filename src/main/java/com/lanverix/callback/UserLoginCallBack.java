/*
 * Abstract login callback: Fail with an error code, Cancel, Success with a user id and token, and
 * ExistAPP.
 */
package com.lanverix.callback;

import com.lanverix.utils.NoProguard;

public abstract class UserLoginCallBack implements NoProguard {
    public abstract void Fail(int errorCode);

    public abstract void Cancel();

    public abstract void Success(String userId, String token);

    public abstract void ExistAPP();
}
