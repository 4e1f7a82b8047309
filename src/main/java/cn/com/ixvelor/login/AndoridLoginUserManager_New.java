/*
 * Keeps one logged-in user record in a local SQLite table. The helper creates the table on first
 * open, and saveCurUser replaces the row whose id is "1" with a new row built from a YxtUserInfo
 * and a pass id. That row holds the user id, a JSON string assembled by hand, the login ticket,
 * two empty key columns and the save time.
 */
package cn.com.ixvelor.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.ixvelor.login.bean.YxtUserInfo;

/**
 * Android 本地登录用户管理器<br>
 */
public class AndoridLoginUserManager_New extends SQLiteOpenHelper{
	
	
	private Context appContext = null;
	
	public AndoridLoginUserManager_New(Context context) {
        //数据库名， 如果不存在就创建一个
        super(context, "tops_login_user_info", null, 1);
        appContext = context;
    }
	
	
	/**
	 * 保存当前用户到数据库中
	 * @param yxtuserinfo
	 * @param passId
	 */
	public void saveCurUser(YxtUserInfo yxtuserinfo,String passId){
		SQLiteDatabase db = this.getWritableDatabase();
		
		//在执行删除动作，首先删除以前的登录用户的信息
		String strDel = "id=?";
        // Deleting row "1" first keeps at most one user in the table. Without it, the insert below
        // would clash with the existing primary key and the new row would not be added.
        db.delete("tops_login_user", strDel, new String[] {"1"});
		
		//执行添加动作   
        ContentValues cv = new ContentValues();
        cv.put("id", "1");
        cv.put("userid", yxtuserinfo.getUserid());
        // The JSON is built by string concatenation, so each getter's value is placed between
        // quotes exactly as returned, and a null becomes the quoted text null. orgSecondType is
        // written twice: once inside "detail" and once at the top level.
        String user_json = "{\"passid\":\""+passId+"\",\"detail\":{\"orgName\":\""+yxtuserinfo.getSchoolname()+"\",\"orgSecondType\":\""+yxtuserinfo.getOrgsecondtype()+"\"},\"username\":\""+yxtuserinfo.getRealname()+"\",\"sex\":\""+yxtuserinfo.getUsersex()+"\",\"userroles\":\""+yxtuserinfo.getUsertype()+"\",\"orgSecondType\":\""+yxtuserinfo.getOrgsecondtype()+"\",\"ticket\":\""+yxtuserinfo.getLoginticket()+"\",\"relateUserId\":\""+yxtuserinfo.getRelateuserid()+"\",\"schoolType\":\""+yxtuserinfo.getOrgtype()+"\",\"loginOrgId\":\""+yxtuserinfo.getOrgid()+"\"}";
        cv.put("user_json", user_json);
        cv.put("ticket", yxtuserinfo.getLoginticket());
        cv.put("pubKey", "");
        cv.put("priKey", "");
        // The time is stored as epoch milliseconds in a varchar(20) column, which is wide enough
        // for any positive long value.
        cv.put("login_time", System.currentTimeMillis());
		
        //添加
        db.insert("tops_login_user", null, cv);
        
        db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is typed varchar, and the id column is the primary key that the
		// delete-then-insert in saveCurUser relies on.
		db.execSQL("CREATE TABLE IF NOT EXISTS tops_login_user (id varchar(2) primary key,  userid varchar(50), user_json varchar(2000), ticket varchar(100), pubKey varchar(2000), priKey varchar(2000), login_time varchar(20))");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
}
