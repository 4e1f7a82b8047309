package com.talsabex.android.topssdk.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply, or any JSON object inside one. The reply envelope is
 * {"code":"0","msg":...,"r":{...}|[...],"rs":[...]}: code "0" is success, msg the message, r the
 * result and rs the result set. CommunicateWithServer attaches the request's parameters.
 */
public class TopsJSonObject
{
	private JSONObject curJson = null;
	private Map<String, String> httpCmdParameters = null;
	private String rawJSONString;

	/**
	 * Throws JSONException on text that is not a JSON object.
	 */
	public TopsJSonObject(String jsonMsg) throws JSONException
	{
		this.rawJSONString = jsonMsg;
		this.curJson = new JSONObject(jsonMsg);
	}

	public TopsJSonObject(JSONObject jobj)
	{
		this.curJson = jobj;
	}

	public String getErrorCode()
	{
		return getTopsString("code");
	}

	public String getMsg()
	{
		return getTopsString("msg");
	}

	/**
	 * The result object "r", or null when r is absent or an array.
	 */
	public JSONObject getResult()
	{
		return curJson == null ? null : curJson.optJSONObject("r");
	}

	public TopsJSonObject getResultObject()
	{
		JSONObject r = getResult();
		return r == null ? null : new TopsJSonObject(r);
	}

	/**
	 * The result set "rs", or "r" when that is an array; null when there is neither.
	 */
	public List<TopsJSonObject> getResultSetObject()
	{
		if (curJson == null)
		{
			return null;
		}
		JSONArray rs = curJson.optJSONArray("rs");
		if (rs == null)
		{
			rs = curJson.optJSONArray("r");
		}
		return rs == null ? null : toList(rs);
	}

	public String getTopsString(String keyName)
	{
		if (curJson == null || !curJson.has(keyName) || curJson.isNull(keyName))
		{
			return null;
		}
		return curJson.optString(keyName, null);
	}

	/**
	 * The default when the key is missing or not a number; numeric strings are read.
	 */
	public int getTopsInt(String keyName, int defaultValue)
	{
		if (curJson == null || !curJson.has(keyName))
		{
			return defaultValue;
		}
		try
		{
			return curJson.getInt(keyName);
		} catch (JSONException e)
		{
			return defaultValue;
		}
	}

	public long getTopsLong(String keyName, long defaultValue)
	{
		if (curJson == null || !curJson.has(keyName))
		{
			return defaultValue;
		}
		try
		{
			return curJson.getLong(keyName);
		} catch (JSONException e)
		{
			return defaultValue;
		}
	}

	/**
	 * False when missing or not a boolean ("true"/"false" strings are read).
	 */
	public boolean getTopsBoolean(String keyName)
	{
		return curJson != null && curJson.optBoolean(keyName, false);
	}

	public TopsJSonObject getTopsJSON(String keyName)
	{
		JSONObject o = curJson == null ? null : curJson.optJSONObject(keyName);
		return o == null ? null : new TopsJSonObject(o);
	}

	public JSONArray getTopsJSONArray(String keyName)
	{
		return curJson == null ? null : curJson.optJSONArray(keyName);
	}

	/**
	 * Null when the key is missing or not an array of objects.
	 */
	public List<TopsJSonObject> getTopsJSONList(String keyName)
	{
		JSONArray a = getTopsJSONArray(keyName);
		return a == null ? null : toList(a);
	}

	/**
	 * A value in milliseconds since 1970; 0, missing or unreadable gives null.
	 */
	public Date getTopsDateTimeByTimestamp(String keyName)
	{
		long t = getTopsLong(keyName, 0);
		return t == 0 ? null : new Date(t);
	}

	private static List<TopsJSonObject> toList(JSONArray a)
	{
		List<TopsJSonObject> list = new ArrayList<TopsJSonObject>();
		for (int i = 0; i < a.length(); i++)
		{
			JSONObject o = a.optJSONObject(i);
			if (o == null)
			{
				return null;
			}
			list.add(new TopsJSonObject(o));
		}
		return list;
	}

	public Map<String, String> getHttpCmdParameters()
	{
		return httpCmdParameters;
	}

	public void setHttpCmdParameters(Map<String, String> httpCmdParameters)
	{
		this.httpCmdParameters = httpCmdParameters;
	}

	/**
	 * The reply's text as it came, also when it was not a JSON object.
	 */
	public String getRawJSONString()
	{
		return rawJSONString == null && curJson != null ? curJson.toString() : rawJSONString;
	}

	public void setRawJSONString(String rawJSONString)
	{
		this.rawJSONString = rawJSONString;
	}

	@Override
	public String toString()
	{
		return curJson == null ? String.valueOf(rawJSONString) : curJson.toString();
	}
}
