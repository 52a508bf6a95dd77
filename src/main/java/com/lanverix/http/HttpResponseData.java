/*
 * Holds one reply's status code, content type, body stream and connection. HttpRequest fills the
 * code, type and stream in readResponse, and stores the connection only in its https branch.
 */
package com.lanverix.http;

import com.lanverix.utils.NoProguard;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponseData implements NoProguard
{
	/**
	 * Either a real HTTP status or 404/408 set by HttpRequest after a failed attempt; it stays 0
	 * if nothing was recorded.
	 */
	int code;
	String contentType;
	InputStream is;
	HttpURLConnection connection;

	public HttpResponseData()
	{
	}

	/**
	 * Leaves the connection null; only the code, stream and type given here are set.
	 */
	public HttpResponseData(int code, InputStream is, String contentType)
	{
		this.code = code;
		this.is = is;
		this.contentType = contentType;
	}

	public int getCode()
	{
		return code;
	}

	public HttpURLConnection getConnection()
	{
		return connection;
	}

	public String getContentType()
	{
		return contentType;
	}

	public InputStream getIs()
	{
		return is;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setConnection(HttpURLConnection connection)
	{
		this.connection = connection;
	}

	public void setContentType(String type)
	{
		this.contentType = type;
	}

	public void setIs(InputStream is)
	{
		this.is = is;
	}
}
