/*
 * Collects the timing and outcome of one HTTP exchange: a type, URL, params, status code, last
 * error text and a set of time-of-day stamps. Each setter that takes no argument stamps the
 * current wall-clock time. setStart and setEnd also store epoch milliseconds, so a duration in
 * milliseconds is getEndLong() minus getStartLong(). HttpRequest stamps the DNS, TCP, request and
 * response pairs around its steps.
 */
package com.lanverix.http;

import android.support.annotation.Nullable;

import com.lanverix.utils.JsonInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class HttpTraceData implements JsonInterface
{
	/**
	 * Formats time of day only, to the millisecond, such as 14:03:07.125. Stamps taken on
	 * different days cannot be ordered from these strings, and one formatter is shared by all
	 * instances.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"HH:mm:ss.SSS", Locale.CHINA);

	int code;
	String type;
	String url;
	Map params;

	/**
	 * Holds toString() of the last throwable given to setError; each later error overwrites it.
	 */
	String error;
	String z00Start;
	String z01RealStart;
	String z02End;
	/**
	 * Epoch milliseconds set only by setStart and setEnd. Both are 0 until then, so subtracting
	 * them before both calls gives no real duration.
	 */
	long z03StartLong;
	long z04EndLong;
	String z10DnsStart;

	String z11DnsEnd;
	String z20TcpStart;
	String z21TcpEnd;
	String z30RequestStart;
	String z31RequestEnd;
	String z40ResponseStart;
	String z41ResponseEnd;
	String z50InputStart;
	String z51InputEnd;

	/**
	 * Formats the moment of the call with FORMAT; every stamping setter uses it.
	 */
	private String current()
	{
		return FORMAT.format(new Date());
	}

	public int getCode()
	{
		return code;
	}

	public String getDnsEnd()
	{
		return z11DnsEnd;
	}

	public String getDnsStart()
	{
		return z10DnsStart;
	}

	public String getEnd()
	{
		return z02End;
	}

	public long getEndLong()
	{
		return z04EndLong;
	}

	public String getError()
	{
		return error;
	}

	public String getInputEnd()
	{
		return z51InputEnd;
	}

	public String getInputStart()
	{
		return z50InputStart;
	}


	public Map getParams()
	{
		return this.params;
	}

	public String getRealStart()
	{
		return z01RealStart;
	}

	public String getRequestEnd()
	{
		return z31RequestEnd;
	}

	public String getRequestStart()
	{
		return z30RequestStart;
	}

	public String getResponseEnd()
	{
		return z41ResponseEnd;
	}

	public String getResponseStart()
	{
		return z40ResponseStart;
	}

	public String getStart()
	{
		return z00Start;
	}

	public long getStartLong()
	{
		return z03StartLong;
	}

	public String getTcpEnd()
	{
		return z21TcpEnd;
	}

	public String getTcpStart()
	{
		return z20TcpStart;
	}

	public String getType()
	{
		return type;
	}

	public String getUrl()
	{
		return url;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setDnsEnd()
	{
		z11DnsEnd = current();
	}

	public void setDnsStart()
	{
		z10DnsStart = current();
	}

	public void setEnd()
	{
		z02End = current();
		z04EndLong = System.currentTimeMillis();
	}

	/**
	 * Passing null clears any error recorded earlier.
	 */
	public void setError(@Nullable Throwable e)
	{
		error = e != null ? e.toString() : null;
	}

	public void setInputEnd()
	{
		z51InputEnd = current();
	}

	public void setInputStart()
	{
		z50InputStart = current();
	}


	public void setParams(Map params)
	{
		this.params = params;
	}

	public void setRealStart()
	{
		z01RealStart = current();
	}

	public void setRequestEnd()
	{
		z31RequestEnd = current();
	}

	public void setRequestStart()
	{
		z30RequestStart = current();
	}

	public void setResponseEnd()
	{
		z41ResponseEnd = current();
	}

	public void setResponseStart()
	{
		z40ResponseStart = current();
	}

	/**
	 * Stores both the readable stamp and the epoch value, so the start can be shown and also used
	 * in arithmetic.
	 */
	public void setStart()
	{
		z00Start = current();
		z03StartLong = System.currentTimeMillis();
	}

	public void setTcpEnd()
	{
		z21TcpEnd = current();
	}

	public void setTcpStart()
	{
		z20TcpStart = current();
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

}
