/*
 * Abstract payment callback: failure receives a string code and message, and success receives the
 * PayOrderEntity.
 */
package com.lanverix.callback;

import com.lanverix.data.PayOrderEntity;
import com.lanverix.utils.NoProguard;

public abstract class UserPayCallBack implements NoProguard {
    public abstract void payFailed(String errorCode, String errorMsg);

    public abstract void paySuccess(PayOrderEntity entity);
}
