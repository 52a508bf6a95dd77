/*
 * Abstract callback that reports an HTTP request's success, or its failure with a status and
 * content.
 */
package com.lanverix.callback;

import com.lanverix.utils.NoProguard;

public abstract class HttpDataCallBack implements NoProguard {
    public abstract void HttpSuccess();
    public abstract void HttpFail(int status, String content);
}
