/*
 * Turns a class name into the table "t_" plus the lowercased name, opens a new ChatDbAdapter for
 * that one call, hands the query, insert or delete to it and closes it again. getAllbyasc reads
 * rows back as objects of a class in this package, built by reflection through a no-argument
 * constructor and String setters.
 */
package cn.com.ixvelor.yxt.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import cn.com.ixvelor.yxt.adapter.ChatDbAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 与数据库关联的一些方法。在类里的使用方法是： 创建ChatDbSERVICE对象，使用对象的方法
 */
public class ChatDbService {

	// 聊天记录数组属性
	public static final String[] CHATONECOLNAMES = new String[] { "id",
		"olnum", "total", "chatfromname", "chatfromtype", "groupid",
		"shortmsg", "showsendtime", "imageurl", "roletype", "lessontype",
		"usersex", "mobile", "mobile1", "shortnum", "nodetype" };

	/**
	 * Used only to build a fresh ChatDbAdapter in each method, so no database connection is kept
	 * between calls.
	 */
	public Context mContext;

	public ChatDbService(Context context) {
		this.mContext = context;
	}

	/**
	 * 查询所有记录，按属性名反射填充对象
	 */
	public List getAllbyasc(String classname, String ordercol,
			String[] whereclause, String[] wherestr) {
		Object newobj = null;
		List list = new ArrayList();
		ChatDbAdapter rid = new ChatDbAdapter(mContext);
		rid.open();
		// Example: classname "ChatOne" gives table "t_chatone"; the other methods name their
		// tables the same way.
		String TABLE_NAME = "t_" + classname.toLowerCase();
		Cursor cursor = rid.getAllbyasc(TABLE_NAME, ordercol, whereclause,
				wherestr);

		try {
			// Only classes in the cn.com.ixvelor.yxt.chat package can be loaded. Every declared
			// field must have a same-named column and a public setXxx(String) method, or the loop
			// throws.
			Class c = Class.forName("cn.com.ixvelor.yxt.chat." + classname);
			Field[] field = c.getDeclaredFields();
			Constructor con = c.getConstructor(new Class[] {});
			// An empty cursor skips the loop and returns an empty list.
			if (cursor.getCount() > 0) {
				for (int j = 0; j < cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					newobj = con.newInstance(new Object[] {});
					String colum = null;
					String colum1 = null;
					String tempvalue = null;
					for (Field f : field) {
						// 得到属性名称
						colum = f.getName();
						// 根据属性名称 获得set方法
						colum1 = colum.replaceFirst(
								colum.substring(0, 1),
								colum.substring(0, 1).toUpperCase());
						// 获得值
						tempvalue = cursor.getString(cursor.getColumnIndex(f
								.getName()));
						// The setter name is the field name with its first letter uppercased, so
						// field olnum needs setOlnum(String); every column is read as a String
						// whatever its stored type.
						Method m = c.getMethod("set" + colum1, String.class);
						// 调用set方法
						m.invoke(newobj, tempvalue);
					}
					list.add(newobj);
				}
			}
		} catch (Exception e) {
			// A failure stops the loop, but objects already added stay in the returned list, and
			// the cursor and adapter are still closed below.
			e.printStackTrace();
		}
		cursor.close();
		rid.close();
		return list;
	}

	/**
	 * 插入多条记录
	 * 
	 * @throws SQLException
	 */
	public void CreatRowByChatOne(String className, String[] colname,
			ArrayList<String> ids, HashMap<String, ChatOne> items)
					throws SQLException {
		ChatDbAdapter rid = new ChatDbAdapter(mContext);
		rid.open();
		String TABLE_NAME = "t_" + className.toLowerCase();
		// The adapter writes the rows; ids and items are passed through unchanged.
		rid.CreatRowByChatOne(TABLE_NAME, colname, ids, items);
		rid.close();
	}

	/**
	 * 删除多条记录，插入多条记录
	 */
	public void CreatRowAndDelRowByChatOne(String className, String[] colname,
			ArrayList<String> ids, HashMap<String, ChatOne> items,
			ArrayList<String> dels, String[] keys, String[] vals)
					throws SQLException {
		ChatDbAdapter rid = new ChatDbAdapter(mContext);
		rid.open();
		String TABLE_NAME = "t_" + className.toLowerCase();
		// Deletion by dels, keys and vals and insertion of items happen in this one adapter call.
		rid.CreatRowAndDelRowByChatOne(TABLE_NAME, colname, ids, items, dels,
				keys, vals);
		rid.close();
	}

	/**
	 * 删除记录
	 */
	public void deleteDiary(String className, String whereclause, String wherestr) {
		ChatDbAdapter rid = new ChatDbAdapter(mContext);
		rid.open();
		String TABLE_NAME = "t_" + className.toLowerCase();
		rid.deleteDiary(TABLE_NAME, whereclause, wherestr);
		rid.close();
	}

}
