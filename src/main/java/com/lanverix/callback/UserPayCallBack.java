package com.lanverix.callback;

import com.lanverix.data.PayOrderEntity;
import com.lanverix.utils.NoProguard;

public abstract class UserPayCallBack implements NoProguard {
    public abstract void payFailed(String paramString1, String paramString2);

    public abstract void paySuccess(PayOrderEntity paramPayOrder);
}
