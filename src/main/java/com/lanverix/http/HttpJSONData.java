/*
 * Plain holder for one JSON reply: a status code, the parsed JSONObject, a request id, an error
 * message and a cache-preview flag. It does no parsing or checking of its own; whoever builds it
 * fills the fields through the constructor or the setters.
 */
package com.lanverix.http;

import android.support.annotation.NonNull;

import com.lanverix.utils.NoProguard;

import org.json.JSONObject;

public class HttpJSONData implements NoProguard
{
	private JSONObject result;
	private String request_id;
	private int status;
	private String errormsg;
	private boolean mIsCachePreview;

	public HttpJSONData()
	{
	}

	/**
	 * errormsg stays null and the cache-preview flag stays false until their setters are called.
	 */
	public HttpJSONData(int status, JSONObject result, String reqId)
	{
		this.status = status;
		this.result = result;
		this.request_id = reqId;
	}

	public String getErrormsg()
	{
		return errormsg;
	}

	public String getReqId()
	{
		return request_id;
	}

	public JSONObject getResult()
	{
		return this.result;
	}

	public int getStatus()
	{
		return this.status;
	}

	public boolean isCachePreview()
	{
		return mIsCachePreview;
	}

	public void setErrormsg(String errormsg)
	{
		this.errormsg = errormsg;
	}

	public void setIsCachePreview(boolean is)
	{
		this.mIsCachePreview = is;
	}

	public void setReqId(String id)
	{
		this.request_id = id;
	}

	public void setResult(JSONObject result)
	{
		this.result = result;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * errormsg is not included in this text, so a logged instance does not show the error message.
	 */
	@NonNull
	@Override
	public String toString()
	{
		return "HttpJSONData [status=" + status + ", result=" + result + ", isCachePreview=" + mIsCachePreview + " , request_id=" + request_id + " ]";
	}

}
