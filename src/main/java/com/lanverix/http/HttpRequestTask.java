/*
 * Runs one HTTP request on an AsyncTask background thread and turns the response into an
 * HttpJSONData, which goes to an optional HttpRequestListener on the main thread. doInBackground
 * calls executeRequest, and executeRequest makes up to two attempts through doRequest. doRequest
 * maps HTTP failures to synthetic status JSON, parses successful bodies, and sets a retry flag
 * when the server reports a clock mismatch. onPreExecute may schedule a delayed cache preview on a
 * main-looper RequestHandler, which can deliver a cached result before the real one;
 * executeRequest cancels it once the request finishes. Timing is collected in an HttpTraceData
 * that reportTrace logs and forwards.
 */
package com.lanverix.http;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;
import com.lanverix.utils.StreamUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestTask extends AsyncTask<Object, Integer, HttpJSONData> {

    /**
     * Delay before a cached result is shown as a preview while the network request is still
     * running.
     */
    private static final long CACHE_PREVIEW_DELAY = 3000L;

    /**
     * Must equal RequestHandler's own MSG_CACHE_PREVIEW, since that handler dispatches on this
     * value.
     */
    private static final int MSG_CACHE_PREVIEW = 1;

    /**
     * Bound to the main looper, so preview messages and the deliverResult calls they trigger run
     * on the UI thread.
     */
    private final RequestHandler handler = new RequestHandler(Looper.getMainLooper());
    private boolean cacheable = true;
    /**
     * The start is stamped in onPreExecute, while the real start and the end are stamped in
     * executeRequest, so end minus start includes the time spent queued before the background work
     * began.
     */
    private HttpTraceData trace = new HttpTraceData();
    /**
     * Server seconds minus local seconds, learned from a 513 response and shared by every task.
     */
    public static volatile long timeOffset = 0L;
    /**
     * Zero leaves the HttpRequest's own timeout in place.
     */
    private int timeout;

    /**
     * Shared by all tasks; when set, it receives the trace of each request that was not cancelled.
     */
    private static HttpTraceListener traceListener;
    private @Nullable HttpRequestListener listener;
    private Object[] taskParams;
    private boolean previewEnabled;

    /**
     * Performs one attempt and returns either synthetic data or data parsed from the body. Non-200
     * HTTP codes become fixed JSON whose Status names the failure class, while a 200 body is
     * parsed into Status, Result and Message. retry is an out-parameter whose first element is set
     * to true only for a Status 513 result that carries a time field.
     */
    @Nullable
    private HttpJSONData doRequest(String url, Map params, @Nullable String fieldName, @Nullable List fileList, @NonNull HttpTraceData trace, boolean[] retry) {
        HttpRequest request = null;
        HttpResponseData response = null;
        BufferedReader reader = null;
        InputStream in = null;
        StringBuilder sb;
        JSONObject json_object;
        HttpJSONData jsonData = null;

        boolean isMultipart = false;
        Map<String, String> headers = new HashMap<>();

        String token = SdkManager.prefs.getAuth();
        // The token stored in preferences goes into the AUTH header of every request.
        headers.put("AUTH", token);
        request = new HttpRequest(url, headers, trace);
        if (this.timeout != 0) {
            request.setTimeout(this.timeout);
        }
        request.setProgressListener(this);
        try {
            // Any non-null params map, even an empty one, makes this a POST; only a null map gives
            // a GET.
            if (params != null) {
                request.post(params, fieldName, fileList);
            } else {
                request.doGet();
            }
            // Multipart uploads are neither read from nor written to the cache.
            isMultipart = (fieldName != null) && (fileList != null);
            jsonData = new HttpJSONData();
            response = request.getResponse();
            LogUtil.printLog("response code is  = " + response.getCode());
            switch (response.getCode()) {
                case HttpURLConnection.HTTP_OK:
                    in = response.getIs();
                    break;
                // When caching applies, a 404 falls back to the cached text for this url. A
                // non-empty string is wrapped as Result with Status 200; otherwise a fixed 404
                // message is returned.
                case HttpURLConnection.HTTP_NOT_FOUND:
                    if (cacheable && !isMultipart) {
                        String result = loadCache(url, params);
                        if (!TextUtils.isEmpty(result)) {
                            jsonData = parseJson(String.format("{'Status':200,'Result':%s}", result));
                        } else {
                            jsonData = parseJson("{'Status':404,'Result':{'Message':'连接服务器失败，请检查网络设置'}}");
                        }
                        break;
                    }
                    jsonData = parseJson("{'Status':404,'Result':{'Message':'连接服务器失败，请检查网络设置'}}");
                    break;
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    jsonData = parseJson("{'Status':300,'Result':{'Message':'您的请求被运营商跳转了，请稍后重试'}}");
                    break;
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    jsonData = parseJson("{'Status':408,'Result':{'Message':'连接超时，请稍后重试'}}");
                    break;
                // Any other code, for example 403 or 500, becomes a fixed Status 500 message.
                default:
                    jsonData = parseJson("{'Status':500,'Result':{'Message':'服务器返回数据错误'}}");
                    break;
            }

            // Non-200 responses return the synthetic data here, and the finally block still closes
            // the streams and disconnects.
            if (response.getCode() != HttpURLConnection.HTTP_OK) {
                return jsonData;
            }

            try {
                trace.setInputStart();
                // Lines are rejoined with newlines, which JSONObject skips as whitespace.
                reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                trace.setInputEnd();
                json_object = new JSONObject(sb.toString());
                // getInt and getJSONObject throw JSONException when Status or Result is missing or
                // has the wrong type, and the catch below turns that into a Status 500 result.
                jsonData.setStatus(json_object.getInt("Status"));
                JSONObject resultObj = json_object.getJSONObject("Result");
                jsonData.setResult(resultObj);
                jsonData.setErrormsg(resultObj.optString("Message"));

                switch (jsonData.getStatus()) {
                    case 200:
                        // Only a successful, non-multipart response with a Result updates the
                        // cache, which stores the Result text.
                        if (cacheable && !isMultipart && (jsonData.getResult() != null)) {
                            saveCache(url, params, jsonData.getResult().toString());
                        }
                        break;
                    case 513:
                        // Server time differs from the local clock: remember the offset and ask the caller to retry
                        JSONObject jsonResult = jsonData.getResult();
                        if (jsonResult != null && jsonResult.has("time")) {
                            retry[0] = true;
                            // The local clock is converted to seconds, so a server time of 1000
                            // against a local 990 gives an offset of 10.
                            timeOffset = jsonResult.optLong("time") - (System.currentTimeMillis() / 1000);
                        }
                        break;
                    default:
                        break;
                }
            } catch (IOException e) {
                // A read failure after a 200 reports the same 404 message as a failed connection.
                // Interrupted reads, which include socket timeouts, are not printed.
                jsonData = parseJson("{'Status':404,'Result':{'Message':'连接服务器失败，请检查网络设置'}}");
                if (!(e instanceof InterruptedIOException)) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                jsonData = parseJson("{'Status':500,'Result':{'Message':'服务器返回数据错误'}}");
                e.printStackTrace();
            }
        } finally {
            // Runs on every path, including the early return for non-200 codes.
            StreamUtil.closeQuietly(reader);
            StreamUtil.closeQuietly(in);
            if (response != null) {
                StreamUtil.closeQuietly(response.getIs());
                HttpURLConnection conn = response.getConnection();
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return jsonData;
    }

    /**
     * Skipped for cancelled tasks. A request whose end minus start is 3000 or more is logged with
     * its url, its method query parameter and its params before the trace goes to the shared
     * listener.
     */
    private void reportTrace(HttpTraceData trace) {
        if (isCancelled()) {
            return;
        }
        if ((trace.getEndLong() - trace.getStartLong()) >= 3000L) {
            android.util.Log.e("HttpRequestTask", "Http request consume too much time!");
            android.util.Log.e("HttpRequestTask", "Http request start = " + trace.getStart() + ", real = " + trace.getRealStart() + ", end = " + trace.getEnd());
            android.util.Log.e("HttpRequestTask", "Http request url = " + trace.getUrl());
            android.util.Log.e("HttpRequestTask", "Http request method = " + StreamUtil.getQueryParam(trace.getUrl(), "method"));
            android.util.Log.e("HttpRequestTask", "Http request params = " + trace.getParams());
        }
        if (traceListener != null) {
            traceListener.onTrace(trace);
        }
    }

    /**
     * Parses both the constant error strings and cached bodies, and org.json accepts their single
     * quotes. A missing Status reads as 0, a missing Result gets a fixed parse-error message, and
     * text that is not JSON makes this return null.
     */
    static HttpJSONData parseJson(String data) {

        JSONObject json_object;
        HttpJSONData http_json = null;
        try {
            json_object = new JSONObject(data);
            http_json = new HttpJSONData();
            http_json.setStatus(json_object.optInt("Status"));
            JSONObject resultObj = json_object.optJSONObject("Result");
            http_json.setResult(resultObj);
            if (resultObj != null) {
                http_json.setErrormsg(resultObj.optString("Message"));
            } else {
                http_json.setErrormsg("JSON解析出错");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return http_json;
    }

    private static void saveCache(String url, Map params, String results) {
    }

    static String loadCache(String url, Map params) {
        return "";
    }

    private String resolveUrl(String url, Map params) {
        StringBuilder urlStr = new StringBuilder();
        urlStr.append(url);
        return urlStr.toString();
    }

    /**
     * params is positional: the url, then an optional params map, field name and file list. A null
     * array skips the request and returns null without reporting a trace. The loop makes a second
     * attempt only when the first set the retry flag, by which point timeOffset is already
     * updated.
     */
    @Nullable
    protected HttpJSONData executeRequest(@Nullable Object... params) {
        HttpJSONData result = null;
        String url;
        Map<String, String> reqParams;
        String fieldName = null;
        List fileList = null;
        if (params != null) {
            trace.setRealStart();
            url = (String) params[0];
            reqParams = (Map<String, String>) (params.length > 1 ? params[1] : null);
            fieldName = (String) (params.length > 2 ? params[2] : null);
            fileList = (List) (params.length > 3 ? params[3] : null);
            boolean[] retry = new boolean[1];
            // At most one retry, after the server time offset was updated
            for (int i = 0; i <= 1; i++) {
                String resolvedUrl = this.resolveUrl(url, reqParams);
                LogUtil.printLog("url = " + resolvedUrl);
                LogUtil.printLog("post params = " + reqParams);
                result = doRequest(resolvedUrl, reqParams, fieldName, fileList, trace, retry);
                if (!retry[0]) {
                    break;
                }
            }
            // A preview that has not fired yet is removed, so it cannot arrive after the real
            // result.
            cancelCachePreview();
            trace.setEnd();
            reportTrace(trace);
        }
        return result;
    }

    @NonNull
    public HttpRequestTask setListener(HttpRequestListener listener) {
        this.listener = listener;
        return this;
    }

    public void cancelCachePreview() {
        this.handler.removeMessages(MSG_CACHE_PREVIEW);
    }

    /**
     * Posts a delayed message carrying this task, the resolved url and a HashMap copy of params,
     * which the Bundle needs as a Serializable. Nothing is posted unless caching and preview are
     * both enabled and the request is not multipart.
     */
    public void scheduleCachePreview(String url, @Nullable Map params, @Nullable String field, @Nullable List files) {
        boolean isMultipart = (field != null && files != null);
        if (this.cacheable && this.previewEnabled && !isMultipart) {
            Message message = this.handler.obtainMessage(MSG_CACHE_PREVIEW, this);
            message.getData().putString("url", this.resolveUrl(url, params));
            if (params != null) {
                message.getData().putSerializable("params", new HashMap(params));
            }
            this.handler.sendMessageDelayed(message, CACHE_PREVIEW_DELAY);
        }
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    /**
     * Public wrapper over the protected publishProgress; the value reaches the listener on the
     * main thread through deliverProgress.
     */
    public void reportProgress(int value) {
        super.publishProgress(value);
    }

    @CallSuper
    @Override
    protected void onPreExecute() {
        // taskParams follows the same positional layout as executeRequest's params, and the
        // preview is scheduled before the trace start is stamped.
        if (this.taskParams != null) {
            this.scheduleCachePreview((String) this.taskParams[0], (Map) (this.taskParams.length > 1 ? this.taskParams[1] : null), (String) (this.taskParams.length > 2 ? this.taskParams[2] : null), (List) (this.taskParams.length > 3 ? this.taskParams[3] : null));
        }
        this.trace.setStart();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Nullable
    @Override
    protected HttpJSONData doInBackground(@Nullable Object[] params) {
        return this.executeRequest(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        this.deliverProgress(values);
    }

    @Override
    protected void onPostExecute(HttpJSONData httpJSONData) {
        this.deliverResult(httpJSONData);
    }

    @Override
    protected void onCancelled(HttpJSONData httpJSONData) {
        this.deliverCancel(httpJSONData);
    }

    /**
     * Clearing the listener drops any later deliveries.
     */
    @Override
    protected void onCancelled() {
        this.listener = null;
    }

    /**
     * Only the first progress value reaches the listener, so values must hold at least one
     * element.
     */
    protected void deliverProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    /**
     * Called by onPostExecute and also by RequestHandler for a cache preview, so a listener may
     * receive onComplete twice: first with data flagged as a preview, then with the network
     * result.
     */
    protected void deliverResult(HttpJSONData result) {
        super.onPostExecute(result);
        LogUtil.printLog("onPostExecute mHttpRequestListener = " + listener);
        HttpRequestListener listener = this.listener;
        LogUtil.printLog("onPostExecute listener = " + listener);
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    /**
     * After notifying, the listener is cleared so no further callbacks reach it.
     */
    protected void deliverCancel(HttpJSONData result) {
        if (listener != null) {
            listener.onCancelled(result);
        }
        this.listener = null;
    }
}
