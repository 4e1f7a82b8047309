/*
 * Persists one logged-in user in a local SQLite database and rebuilds it on demand. saveCurUser
 * deletes the row with id "1" and then inserts it again, so each save replaces the one stored
 * user. loadCurUser reads the first row and creates an instance of the class given to the
 * constructor by reflection. It then fills that instance from the stored columns. onCreate builds
 * the table when the database is first created, and each method opens and closes its own database
 * handle.
 */
package com.talsabex.android.topssdk.logininfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsabex.android.topssdk.utils.RSAClient;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

public class AndoridLoginUserManager extends SQLiteOpenHelper
{
	private Context appContext = null;
	/**
	 * Must name a concrete AndroidLoginUser subclass with a public no-argument constructor,
	 * because loadCurUser creates it with newInstance and casts the result.
	 */
	private Class loginUserClass;
	public AndoridLoginUserManager(Context context,Class loginUserClass)
	{
		// Uses schema version 1; SQLiteOpenHelper calls onCreate only when this database does not
		// exist yet.
		super(context, "tops_login_user_info", null, 1);
		this.appContext = context;
		this.loginUserClass = loginUserClass;
	}
	public AndroidLoginUser loadCurUser()
	{
		AndroidLoginUser user = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query("tops_login_user", new String[]{
			"userid","user_json","ticket","pubKey","priKey","login_time"},  //要查询的列名  
				null,//查询条件  
			null,  
			null,  
			null,  
			null  
		);
		// No selection is given, so under the single-row scheme of saveCurUser this reads the one
		// saved user; an empty table leaves the result null.
		if(cur.moveToFirst())
		{
			SDKLog.debug("found local user");
			String loginUserId = cur.getString(cur.getColumnIndex("userid"));
			String loginUserJson = cur.getString(cur.getColumnIndex("user_json"));
			String ticket = cur.getString(cur.getColumnIndex("ticket"));
			String pubKey = cur.getString(cur.getColumnIndex("pubKey"));
			String priKey = cur.getString(cur.getColumnIndex("priKey"));
			String loginTime = cur.getString(cur.getColumnIndex("login_time"));
			// Any failure in this block is caught and the result becomes null, so callers see the
			// same outcome as having no saved user; such failures include bad JSON or a
			// non-numeric login_time.
			try
			{
				user = (AndroidLoginUser) this.loginUserClass.newInstance();
				user.setLoginUserId(loginUserId);
				user.setTicket(ticket);
				user.fromJSON(new TopsJSonObject(loginUserJson));
				user.setRsaClient(new RSAClient(pubKey, priKey,ticket));
				// login_time is stored as the text of System.currentTimeMillis, so it parses back
				// to milliseconds since the epoch.
				user.setLoginTime(Long.parseLong(loginTime));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				user = null;
			}
		}
		else
		{
			SDKLog.debug("not found local user,goto login activity");
		}
		db.close();
		return user;
	}
	public void saveCurUser(AndroidLoginUser user)
	{
		SDKLog.debug("save user");

		SQLiteDatabase db = this.getWritableDatabase();
		// Deleting row "1" first keeps the table at one user, because inserting a second row with
		// the same primary key would not succeed.
		db.delete("tops_login_user","id=?",new String[]{"1"});
		ContentValues cv = new ContentValues();
		cv.put("id", "1");
		cv.put("userid",user.getLoginUserId());
		cv.put("user_json", user.toJson().toString());
		cv.put("ticket", user.getTicket());
		cv.put("pubKey", user.getRsaClient().getPubKey());
		cv.put("priKey", user.getRsaClient().getPriKey());
		// The stored login time is the moment of saving, not a value read from the user object.
		cv.put("login_time", ""+System.currentTimeMillis());
		db.insert("tops_login_user", null, cv);
		db.close();

		SDKLog.debug("save user finish");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String sqlCreateTopsLoginUserTable = "CREATE TABLE IF NOT EXISTS tops_login_user (" +
				"id varchar(2) primary key, " +
				" userid varchar(50), user_json varchar(2000)," +
				" ticket varchar(100), pubKey varchar(2000), priKey varchar(2000), login_time varchar(20))";
		//创建用户表
		db.execSQL(sqlCreateTopsLoginUserTable);		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
