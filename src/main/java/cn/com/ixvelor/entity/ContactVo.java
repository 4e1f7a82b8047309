/*
 * Stores one contact as map entries so a list adapter can read them by key. The typed setters are
 * thin wrappers around put with fixed key names.
 */
package cn.com.ixvelor.entity;

import java.util.HashMap;

/**
 * 通讯录联系人：一行联系人的数据，以通讯录列表（ContactListAdapter）读取的键保存
 * <p>
 * name and mobile are the row's texts; position and image start empty, as a phone contact has
 * neither a post nor a picture; key is the initial letter the list is sorted by.
 */
public class ContactVo extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public ContactVo() {
		put("position", "");
		put("image", "");
	}

	/**
	 * Casts to String, so a non-string value under "key" throws ClassCastException.
	 */
	public String getKey() {
		return (String) get("key");
	}

	public void setKey(String key) {
		put("key", key);
	}

	public void setName(String name) {
		put("name", name);
	}

	public void setMoblie(String moblie) {
		put("mobile", moblie);
	}

	/**
	 * Stored as a boxed Boolean, unlike the string entries.
	 */
	public void setLocal(boolean local) {
		put("local", local);
	}
}
