/*
 * Builds one process-wide Apache HttpClient and runs HTTP requests on a two-thread pool. The
 * client uses a thread-safe connection pool, the system proxy when one is set, and fixed timeouts.
 * A PayBase request brings its own URL, method and already-signed parameter list. The map overload
 * signs the map here first. Each call wraps the request in an HttpRequest and queues it, so
 * sendRequest returns at once and the PayBase callbacks later run on a pool thread.
 */
package com.dj.http;

import android.net.Proxy;

import com.dj.pay.base.PayBase;
import com.lanverix.utils.Md5Util;
import com.dj.util.HTTPParamsUtil;
import com.dj.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * @Description 请求代理
 * 
 */

public class HttpAgent {

	/**
	 * Passed to ConnManagerParams.setTimeout: how long a request waits to lease a pooled
	 * connection before failing with an IOException.
	 */
	public static final int HTTP_HET_CONNENT_TIMEOUT = 10 * 1000;
	public static final int POOM_MAX_CONNENT = 10;
	/**
	 * Total and per-route limits are equal, so requests to a single host may use the whole pool.
	 */
	public static final int HTTP_MAX_TOTAL_CONNECTIONS = 10;
	public static final int HTTP_MAX_ROUTE_CONNECTIONS = 10;
	/**
	 * Socket read timeout: the longest wait for data on an open connection, 15 000 ms.
	 */
	public static final int HTTP_SO_TIMEOUT = 15 * 1000;
	public static final int HTTP_CONNECTION_TIMEOUT = 15 * 1000;

	private static HttpAgent sharedHttpAgent = null;
	/**
	 * Static and shared by every request from both pool threads.
	 */
	private static DefaultHttpClient client = null;
	private static ClientConnectionManager connectionManager = null;
	private ExecutorService pool = null;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static HttpAgent sharedHttpAgent() {
		if (sharedHttpAgent == null) {
			sharedHttpAgent = new HttpAgent();
		}
		return sharedHttpAgent;
	}

	private HttpAgent() {
		HttpParams params = new BasicHttpParams();
		// Proxy.getDefaultHost returns the device's default proxy host or null; when it is set,
		// every request is routed through it.
		String proxyHost = Proxy.getDefaultHost();
		if (proxyHost != null) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, Proxy.getDefaultPort()));
		}
		ConnManagerParams.setMaxTotalConnections(params,
				HTTP_MAX_TOTAL_CONNECTIONS);
		ConnManagerParams.setTimeout(params, HTTP_HET_CONNENT_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(
				params,
				new ConnPerRouteBean(HTTP_MAX_ROUTE_CONNECTIONS));
		HttpConnectionParams.setConnectionTimeout(params,
				HTTP_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HTTP_SO_TIMEOUT);
		// Maps http to port 80 and https to port 443 with the default socket factories; URLs
		// without an explicit port use these.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// A thread-safe manager is needed because the two pool threads execute on the one shared
		// client at the same time.
		connectionManager = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		client = new DefaultHttpClient(connectionManager, params);
		// At most two requests run at once; further ones wait in the executor's queue.
		pool = Executors.newFixedThreadPool(2);
	}

	/**
	 * Signs the map the same way as PayBase.builderParams. It builds the link string, appends
	 * "&key=" and the key, takes the MD5, and stores the digest under "sign" in the caller's own
	 * map. The whole map, sign included, is then sent as JSON in one form field named "params".
	 * The sign is computed before it is added, so it does not cover itself.
	 */
	private List<NameValuePair> builderParams(HashMap<String, String> params) {
		List<NameValuePair> params_list = new ArrayList<NameValuePair>();
		String md5 = Md5Util.md5(HTTPParamsUtil.createLinkString(params,
				true) + "&key=" + "YOUR_SIGN_KEY");
		params.put("sign", md5);
		params_list.add(new BasicNameValuePair("params", JSONUtil
				.simpleMapToJsonStr(params)));
		return params_list;
	}

	/**
	 * 
	 * @param pb
	 *            支付请求
	 * 
	 */
	public void sendRequest(PayBase pb) {
		// Only queues the request; its outcome arrives later through pb's callbacks.
		pool.execute(new HttpRequest(client, pb));
	}

	/**
	 * 
	 * @param url
	 *            请求地址
	 * @param method
	 *            请求方式 1为Get请求 2为POST请求
	 * @param hashMap
	 *            请求参数
	 */
	public void sendRequest(String url, int method, HashMap<String, String> hashMap) {
		// Signing runs on the caller's thread before queuing, and it adds "sign" to the hashMap
		// passed in.
		pool.execute(new HttpRequest(client, url, method, builderParams(hashMap)));
	}
}
