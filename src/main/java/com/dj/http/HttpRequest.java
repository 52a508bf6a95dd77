/*
 * Performs one HTTP exchange as a Runnable on HttpAgent's pool and reports the outcome to a
 * PayBase. The PayBase constructor reads method, URL and parameter list from the payment object,
 * so its parameters must already be signed. The other constructor takes the values directly and
 * has no callback. run posts the parameters as a UTF-8 form body and treats 2xx and 3xx as
 * success. It passes the trimmed body to onSuccess, the status code to onFailure, and turns
 * exceptions into onException with a fixed message.
 */
package com.dj.http;

import com.dj.pay.base.PayBase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * 
 * @Description http请求
 * 
 */
public class HttpRequest implements Runnable {

	private HttpClient httpClient = null;
	private String url = null;
	private List<NameValuePair> params;
	public static final String HTTP_CONTENT_ENCODING = "UTF-8";
	private PayBase pb;
	private int method;

	/**
	 * @param client
	 *            client
	 * @param pb
	 *            Payment类
	 */
	public HttpRequest(HttpClient client, PayBase pb) {
		this.httpClient = client;
		// Method and URL are copied now; the parameter list is the same List object PayBase holds
		// in params_list.
		this.method = pb.getMethod();
		this.url = pb.getUrl();
		this.params = pb.getParams();
		this.pb = pb;
	}

	/**
	 * @param client
	 *            client
	 * @param url
	 *            请求地址
	 * @param method
	 *            请求方式
	 * @param params
	 *            参数
	 */
	public HttpRequest(HttpClient client, String url, int method,
			List<NameValuePair> params) {
		this.httpClient = client;
		this.method = method;
		this.url = url;
		this.params = params;
	}
	
	/**
	 * Success means 200 to 399: 200 and 302 return true, while 199, 404 and 500 return false.
	 */
	private boolean isHttpSuccessExecuted(HttpResponse response){
		int code =response.getStatusLine().getStatusCode();
		return (code>199&&code<400)?true:false;
	}
	

	/**
	 * A request made without a PayBase is sent all the same; its reply goes to no one.
	 */
	@Override
	public void run() {
		// Matches against PayBase.GET (1) and PayBase.POST (2); any other value leaves run without
		// sending anything.
		switch (method) {
		case PayBase.GET:
			break;
		case PayBase.POST:
			HttpPost post = new HttpPost(url);
			HttpResponse httpResponse = null;
			try {
				// Encodes the pairs as application/x-www-form-urlencoded in UTF-8; an unsupported
				// charset throws UnsupportedEncodingException, handled below.
				post.setEntity(new UrlEncodedFormEntity(params,
						HTTP_CONTENT_ENCODING));
				if (post != null) {
					httpResponse = httpClient.execute(post);
					if (isHttpSuccessExecuted(httpResponse)) {
						HttpEntity entity = httpResponse.getEntity();
						// Reading the body to its end consumes the entity, which lets the
						// connection go back to the pool.
						String result = EntityUtils.toString(entity)
								.trim();
						if (pb != null) {
							pb.onSuccess(result);
						}
					} else {
						// On failure the body is never read, so abort releases the leased
						// connection.
						post.abort();
						if (pb != null) {
							// The status code is appended to the message, for example 500 for a
							// server error.
							pb.onFailure("请求支付http异常"
									+ httpResponse.getStatusLine().getStatusCode());
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				if (pb != null) {
					pb.onException("编码异常");
				}
			} catch (ClientProtocolException e) {
				// ClientProtocolException and UnsupportedEncodingException both extend
				// IOException, so these clauses must stay above the IOException one or they would
				// never be reached.
				if (pb != null) {
					pb.onException("请求超时");
				}
			} catch (IOException e) {
				// Catches every other IOException, including connect, read and pool-lease timeouts
				// from HttpAgent's settings.
				if (pb != null) {
					pb.onException("网络连接错误");
				}
			}
			break;
		}
	}

}
