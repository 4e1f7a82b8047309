/*
 * Wraps an org.json JSONObject with forgiving typed getters. Each getter looks up a key and
 * returns null or a default given by the caller, instead of throwing, when the wrapped object is
 * null, the key is absent or the value cannot be converted. Nested objects and arrays of objects
 * are wrapped again in this class, so callers read them the same way. The fixed keys "msgcode",
 * "body" and "depts" have shortcut getters. The raw text is kept only when the object is built
 * from a string, and a map of request parameters can be attached to the parsed result.
 */
package cn.com.ixvelor.login;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java版JSONObject处理帮助器<br>
 */
public class TopsJSonObject_New {
	// 返回数据结果的JSONObject对象
	private JSONObject curJson = null;
	// Web请求命令集合
	private Map<String, String> httpCmdParameters = null; 
	// 原始的JSON字符串
	private String rawJSONString ;
	
	/**
	 * Malformed text throws JSONException out of the constructor. The raw string has already been
	 * stored by then, but the object is never returned.
	 */
	public TopsJSonObject_New(String jsonMsg) throws JSONException {
		this.rawJSONString = jsonMsg;
		this.curJson = new JSONObject(jsonMsg);
	}

	/**
	 * When built from a JSONObject, rawJSONString stays null until setRawJSONString is called.
	 */
	public TopsJSonObject_New(JSONObject jobj) {
		this.curJson = jobj;
	}

	public JSONObject getCurJson() {
		return curJson;
	}
	
	public int getTopsInt(String keyName, int defaultValue) {
		int rs = defaultValue;
		if (this.curJson != null && this.curJson.has(keyName)) {
			try {
				// org.json converts numeric strings and truncates decimals here, so "12" gives 12
				// and 3.7 gives 3. Text that is not a number falls back to the default.
				rs = this.curJson.getInt(keyName);
			} catch (JSONException e) {
				rs = defaultValue;
			}
		}
		return rs;
	}
	
	public JSONArray getTopsJSONArray(String keyName) {
		JSONArray rs = null;
		if (this.curJson != null && this.curJson.has(keyName)) {
			try {
				rs = this.curJson.getJSONArray(keyName);
			} catch (JSONException e) {
				rs = null;
			}
		}
		return rs;
	}
	
	/**
	 * 获取JSONArray对象转TopsJSONObject对象列表
	 * @param keyName
	 * @return
	 */
	public List<TopsJSonObject_New> getTopsJSONList(String keyName) {
		List<TopsJSonObject_New> rs = null;
		if (this.curJson == null) {
			rs = null;
		} else {
			if (!this.curJson.has(keyName)) {
				rs = null;
			} else {
				try {
					// A single element that is not an object makes the whole result null.
					// getResultSetObject and getDeptsObject behave differently: they skip such
					// elements and keep the rest.
					JSONArray jarray = this.curJson.getJSONArray(keyName);
					rs = new ArrayList<TopsJSonObject_New>();
					for (int i = 0; i < jarray.length(); i++) {
						rs.add(new TopsJSonObject_New(jarray.getJSONObject(i)));
					}
				} catch (JSONException e) {
					rs = null;
				}
			}
		}
		return rs;
	}
	
	public JSONObject getTopsJSONObject(String keyName) {
		JSONObject rs = null;
		if (this.curJson != null && this.curJson.has(keyName)) {
			try {
				rs = this.curJson.getJSONObject(keyName);
			} catch (JSONException e) {
				rs = null;
			}
		}
		return rs;
	}

	public boolean isTopsJSONObject(String keyName) {
		boolean rs = false;
		// Only checks that the key is present, so this is true for any value under the key,
		// including a string, a number or a JSON null.
		if (this.curJson != null && this.curJson.has(keyName)) {
			rs = true;
		}
		return rs;
	}
	
	public TopsJSonObject_New getTopsJSON(String keyName) {
		TopsJSonObject_New rs = null;
		if (this.curJson != null && this.curJson.has(keyName)) {
			try {
				rs = new TopsJSonObject_New(this.curJson.getJSONObject(keyName));
			} catch (JSONException e) {
				rs = null;
			}
		}
		return rs;
	}

	public long getTopsLong(String keyName, long defaultValue) {
		long rs = defaultValue;
		if (this.curJson != null && this.curJson.has(keyName)) {
			try {
				rs = this.curJson.getLong(keyName);
			} catch (JSONException e) {
				rs = defaultValue;
			}
		}
		return rs;
	}

	public String getTopsString(String keyName) {
		String rs = null;
		if (this.curJson != null && this.curJson.has(keyName)) {
			try {
				// getString converts non-string values to text, so a number 5 comes back as "5".
				rs = this.curJson.getString(keyName);
			} catch (JSONException e) {
				rs = null;
			}
		}
		return rs;
	}
	
	public Date getTopsDateTimeByTimestamp(String keyName) {
		Date dt = null;
		if (this.curJson != null && this.curJson.has(keyName)) {
			try {
				long tmpValue = this.curJson.getLong(keyName);
				// A timestamp of 0 gives null instead of the epoch date. Values that are not
				// numbers are caught below and also give null.
				if (tmpValue != 0) {
					dt = new Date(tmpValue);
				}
			} catch (Exception e) {
				dt = null;
			}
		}
		return dt;
	}

	/**
	 * 获取布尔值，如果err则返回false
	 * @param keyName 键名称
	 * @return boolean
	 */
	public boolean getTopsBoolean(String keyName) {
		boolean rs = false;
		// Unlike the other getters, this one skips the has() check. A missing key throws
		// JSONException, which is caught and turned into false. The string "true" is accepted as
		// true.
		if (this.curJson != null) {
			try {
				rs = this.curJson.getBoolean(keyName);
			} catch (JSONException e) {
				rs = false;
			}
		}
		return rs;
	}

	public double getTopsDouble(String keyName, double defaultValue) {
		double rs = defaultValue;
		if (this.curJson != null && this.curJson.has(keyName)) {
			try {
				rs = this.curJson.getDouble(keyName);
			} catch (JSONException e) {
				rs = defaultValue;
			}
		}
		return rs;
	}
	
	public String getMsg() {
		return getTopsString("msgcode");
	}

	public JSONArray getResultSet() {
		return getTopsJSONArray("body");
	}
	
	public List<TopsJSonObject_New> getResultSetObject() {
		List<TopsJSonObject_New> result = null;
		JSONArray jArray = getResultSet();
		if (jArray == null) {
			result = null;
		} else {
			result = new ArrayList<TopsJSonObject_New>();
			for (int i = 0; i < jArray.length(); i++) {
				try {
					// Elements that are not objects are logged and skipped, so the list can be
					// shorter than the array but is never null when "body" holds an array.
					result.add(new TopsJSonObject_New(jArray.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	public JSONArray getDepts() {
		return getTopsJSONArray("depts");
	}
	
	public List<TopsJSonObject_New> getDeptsObject() {
		List<TopsJSonObject_New> result = null;
		JSONArray jArray = getDepts();
		if (jArray == null) {
			result = null;
		} else {
			result = new ArrayList<TopsJSonObject_New>();
			for (int i = 0; i < jArray.length(); i++) {
				try {
					result.add(new TopsJSonObject_New(jArray.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	public String toString(){
		// Gives null, not the text "null", when no object is wrapped.
		return this.curJson==null?null:this.curJson.toString();
	}

	public Map<String, String> getHttpCmdParameters() {
		return httpCmdParameters;
	}

	public void setHttpCmdParameters(Map<String, String> httpCmdParameters) {
		this.httpCmdParameters = httpCmdParameters;
	}

	public String getRawJSONString() {
		return rawJSONString;
	}

	public void setRawJSONString(String rawJSONString) {
		this.rawJSONString = rawJSONString;
	}
	
	/**
	 * <b>功能描述：</b>判断Json中是否包含所有的键<br>
	 * <b>使用说明：</b>例如需要判断否包含 keyAry = {"key1","key2","key3"} 只要有一个不包含,就返回false<br>
	 * @param keyAry 键集合 例如：keyAry = {"key1","key2","key3"}
	 * @return
	 */
	public boolean isRawJSONStringContains(String[] keyAry) {
		boolean result = false;
		// A null or empty key array returns false instead of true.
		if ((null != keyAry) && (0 != keyAry.length)) {
			for (String oStr : keyAry) {
				// This is a plain substring test on the raw text, so a key also matches when it
				// appears inside a value or inside a longer key. For example, "id" matches text
				// that contains only "userid".
				if (!this.rawJSONString.contains(oStr)) {
					return false;
				}
			}
			result = true;
		}
		return result;
	}
	
}
