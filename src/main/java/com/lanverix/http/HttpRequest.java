/*
 * Sends one GET or POST over HttpURLConnection and leaves the outcome in an HttpResponseData that
 * getResponse returns. Each public entry point, doGet or post, loops up to retryCount times. Every
 * attempt runs prepareConnection (open, timeouts, headers), connects, writes any body, and then
 * readResponse stores the status, content type and body stream. The HttpTraceData passed in is
 * stamped at each stage and given the last error. A POST goes as url-encoded form data, or as a
 * multipart body with progress reports to the listener when a file field and a file list are both
 * given.
 */
package com.lanverix.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;
import com.lanverix.utils.DeviceUtil;
import com.lanverix.utils.StreamUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpRequest
{
	private String url;
	private int timeout;
	private HttpURLConnection connection;
	private HttpResponseData response;
	private Map headers;
	private SSLContext sslContext;
	/** "user:password", sent Base64-encoded in a Basic Authorization header; null sends none. */
	private String basicAuth;
	/**
	 * Upper bound on attempts per call; the constructor sets it to 1 and nothing here changes it,
	 * so each loop makes a single try.
	 */
	private int retryCount;
	private HttpRequestTask listener;

	/**
	 * Last upload percentage, 0 to 100, written by postMultipart as bytes go out.
	 */
	private int progress;
	/**
	 * Taken from the URL at construction; it stays null if the URL is malformed.
	 */
	private String host;
	private HttpTraceData trace;

	public HttpRequest(String url, Map headers, HttpTraceData trace)
	{
		this(url, headers, null, trace);
	}

	/**
	 * A malformed URL is only logged here; opening it later fails again in openConnection and
	 * surfaces as an HttpException.
	 */
	public HttpRequest(String url, Map headers, String basicAuth, HttpTraceData trace)
	{
		this.trace = trace;
		retryCount = 1;
		timeout = 30000;
		response = new HttpResponseData();
		this.url = url;
		this.headers = headers;
		this.basicAuth = basicAuth;
		try
		{
			this.host = new URL(url).getHost();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Predicts the size of the file parts for the progress math: for each file, the boundary line,
	 * the buildPartHeader text, the blank line, the file size and the trailing CRLF. It must match
	 * what postMultipart writes. A null list gives 0. Example: 100 characters of part header and a
	 * 700-byte file add 802.
	 */
	private int calculateUploadLength(String name, List uploadFileList)
	{
		int totalLength = 0;
		if (uploadFileList != null)
		{
			for (String filePath : (List<String>) uploadFileList)
			{
				File file = new File(filePath);
				StringBuilder partHeader = new StringBuilder("-----------haodou\r\n");
				partHeader.append(buildPartHeader(name, file.getName())).append(
						"\r\n");
				totalLength += partHeader.length() + (int) file.length()
						+ "\r\n".length();
			}
		}
		return totalLength;
	}

	/**
	 * Builds a part header ending in CRLF; callers append one more CRLF to form the blank line
	 * before the content. With name "a" and no file name it yields Content-Disposition: form-data;
	 * name="a" and a CRLF. A non-empty file name adds the filename and an application/octet-stream
	 * Content-Type line.
	 */
	private String buildPartHeader(String name, String fileName)
	{
		StringBuilder partHeader = new StringBuilder(
				"Content-Disposition: form-data; name=\"" + name + "\"");
		if (!TextUtils.isEmpty(fileName))
		{
			partHeader.append("; filename=\"" + fileName + "\"\r\n");
			partHeader.append("Content-Type: application/octet-stream");
		}
		partHeader.append("\r\n");
		return partHeader.toString();
	}

	/**
	 * Any I/O error from parsing or opening the URL is rethrown as HttpException with the same
	 * message, so callers handle a single failure type.
	 */
	private void openConnection(String urlString)
			throws HttpException
	{
		try
		{
			URL url = new URL(urlString);
			switch (url.getProtocol())
			{
				case "http":
					this.connection = ((HttpURLConnection) url.openConnection());
					break;
				case "https":
					// Without an SSLContext, the platform's default socket factory and its trusted
					// certificates are used.
					this.connection = ((HttpsURLConnection) url.openConnection());
					this.response.setConnection(this.connection);
					if (this.sslContext != null)
					{
						((HttpsURLConnection) this.connection).setSSLSocketFactory(this.sslContext.getSocketFactory());
					}
					break;
				default:
					throw new HttpException("not support protocol");
			}
		}
		catch (IOException e)
		{
			throw new HttpException(e.getMessage());
		}
	}

	/**
	 * Sends params as a url-encoded body and returns right after readResponse on success. On
	 * IOException the code becomes 408 for a timeout or 404 for other failures, and the loop tries
	 * again. A non-timeout interrupt ends the call without touching the code.
	 */
	private void postForm(Map params)
	{
		PrintWriter writer = null;
		String postData = encodeParams(params);

		for (int idx = 0; idx < this.retryCount; idx++)
		{
			try
			{
				prepareConnection();
				trace.setTcpStart();
				this.connection.setDoOutput(true);
				this.connection.setRequestMethod("POST");
				// Fixed-length mode needs the exact byte count up front. It matches because the
				// writer below also encodes as UTF-8; for example, "a=1&b=" is 6 bytes.
				this.connection.setFixedLengthStreamingMode(postData.getBytes("UTF-8").length);
				this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				this.connection.connect();
				trace.setTcpEnd();
				trace.setRequestStart();
				writer = new PrintWriter(new OutputStreamWriter(this.connection.getOutputStream(), "UTF-8"));
				writer.print(postData);
				// Closing the writer flushes the whole body before the response is read; the
				// finally block closes it again quietly for the failure path.
				writer.close();
				trace.setRequestEnd();
				readResponse();
				return;
			}
			catch (IOException e)
			{
				trace.setError(e);
				// timeouts and other I/O failures are retried; an interrupt ends the request
				if (e instanceof InterruptedIOException)
				{
					if (e instanceof SocketTimeoutException)
					{
						e.printStackTrace();
						this.response.setCode(408);
					}
					else
					{
						LogUtil.printLog("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, post method=" + StreamUtil.getQueryParam(this.url, "method"));
						return;
					}
				}
				else
				{
					e.printStackTrace();
					this.response.setCode(404);
				}
			}
			finally
			{
				StreamUtil.closeQuietly(writer);
			}
		}
	}

	/**
	 * Renders each non-file field as a boundary line, a header, a blank line, the value and a
	 * CRLF. Keys and values must be Strings or the casts fail.
	 */
	private String buildFormFields(Map fields)
	{
		StringBuilder formFields = new StringBuilder();
		for (Iterator iterator = fields.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry<?, ?> field = (Map.Entry<?, ?>) iterator.next();
			String name = (String) field.getKey();
			String value = (String) field.getValue();
			formFields.append("-----------haodou\r\n");
			formFields.append(buildPartHeader(name, null));
			formFields.append("\r\n");
			formFields.append(value);
			formFields.append("\r\n");
		}
		return formFields.toString();
	}

	/**
	 * Streams the form fields, then each file, then the closing boundary, reporting progress after
	 * every write. It follows the same retry and status rules as postForm, except that a
	 * NullPointerException is recorded and ends the upload without another try.
	 */
	private void postMultipart(Map params, String fileParamsName, List files)
	{
		String formFields = buildFormFields(params);
		// Progress denominator, made of form characters plus the predicted file parts. When it is
		// 0, no progress is computed, which avoids dividing by zero.
		int totalLength = formFields.length() + calculateUploadLength(fileParamsName, files);
		DataOutputStream printStream = null;
		FileInputStream fileInputStream = null;
		int current = 0;

		for (int tryCount = 0; tryCount < this.retryCount; tryCount++)
		{
			try
			{
				prepareConnection();
				trace.setTcpStart();
				this.connection.setDoOutput(true);
				this.connection.setRequestMethod("POST");
				// The body's delimiter lines are two dashes plus this boundary, so
				// "-----------haodou" opens each part and the same text followed by "--" closes
				// the body.
				this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------haodou");
				// Replaces the "Connection: close" value that applyHeaders sets on newer
				// platforms.
				this.connection.setRequestProperty("Connection", "Keep-Alive");
				this.connection.connect();
				trace.setTcpEnd();
				trace.setRequestStart();
				printStream = new DataOutputStream(this.connection.getOutputStream());
				printStream.write(formFields.getBytes("UTF-8"));

				current += formFields.length();
				if (totalLength != 0)
				{
					// The long product keeps current*100 from overflowing int on large uploads.
					// Example: 200 characters of fields against a total of 1002 gives 20000/1002 =
					// 19 percent.
					this.progress = (int) (current * 100L / totalLength);
					if (this.listener != null)
					{
						this.listener.reportProgress(this.progress);
					}
				}
				if ((fileParamsName != null) && (files != null))
				{
					Iterator iterator = files.iterator();
					while (iterator.hasNext())
					{
						String filePath = (String) iterator.next();
						File file = new File(filePath);
						StringBuilder partHeader = new StringBuilder();
						partHeader.append("-----------haodou\r\n");
						partHeader.append(buildPartHeader(fileParamsName,
								file.getName()));
						partHeader.append("\r\n");

						printStream.write(partHeader.toString().getBytes("UTF-8"));
						current += partHeader.toString().length();
						if (totalLength != 0)
						{
							this.progress = (int) (current * 100L / totalLength);
							if (this.listener != null)
							{
								this.listener.reportProgress(this.progress);
							}
						}
						fileInputStream = new FileInputStream(file);
						byte[] buffer = new byte[8192];
						int count;
						while ((count = fileInputStream.read(buffer)) != -1)
						{
							// Thread.interrupted() also clears the flag. The cancellation is
							// thrown as a plain IOException, so the catch below handles it like
							// any other I/O failure, with code 404.
							if (Thread.interrupted())
							{
								throw new IOException("task cancel");
							}
							printStream.write(buffer, 0, count);
							current += count;
							if (totalLength != 0)
							{
								this.progress = (int) (current * 100L / totalLength);
								if (this.listener != null)
								{
									this.listener.reportProgress(this.progress);
								}
							}
						}
						StreamUtil.closeQuietly(fileInputStream);
						// Ends this file's content so the next boundary line starts on its own
						// line.
						printStream.writeBytes("\r\n");
					}
				}
				printStream.writeBytes("-----------haodou--\r\n");
				printStream.flush();
				trace.setRequestEnd();
				readResponse();
				return;
			}
			catch (IOException e)
			{
				trace.setError(e);
				// timeouts and other I/O failures are retried; an interrupt ends the upload
				if (!(e instanceof InterruptedIOException))
				{
					e.printStackTrace();
					this.response.setCode(404);
					continue;
				}
				if (e instanceof SocketTimeoutException)
				{
					e.printStackTrace();
					this.response.setCode(408);
					continue;
				}
				LogUtil.printLog("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, upload method=" + StreamUtil.getQueryParam(this.url, "method"));
				return;
			}
			catch (NullPointerException e)
			{
				trace.setError(e);
				e.printStackTrace();
				return;
			}
			finally
			{
				// Both streams are closed on every path, including the return after readResponse.
				StreamUtil.closeQuietly(fileInputStream);
				StreamUtil.closeQuietly(printStream);
			}
		}
	}

	/**
	 * Joins entries as key=value pairs separated by '&', URL-encoding both key and value. A null
	 * or empty value yields "key=", and a null map yields an empty string. Example: a→"1" and b→""
	 * give "a=1&b=" in the map's iteration order.
	 */
	private static String encodeParams(Map params)
	{
		StringBuilder formData = new StringBuilder();
		if (params != null)
		{
			int idx = 1;
			for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext(); )
			{
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
				// idx is 1 only for the first entry, so no '&' is put before it.
				if (idx == 0)
				{
					formData.append('&');
				}
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				formData.append(URLEncoder.encode(key)).append('=').append(
						!TextUtils.isEmpty(value) ? URLEncoder.encode(value) : "");
				idx = 0;
			}
		}
		return formData.toString();
	}

	/**
	 * A non-empty header map replaces the defaults entirely, so AUTH and User-Agent are sent only
	 * when no headers were given. Basic auth is added in both cases.
	 */
	private void applyHeaders()
	{
		if ((this.headers != null) && (this.headers.size() > 0))
		{
			for (Iterator iterator = this.headers.entrySet().iterator(); iterator.hasNext(); )
			{
				Map.Entry<?, ?> header = (Map.Entry<?, ?>) iterator.next();
				String name = (String) header.getKey();
				String value = (String) header.getValue();
				this.connection.setRequestProperty(name, value);
			}
		}
		else
		{
			setDefaultHeaders();
		}
		if (this.basicAuth != null)
		{
			this.connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(this.basicAuth.getBytes(), Base64.NO_WRAP));
		}
		// On API level 14 and above, every request asks the server to close the connection after
		// its reply.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			this.connection.setRequestProperty("Connection", "close");
		}
	}

	/**
	 * The same value bounds both connecting and each read: 30000 ms unless setTimeout changed it.
	 */
	private void configureTimeouts()
	{
		int t = getTimeout();
		this.connection.setDoInput(true);
		this.connection.setReadTimeout(t);
		this.connection.setConnectTimeout(t);
	}

	/**
	 * Reads only the status line and headers. The body stream goes to the response unread, and
	 * whoever takes it from getIs must consume and close it.
	 */
	private void readResponse()
			throws IOException
	{
		try
		{
			this.trace.setResponseStart();
			// getResponseCode blocks until the server's headers arrive, so the response stamps
			// measure that wait, not the body download.
			int code = this.connection.getResponseCode();
			String ct = this.connection.getContentType();
			String enc = this.connection.getContentEncoding();
			this.trace.setCode(code);
			this.response.setCode(code);
			this.response.setContentType(ct);
			InputStream is;
			// An error reply (4xx, 5xx) keeps its code; its body comes from the error stream.
			// Only an exact "gzip" encoding is unwrapped; any other body is passed through as is.
			if (enc != null && enc.equals("gzip"))
			{
				InputStream gzipStream = code >= 400 ? this.connection.getErrorStream() : this.connection.getInputStream();
				// A missing stream, such as an error reply with no body, leaves the response
				// stream null instead of being wrapped in GZIPInputStream.
				if (gzipStream == null)
				{
					is = gzipStream;
				}
				else
				{
					is = new GZIPInputStream(gzipStream);
				}
			}
			else
			{
				is = code >= 400 ? this.connection.getErrorStream() : this.connection.getInputStream();
			}
			this.trace.setResponseEnd();
			this.response.setIs(is);
		}
		catch (IOException e)
		{
			this.trace.setError(e);
			throw e;
		}
	}

	/**
	 * Used only when no custom headers were supplied; the AUTH value is read from SdkManager.prefs
	 * on every request.
	 */
	private void setDefaultHeaders()
	{
		this.connection.setRequestProperty("Charset", "UTF-8");
		this.connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
		this.connection.setRequestProperty("User-Agent", DeviceUtil.getDeviceInfo());
		this.connection.setRequestProperty("AUTH", SdkManager.prefs.getAuth());
	}

	/**
	 * The order matters: the connection must exist before timeouts and headers can be set on it,
	 * and all of these must come before connect().
	 */
	private void prepareConnection()
			throws HttpException
	{
		this.trace.setUrl(this.url);
		try
		{
			this.trace.setDnsStart();
			openConnection(this.url);
			this.trace.setDnsEnd();
			configureTimeouts();
			applyHeaders();
		}
		catch (HttpException e)
		{
			this.trace.setError(e);
			throw e;
		}
	}

	private int getTimeout()
	{
		return this.timeout;
	}

	/**
	 * Follows the same retry and status rules as postForm. No body is sent, so the request-start
	 * and request-end stamps are set back to back.
	 */
	public void doGet()
	{
		trace.setType("GET");
		for (int i = 0; i < this.retryCount; i++)
		{
			try
			{
				prepareConnection();
				trace.setTcpStart();
				this.connection.setRequestMethod("GET");
				// Allows an installed response cache, if any, to serve this GET.
				this.connection.setUseCaches(true);
				this.connection.connect();
				trace.setTcpEnd();
				trace.setRequestStart();
				trace.setRequestEnd();
				readResponse();
				return;
			}
			catch (IOException e)
			{
				trace.setError(e);
				if (!(e instanceof InterruptedIOException))
				{
					e.printStackTrace();
					this.response.setCode(404);
				}
				else if (e instanceof SocketTimeoutException)
				{
					e.printStackTrace();
					this.response.setCode(408);
				}
				else
				{
					LogUtil.printLog("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, get method=" + StreamUtil.getQueryParam(this.url, "method"));
					return;
				}
			}
		}
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public void setProgressListener(HttpRequestTask listener)
	{
		this.listener = listener;
	}

	/**
	 * Chooses multipart only when both the file field name and the list are non-null. Otherwise
	 * the list is ignored and params go as form data.
	 */
	public void post(Map params, String fileParamsName, List images)
	{
		trace.setType("POST");
		trace.setParams(params);
		if ((fileParamsName != null) && (images != null))
		{
			postMultipart(params, fileParamsName, images);
		}
		else
		{
			postForm(params);
		}
	}

	/**
	 * Returns the object filled by the last attempt. Codes 404 and 408 may be set locally with no
	 * server reply. The code stays 0 and the stream null if an interrupt ended the call before any
	 * response was recorded.
	 */
	public HttpResponseData getResponse()
	{
		return this.response;
	}
}
