/*
 * Opens one SQLite database through a nested SQLiteOpenHelper that creates seven tables and, when
 * the stored version is older, drops and recreates all of them, losing their rows. Callers build
 * the adapter with a Context, call open() before any other method, and call close() when done;
 * open() fills both the writing handle and the reading handle from the same helper. Generic
 * insert, update, delete and query methods take table and column names as strings and build the
 * SQL around them, binding most match values as ? arguments. Every query method returns its cursor
 * already on the first row when there is at least one row; on an empty result it is left before
 * the first row.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.ixvelor.entity.HGComunicateBook;

import java.util.ArrayList;

/**
 * 数据库操作类
 */
public class DbAdapter {

	private static final String DATABASE_NAME = "yxt.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops every table and
	 * recreates it empty.
	 */
	private static final int DATABASE_VERSION = 6;
	/**
	 * 表名
	 */
	private static final String t_unit = "t_unit";
	private static final String t_single_unit = "t_single_unit";
	private static final String t_multiple_unit = "t_multiple_unit";
	private static final String t_message = "t_message";
	private static final String t_HGComunicateBook = "t_HGComunicateBook";
	private static final String t_app = "t_app";
	private static final String T_NOTICE = "t_notice";
	
	/**
	 * Used for all writes and for the getDiary, getDiary1, getFirst and getAllNotes queries; null
	 * until open() runs.
	 */
	private SQLiteDatabase mDb;
	/**
	 * Obtained after the writing handle from the same helper; only the getAllbydesc,
	 * getnewAllbydesc, getAllbyasc and getInfo queries read through it.
	 */
	private SQLiteDatabase rDb;
	private DatabaseHelper mDbHelper;

	private final Context mCtx;
	/**
	 * 创建表结构的SQL语句
	 */
	// 单用户
	private static final String single_unitTable_create = "create table "
			+ t_single_unit
			+ "( PASSID text, USERNAME text, SEX text, MOBILE text, MOBILE2 text, TICKET text, EMAIL text,"
			+ "TEL text,LOGINTYPE text,USERROLES text, DETAIL_USERID text, DETAIL_RELATEUSERID text, "
			+ "DETAIL_USERNAME text, DETAIL_ORGTYPE text, DETAIL_ORGID text, DETAIL_ORGNAME text, "
			+ " DETAIL_ORGSECONDTYPE text, " + "DEPTS_ORGID text, "
			+ "DEPTS_ORGNAME text, " + "DEPTS_ORGTYPE text, " + "DEPTS_ROLE text, "
			+ "DEPTS_USERINDICADE text, " + "DEPTS_INDATE text);";

	//多用户
	private static final String multiple_unitTable_create = "create table "
			+ t_multiple_unit
			+ "(USERID text, USERNAME text, ORGID text, ORGNAME text, "
			+ "ORGTYPE text, ORGSTATE text, USERROLE text,USERLOGINID text,ORGSECONDTYPE text,MSG text,CHOOSED text);";
	
	//所选身份 (entity.Unit)
	private static final String unitTable_create = "create table "
			+ t_unit
			+ "(TICKET text, USERID text, NAME text, USERTYPE text, SCHOOLID text, SCHOOLNAME text, CHOOSED text, SCHOOLTYPE text);";

	//消息
	private static final String MSGTable_create = "create table "
			+ t_message
			+ "(USERID text, MSGID text, MSGCONTENT text, MSGURL text, " + "INSERTTIME text);";
	//消息状态表
    private static final String notice_create = "create table "
            + T_NOTICE
            + "(  NOTICEID text, NOTICECODE text,CREATETIME text,RELATEUSERID text, "
            + "USERROLE text, ORGID text,  ISREAD text, ISDEL text);";
	
	//通讯录
	private static final String HGComunicateBook_create = "create table "
			+ t_HGComunicateBook
			+ "(ORGID text, ORGNAME text, NODETYPE text,NODEID text, "
			+ "PARENTID text,  MHASPARENT text,MHASCHILD text,LEVEL text,CONTACTID text, "
			+ "CONTACTNAME text,ECP text, TEL text,MOBILE text ,MOBILE2 text,PINYIN text,"
			+ "CHILDUSERID text,TAGTITLE text);";
	
	//添加APP
	private static final String app_create = "create table "
			+ t_app
			+ "(  appName text, appIcon text, appUrl text, "
			+ "appType text, seqNo text, yxtType text);";
	
	/**
	 * Creates the schema on first open and rebuilds it on a version change; all columns are
	 * declared as text, so numbers are stored and compared as strings unless a query casts them.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(unitTable_create);
			db.execSQL(single_unitTable_create);
			db.execSQL(multiple_unitTable_create);
			db.execSQL(MSGTable_create);
			db.execSQL(HGComunicateBook_create);
			db.execSQL(app_create);
			db.execSQL(notice_create);
			Log.i("------------------", "表创建成功！");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// All seven tables are dropped regardless of oldVersion, so an upgrade from any older
			// version starts from empty tables.
			db.execSQL("DROP TABLE IF EXISTS " + t_unit);
			db.execSQL("DROP TABLE IF EXISTS " + t_single_unit);
			db.execSQL("DROP TABLE IF EXISTS " + t_multiple_unit);
			db.execSQL("DROP TABLE IF EXISTS " + t_message);
			db.execSQL("DROP TABLE IF EXISTS " + t_HGComunicateBook);
			db.execSQL("DROP TABLE IF EXISTS " + t_app);
			db.execSQL("DROP TABLE IF EXISTS " + T_NOTICE);
			onCreate(db);
			Log.i("------------------", "表更新成功！");
		}
	}

	public DbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Must be called before any other method, since every operation dereferences mDb or rDb.
	 */
	public DbAdapter open() throws SQLException {

		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		rDb = mDbHelper.getReadableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}
	// 以下是相关的操作方法

	public void createtable(final String sqlcommand) {
		mDb.execSQL(sqlcommand);
	}

	/**
	 * colname and colvalues are parallel arrays; colvalues needs at least as many entries as
	 * colname and none may be null, because toString() is called on each one.
	 */
	public void createRow(String tablename, String[] colname, String[] colvalues) {

		ContentValues initialValues = new ContentValues();
		for (int i = 0; i < colname.length; i++) {
			initialValues.put(colname[i], colvalues[i].toString());
		}
		mDb.insert(tablename, null, initialValues);
	}
	
	/*
	 * 批量插入T_HGCOMUNICATE_BOOK表
	 */
	public void CreatRowByTsInT_HGComunicateBook(String tablename, String[] colname, ArrayList<HGComunicateBook> list) {
		String[] onlyperson =new String[1];
		onlyperson[0]="CONTACTID";
		onlyperson[0]="ORGID";
		// Wrapping the whole loop in one transaction makes the list all-or-nothing: if any insert
		// throws, endTransaction runs without setTransactionSuccessful and every row from this
		// call is rolled back.
		mDb.beginTransaction();
		int collen = colname.length;
		int count = 0;
		try {
		for (HGComunicateBook hgComunicateBook : list) {
			count++;
			// Values are listed in the table's column order, 17 in all, so colname must name the
			// columns in that same order and have at most 17 entries; the i-th name is paired with
			// the i-th value here.
			String[] colvalues =  {hgComunicateBook.getORGID(),hgComunicateBook.getORGNAME(),hgComunicateBook.getNODETYPE(),hgComunicateBook.getNODEID(),
					hgComunicateBook.getPARENTID(),hgComunicateBook.getMHASPARENT(),hgComunicateBook.getMHASCHILD(),hgComunicateBook.getLEVEL(),
					hgComunicateBook.getCONTACTID(),hgComunicateBook.getCONTACTNAME(),hgComunicateBook.getECP(),hgComunicateBook.getTEL(),
					hgComunicateBook.getMOBILE(),hgComunicateBook.getMOBILE2(),hgComunicateBook.getPINYIN(),hgComunicateBook.getCHILDUSERID(),
					hgComunicateBook.getTAGTITLE()};
			ContentValues initialValues = new ContentValues();
			initialValues.clear();
			for (int i = 0; i < collen; i++) {
				// A null getter result throws at toString(), which aborts the loop and rolls back
				// the transaction.
				initialValues.put(colname[i], colvalues[i].toString());
			}
			mDb.insert(tablename, null, initialValues);
		}
		mDb.setTransactionSuccessful();
		} finally {
		mDb.endTransaction();
		}
		// count is printed only after a commit; for a list of 3 items this prints 成功插入3条.
		System.out.println("成功插入"+count+"条");
	}

	public void createRow_pic(String tablename, ContentValues v) {
		mDb.insert(tablename, null, v);
	}

	public void createRow2(String sql) {
		mDb.execSQL(sql);
	}

	/**
	 * Unlike createRow, values are put without toString(), so a null value is stored as SQL NULL.
	 */
	public void updateDiary(String tablename, String[] colname,
			String[] colvalues, String whereclause, String wherestr) {
		ContentValues args = new ContentValues();
		for (int i = 0; i < colname.length; i++) {
			args.put(colname[i], colvalues[i]);
		}
		// 条件修改
		mDb.update(tablename, args, whereclause + "=?",
				new String[] { String.valueOf(wherestr) });
	}

	public void updateDiary_pic(String tablename, ContentValues v,
			String whereclause, String wherestr) {
		// 条件修改
		mDb.update(tablename, v, whereclause + "=?",
				new String[] { String.valueOf(wherestr) });
	}

	public void updatePic(String tablename, ContentValues args,
			String whereclause, String wherestr) {
		mDb.update(tablename, args, whereclause + "=?",
				new String[] { String.valueOf(wherestr) });
	}

	public void deleteDiary(String tablename, String whereclause,
			String wherestr) {
		// 条件删除
		mDb.delete(tablename, whereclause + "=?",
				new String[] { String.valueOf(wherestr) });
	}

	public void deleteAllDiary(String tablename) {
		// Removes every row but keeps the table and its schema.
		mDb.execSQL("delete from " + tablename);
	}

	public Cursor getDiary1(String tablename, String[] colname,
			String whereclause, String wherestr) throws SQLException {
		Cursor mCursor = mDb.query(true, tablename, colname, whereclause + "=?",
				new String[] { String.valueOf(wherestr) }, null, null, "length(contactid)", null);
		
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	
	public Cursor getDiary(String tablename, String[] colname,
			String whereclause, String wherestr) throws SQLException {
		Cursor mCursor = mDb.query(true, tablename, colname, whereclause + "=?",
				new String[] { String.valueOf(wherestr) }, null, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getDiary(String tablename, String[] colname,
			String whereclause, String wherestr, String orderby)
			throws SQLException {
		Cursor mCursor = mDb.query(true, tablename, colname, whereclause + "=?",
				new String[] { String.valueOf(wherestr) }, null, null, orderby, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getDiary(String tablename, String[] colname,
			String[] whereclause, String[] wherestr) throws SQLException {
		// Only the first two entries of each array are used, joined with "and"; each array needs
		// at least two entries.
		Cursor mCursor = mDb.query(true, tablename, colname, whereclause[0]
				+ "=? and " + whereclause[1] + "=?",
				new String[] { String.valueOf(wherestr[0]), String.valueOf(wherestr[1]) },
				null, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getFirst(String tablename, String[] colname,
			String whereclause, int wherestr) throws SQLException {
		// The int is written straight into the SQL, so column LEVEL with 2 gives the clause
		// LEVEL=2 with no bound arguments.
		Cursor mCursor = mDb.query(true, tablename, colname, whereclause + "="
				+ wherestr, null, null, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getDiary(String sql) throws SQLException {
		// Runs any SELECT text as given, with no bound arguments.
		Cursor mCursor = mDb.rawQuery(sql, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllNotes(String tablename, String[] aStrings) {
		// No selection, so every row of the table is returned in storage order.
		Cursor mCursor = mDb.query(tablename, aStrings, null, null, null, null,
				null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllbydesc(String tablename, String Flag_Top,
			String Create_Time) {
		// 按Flag_Top和Create_Time来排序
		String sql = "select * from " + tablename + " order by " + Flag_Top
				+ " desc ,cast(" + Create_Time + " as int) asc";

		Cursor mCursor = rDb.rawQuery(sql, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllbydesc(String tablename, String newid) {
		// 按newid排序
		String sql = "select * from " + tablename + " order by " + newid
				+ " desc";

		Cursor mCursor = rDb.rawQuery(sql, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllbydesc(String tablename, String newid,
			String whereclause, String wherestr) {
		// 按newid排序
		String sql = "select * from " + tablename + " where " + whereclause
				+ "=? order by " + newid + " desc";

		Cursor mCursor = rDb.rawQuery(sql, new String[] { String.valueOf(wherestr) });
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getnewAllbydesc(String tablename, String newid,
			String whereclause, int wherestr) {
		// 按newid排序
		String sql = "select * from " + tablename + " where " + whereclause
				+ "='" + wherestr + "' order by " + newid + " desc";

		Cursor mCursor = rDb.rawQuery(sql, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllbyasc(String tablename, String newid) {
		// 按newid排序
		String sql = "select * from " + tablename + " order by " + newid
				+ " asc";

		Cursor mCursor = rDb.rawQuery(sql, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllbydesc_pic(String tablename, String newid) {
		// 按newid排序
		String sql = "select * from " + tablename + " order by " + newid
				+ " desc";

		Cursor mCursor = rDb.rawQuery(sql, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * @param tablename
	 *            表名称
	 * @param columnName
	 *            作为条件的列名称
	 * @param value
	 *            该列需要匹配的值
	 * @return 查询结果游标
	 */
	public Cursor getInfo(String tablename, String columnName, String value) {
		String sql = "select * from " + tablename + " where " + columnName
				+ "=?";

		Cursor mCursor;

		// Reads through rDb; String.valueOf turns a null value into the text "null".
		mCursor = rDb.rawQuery(sql, new String[] { String.valueOf(value) });

		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public void updateDiary(String sql) throws SQLException {
		// Runs any non-query statement; nothing is returned, so callers cannot see how many rows
		// changed.
		mDb.execSQL(sql);
	}

}
