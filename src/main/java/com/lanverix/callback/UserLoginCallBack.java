package com.lanverix.callback;

import com.lanverix.utils.NoProguard;

public abstract class UserLoginCallBack implements NoProguard {
    public abstract void Fail(int i);

    public abstract void Cancel();

    public abstract void Success(String user, String pwd);

    public abstract void ExistAPP();
}
