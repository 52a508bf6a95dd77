package com.lanverix.http;

/**
 * Called on the background thread after each request that was not cancelled.
 */
public interface HttpTraceListener {
    public void onTrace(HttpTraceData trace);
}
