/*
 * Runs queries on the app's local database and turns the rows into entity objects. Each query
 * method opens its own DbAdapter on the static nActivity, runs one query or update, and closes it,
 * so setnActivity must be called before any of them. The reading methods share one mapping: they
 * load the class cn.com.ixvelor.entity plus the class name and create one instance per row with
 * its public no-argument constructor. Each declared field is filled from the column of the same
 * name, through a String setter named "set" plus the field name. Methods that build the query from
 * a class name use the table "t_" plus that name.
 */
package cn.com.ixvelor.service;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;

import cn.com.ixvelor.entity.HGComunicateBook;
import cn.com.ixvelor.yxt.adapter.DbAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBService {
	/**
	 * Created on the first getInstance call and reused; the class has no instance fields, so the
	 * instance only gives access to the methods.
	 */
	public static DBService dbservice;
	/**
	 * Context for every DbAdapter this class opens; it is static, so one setnActivity call serves
	 * all callers.
	 */
	public static Activity nActivity;
	public static Activity getnActivity() {
		return nActivity;
	}

	public static void setnActivity(Activity nActivity) {
		DBService.nActivity = nActivity;
	}

	public static DBService getInstance()
	{
		if(dbservice==null)
		{
		   dbservice = new DBService();
		}
		return dbservice;
	}
	
	/**
	 * 获取指定表中符合条件的记录。（单一条件）
	 * @param classname 表后缀名
	 * @param ordercol 排序列
	 * @param whereclause 条件列名
	 * @param wherestr 条件列值
	 * @return 结果
	 */
    public List getAllbydesc(String classname,String ordercol,String whereclause,String wherestr)
    {
    	List list = new ArrayList();
    	DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		// The table is "t_" plus the class name, and the entity class is loaded from
		// cn.com.ixvelor.entity by that same name.
		String TABLE_NAME = "t_"+classname;
		// The returned list keeps the cursor's row order.
		Cursor cursor = adapter.getAllbydesc(TABLE_NAME,ordercol,whereclause,wherestr);

   		Class c;
		try {
			c = Class.forName("cn.com.ixvelor.entity."+classname);
	    	// getDeclaredFields covers every field the entity declares, so the query must return a
	    	// same-named column for each of them and the class must have a matching String setter.
	    	Field[] field = c.getDeclaredFields();
			Constructor con = c.getConstructor();
	    	if (cursor.getCount() > 0) {
				for (int j = 0; j < cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					Object newobj =con.newInstance();
					for(Field f :field)
					{
						String tempvalue = cursor.getString(cursor.getColumnIndex(f.getName()));
						// getMethod throws NoSuchMethodException when no public setter with that
						// name takes a String, which ends the mapping through the catch below.
						Method m = c.getMethod("set"+f.getName(),String.class);
   		                m.invoke(newobj,tempvalue);
					}
					list.add(newobj);
				}
	    	}
		} catch (Exception e) {
			// Any failure in loading the class or mapping a row lands here: rows mapped before it
			// stay in the list, the half-filled object is dropped, and the method still returns
			// normally.
			e.printStackTrace();
		} 
	 
		// Closing after the try releases the cursor and the adapter whether or not the mapping
		// failed.
		cursor.close();
		adapter.close();
    	return list;
    }
    
    public List getnewAllbydesc(String classname,String ordercol,String whereclause,int wherestr)
    {
    	List list = new ArrayList();
    	DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		String TABLE_NAME = "t_"+classname;
		// Same mapping as getAllbydesc; only the condition value is an int, passed to the
		// adapter's int overload.
		Cursor cursor = adapter.getnewAllbydesc(TABLE_NAME,ordercol,whereclause,wherestr);
		
   		Class c;
		try {
			c = Class.forName("cn.com.ixvelor.entity."+classname);
	    	Field[] field = c.getDeclaredFields();
			Constructor con = c.getConstructor();
	    	if (cursor.getCount() > 0) {
				for (int j = 0; j < cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					Object newobj =con.newInstance();
					for(Field f :field)
					{
						String tempvalue = cursor.getString(cursor.getColumnIndex(f.getName()));
						Method m = c.getMethod("set"+f.getName(),String.class);
   		                m.invoke(newobj,tempvalue);
					}
					list.add(newobj);
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	 
		cursor.close();
		adapter.close();
    	return list;
    }
    
    /**
     * 查询表格中的所有数据
     * @param classname 表名
     * @param wherestr 条件
     * @return 结果
     */
     public List getAll(String classname,String wherestr)
     {
     	List list = new ArrayList();
     	DbAdapter adapter = new DbAdapter(nActivity);
 		adapter.open();
		String TABLE_NAME = "t_"+classname;
		// Uses the adapter's two-String getAllbydesc overload with only the condition string; no
		// order column is passed.
		Cursor cursor = adapter.getAllbydesc(TABLE_NAME,wherestr);
		
   		Class c;
		try {
			c = Class.forName("cn.com.ixvelor.entity."+classname);
	    	Field[] field = c.getDeclaredFields();
			Constructor con = c.getConstructor();
	    	if (cursor.getCount() > 0) {
				for (int j = 0; j < cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					Object newobj =con.newInstance();
					for(Field f :field)
					{
						String tempvalue = cursor.getString(cursor.getColumnIndex(f.getName()));
						Method m = c.getMethod("set"+f.getName(),String.class);
   		                m.invoke(newobj,tempvalue);
					}
					list.add(newobj);
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	 
		cursor.close();
		adapter.close();
     	return list;
     }
    
    
    
	/**
	 * 获取指定表中符合条件的记录。（单一条件）
	 * @param classname 表后缀名
	 * @param whereclause 条件列名
	 * @param wherestr 条件列值
	 * @return 结果
	 */
	public List getInfo(String classname,String whereclause,String wherestr)
	{
    	List list = new ArrayList();
    	DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		String TABLE_NAME = "t_"+classname;
		// Same mapping as getAllbydesc, but the adapter's getInfo takes no order column.
		Cursor cursor = adapter.getInfo(TABLE_NAME,whereclause,wherestr);
		try {
			Class c = Class.forName("cn.com.ixvelor.entity."+classname);
	    	Field[] field = c.getDeclaredFields();
			Constructor con = c.getConstructor();
	    	if (cursor.getCount() > 0) {
				for (int j = 0; j < cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					Object newobj =con.newInstance();
					for(Field f :field)
					{
						String tempvalue = cursor.getString(cursor.getColumnIndex(f.getName()));
						Method m = c.getMethod("set"+f.getName(),String.class);
   		                m.invoke(newobj,tempvalue);
					}
					list.add(newobj);
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	 
		cursor.close();
		adapter.close();
		return list;
	}

	
	
		
		
	/**
	 *  按SQL语句查询记录数
	 * @param sql（查询语句）
	 * @return 记录数
	 * @throws SQLException
	 */
	public int getDiary(String sql) throws SQLException {
		DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		// The raw SQL is run only to count its rows; the cursor is closed right after, so no row
		// data leaves this method.
		Cursor cursor=adapter.getDiary(sql);
		int num = cursor.getCount();
		cursor.close();
		adapter.close();
		return num;
	}
	
	/**
	 *  按SQL语句查询Unit记录
	 * @param sql（查询语句）
	 * @return 结果 ArrayList
	 * @throws SQLException
	 */
	public List getUserInfoDiary(String sql) throws SQLException {
		ArrayList list = new ArrayList();
		DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		Cursor cursor = adapter.getDiary(sql);
		System.out.println("cursor的大小+"+cursor.getCount());
		try {
			// The entity class is fixed to Unit, so the SQL must return a column for every field
			// Unit declares.
			Class c = Class.forName("cn.com.ixvelor.entity."+"Unit");
	    	Field[] field = c.getDeclaredFields();
			Constructor con = c.getConstructor();
	    	if (cursor.getCount() > 0) {
				for (int j = 0; j < cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					Object newobj =con.newInstance();
					for(Field f :field)
					{
						String tempvalue = cursor.getString(cursor.getColumnIndex(f.getName()));
						Method m = c.getMethod("set"+f.getName(),String.class);
   		                m.invoke(newobj,tempvalue);
					}
					list.add(newobj);
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		cursor.close();
		adapter.close();
		return list;
	}
	
	/**
	 *  查询指定表中符合条件的记录数
	 * @param tablename 表名
	 * @param colname 查询列名
	 * @param whereclause 条件列名
	 * @param wherestr 条件列值
	 * @return 记录数
	 * @throws SQLException
	 */
	public int getNum(String tablename,String[] colname,String whereclause,String wherestr) throws SQLException {
		DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		// Unlike the class-based readers, tablename goes to the adapter as given, with no "t_"
		// prefix, and only the row count comes back.
		Cursor cursor=adapter.getDiary(tablename,colname,whereclause,wherestr);
		int num = cursor.getCount();
		cursor.close();
		adapter.close();
		return num;
	}
	
	
	
	/**
	 * 获取指定表中的符合条件的记录。（单一条件）
	 * @param classname 表后缀名
	 * @param colname 未使用
	 * @param whereclause 条件列名
	 * @param wherestr 条件列值
	 * @return 结果
	 */
	public List getChild(String classname,String[] colname,String whereclause,String wherestr)
	{
    	List list = new ArrayList();
    	DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		String TABLE_NAME = "t_"+classname;
		// Same query and mapping as getInfo for the same class, column and value.
		Cursor cursor = adapter.getInfo(TABLE_NAME,whereclause,wherestr);
		try {
			Class c = Class.forName("cn.com.ixvelor.entity."+classname);
	    	Field[] field = c.getDeclaredFields();
			Constructor con = c.getConstructor();
	    	if (cursor.getCount() > 0) {
				for (int j = 0; j < cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					Object newobj =con.newInstance();
					for(Field f :field)
					{
						String tempvalue = cursor.getString(cursor.getColumnIndex(f.getName()));
						Method m = c.getMethod("set"+f.getName(),String.class);
   		                m.invoke(newobj,tempvalue);
					}
					list.add(newobj);
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	 
		cursor.close();
		adapter.close();
		return list;
	}
	
	
	
	/**
	 *  加入一条新记录
	 * @throws SQLException
	 */
	public void CreatRow(String tablename,String[] colname,String[] whereclause)throws SQLException
	{
		DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		// tablename is used as given, so callers pass the full table name.
		adapter.createRow(tablename, colname, whereclause);
		adapter.close();
	}
	
	/**
	 *  加入T_HGComunicateBook中记录
	 * @throws SQLException
	 */
	public void CreatRowByTsInT_HGComunicateBook(String tablename,String[] colname,ArrayList<HGComunicateBook> list)throws SQLException
	{
		DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		// ContactService passes its whole parsed list here in one call, so all rows go through a
		// single open adapter.
		adapter.CreatRowByTsInT_HGComunicateBook(tablename, colname, list);
		adapter.close();
	}	
	
	
	/**
	 * 按条件查找出所有数据 (没有结果集，在数据库直接拼SQL出结果集)
	 * 
	 * @return 列表记录
	 */
	public List getAllbydesc(String sql,String classname) {
		List list = new ArrayList();
    	DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		String TABLE_NAME = "t_"+classname;
		// The SQL names its own table; classname only picks the entity class the rows are mapped
		// onto.
		Cursor cursor = adapter.getDiary(sql);
		try {
			Class c = Class.forName("cn.com.ixvelor.entity."+classname);
	    	Field[] field = c.getDeclaredFields();
			Constructor con = c.getConstructor();
	    	if (cursor.getCount() > 0) {
				for (int j = 0; j < cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					Object newobj =con.newInstance();
					for(Field f :field)
					{
						String tempvalue = cursor.getString(cursor.getColumnIndex(f.getName()));
						Method m = c.getMethod("set"+f.getName(),String.class);
   		                m.invoke(newobj,tempvalue);
					}
					list.add(newobj);
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	 
		cursor.close();
		adapter.close();
		return list;
	}

	public List getAllbyasc(String sql,String classname) {
		List list = new ArrayList();
    	DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		String TABLE_NAME = "t_"+classname;
		Cursor cursor = adapter.getDiary(sql);
		try {
			Class c = Class.forName("cn.com.ixvelor.entity."+classname);
	    	Field[] field = c.getDeclaredFields();
			Constructor con = c.getConstructor();
	    	if (cursor.getCount() > 0) {
				for (int j = 0; j < cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					Object newobj =con.newInstance();
					for(Field f :field)
					{
						String tempvalue = cursor.getString(cursor.getColumnIndex(f.getName()));
						Method m = c.getMethod("set"+f.getName(),String.class);
   		                m.invoke(newobj,tempvalue);
					}
					list.add(newobj);
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	 
		cursor.close();
		adapter.close();
		// The list is reversed after mapping, so rows a, b, c from the SQL come back as c, b, a,
		// and a descending query yields an ascending list.
		Collections.reverse(list);
		return list;
	}
	

	/**
	 * DB修改
	 * @param sql  （修改语句）
	 * @throws SQLException
	 */
	public void updateDiary(String sql) throws SQLException {
		DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		// The statement is run through the adapter and nothing is returned.
		adapter.updateDiary(sql);
		adapter.close();
	}
	
	
	/**
	 * 获取指定表中的记录。
	 * @param classname 表后缀名
	 * @param ordercol 排序列
	 * @return 结果
	 */
    public List getAllbydesc2(String classname,String ordercol)
    {
    	List list = new ArrayList();
    	DbAdapter adapter = new DbAdapter(nActivity);
		adapter.open();
		String TABLE_NAME = "t_"+classname;
		// Passes ordercol to the same two-String adapter overload that getAll gives a condition
		// string.
		Cursor cursor = adapter.getAllbydesc(TABLE_NAME,ordercol);

   		Class c;
		try {
			c = Class.forName("cn.com.ixvelor.entity."+classname);
	    	Field[] field = c.getDeclaredFields();
			Constructor con = c.getConstructor();
	    	if (cursor.getCount() > 0) {
				for (int j = 0; j < cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					Object newobj =con.newInstance();
					for(Field f :field)
					{
						String tempvalue = cursor.getString(cursor.getColumnIndex(f.getName()));
						Method m = c.getMethod("set"+f.getName(),String.class);
   		                m.invoke(newobj,tempvalue);
					}
					list.add(newobj);
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	 
		cursor.close();
		adapter.close();
    	return list;
    }
		
	
}
