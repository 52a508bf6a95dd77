/*
 * Callbacks that HttpRequestTask invokes on the main thread for a request's start, progress,
 * completion and cancellation.
 */
package com.lanverix.http;

public interface HttpRequestListener {

    void onStart();

    void onProgress(int progress);

    void onComplete(HttpJSONData httpData);

    void onCancelled(HttpJSONData httpData);
}
