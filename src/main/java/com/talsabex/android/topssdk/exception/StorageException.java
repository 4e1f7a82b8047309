package com.talsabex.android.topssdk.exception;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's storage cannot take or give a file.
 */
public class StorageException extends Exception
{
	public StorageException(String msg)
	{
		super(msg);
	}

	/**
	 * The failure in the form of a server reply: {"code":"S04","msg":...}.
	 */
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("code", "S04");
			json.put("msg", getMessage());
		} catch (JSONException e)
		{
		}
		return json;
	}
}
