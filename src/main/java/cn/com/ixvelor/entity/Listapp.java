/*
 * Shares one list of maps across the app through a static field that getList creates lazily.
 */
package cn.com.ixvelor.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class Listapp {
	private static ArrayList<HashMap<String, Object>> list;

	public static ArrayList<HashMap<String, Object>> getList() {

		if (list == null) {
			list = new ArrayList<HashMap<String, Object>>();
		}
		return list;
	}

	public void setList(ArrayList<HashMap<String, Object>> list) {
		Listapp.list = list;
	}

	/**
	 * Throws NullPointerException if it runs before getList or setList has set the list.
	 */
	public static void destroylistArrayList() {
		list.clear();
	}

	public ArrayList<HashMap<String, Object>> noticelist = new ArrayList<HashMap<String, Object>>();

}
