package cn.com.ixvelor.yxt.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.ixvelor.yxt.chat.ChatOne;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Access helper for the local chat database (yxtchat.db). Offers generic
 * insert, update, delete and query operations on arbitrary tables.
 */
public class ChatDbAdapter {

	private static final String DATABASE_NAME = "yxtchat.db";

	private static final String T_CHATONE = "t_chatone";

	private static final int DATABASE_VERSION = 1;

	private SQLiteDatabase mDb;

	private SQLiteDatabase rDb;

	/**
	 * Only this table is created by the helper; other tables come from createtable. All columns
	 * are text, with no primary key, so duplicate ids are accepted.
	 */
	private static final String CHATONE_CREATE = "create table " + T_CHATONE + "( id text, olnum text, total text, "
			+ " chatfromname text, chatfromtype text,groupid text,shortmsg text,showsendtime text, imageurl text, "
			+ "roletype text, lessontype text," + "usersex text, mobile text, mobile1 text," + "shortnum text,nodetype text);";

	private final Context mCtx;

	/**
	 * Opens yxtchat.db at DATABASE_VERSION; raising the version runs onUpgrade.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CHATONE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops t_chatone and recreates it empty, so every stored row is lost.
			db.execSQL("DROP TABLE IF EXISTS " + T_CHATONE);
			onCreate(db);
			Log.i("------------------", "表更新成功！");
		}
	}

	private DatabaseHelper mDbHelper;

	/**
	 * @param ctx
	 *            the Context within which to work
	 */
	public ChatDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Opens the database, creating it if necessary.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public ChatDbAdapter open() throws SQLException {
		// open must be called before any other method; the database fields stay null until then.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		// Both handles come from one helper, so reads through rDb and writes through mDb see the
		// same data.
		rDb = mDbHelper.getReadableDatabase();

		return this;
	}

	public void close() {
		// Closing the helper closes both mDb and rDb; any cursor still held becomes unusable.
		mDbHelper.close();
	}

	/**
	 * 新建数据库表
	 */
	public void createtable(String createsql) {
		mDb.execSQL(createsql);
	}

	/**
	 * Inserts a row built from the given column names and values.
	 */
	public void createRow(String taskName, String[] colname, String[] colvalues) {
		ContentValues initialValues = new ContentValues();
		// colvalues must be at least as long as colname; a null value throws NullPointerException
		// on toString.
		for (int i = 0; i < colname.length; i++) {
			initialValues.put(colname[i], colvalues[i].toString());
		}
		mDb.insert(taskName, null, initialValues);
	}

	/**
	 * Inserts a row with the given values.
	 */
	public void createRow_pic(String taskName, ContentValues initialValues) {
		mDb.insert(taskName, null, initialValues);
	}

	public void createRow2(String updatetablesql) {
		mDb.execSQL(updatetablesql);
	}

	/**
	 * Updates the rows whose column pk equals pkstr with the given column
	 * values.
	 */
	public void updateDiary(String tablename, String[] attr, String[] strs, String pk, String pkstr) {
		ContentValues args = new ContentValues();
		for (int i = 0; i < attr.length; i++) {
			args.put(attr[i], strs[i]);
		}
		// pkstr is passed as a bound argument, but tablename and pk are joined into the SQL text
		// and must be column names the caller controls.
		mDb.update(tablename, args, pk + "=?", new String[] { String.valueOf(pkstr) });
	}

	/**
	 * Updates the rows whose column pk equals pkstr with the given values.
	 */
	public void updateDiary_pic(String tablename, ContentValues args, String pk, String pkstr) {
		mDb.update(tablename, args, pk + "=?", new String[] { String.valueOf(pkstr) });
	}

	/**
	 * Updates the rows whose column name equals chexing_zhu with the given
	 * values.
	 */
	public void updatePic(String flag, ContentValues args, String name, String chexing_zhu) {
		mDb.update(flag, args, name + "=?", new String[] { String.valueOf(chexing_zhu) });
	}

	/**
	 * Deletes the rows whose column att equals value. Errors are only logged.
	 */
	public void deleteDiary(String tablename, String att, String value) {
		try {
			// Any failure is printed and swallowed, so callers cannot tell whether a row was
			// deleted.
			mDb.delete(tablename, att + "=?", new String[] { String.valueOf(value) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteAllDiary(String tablename) {
		mDb.execSQL("delete from " + tablename);
	}

	/**
	 * Returns the distinct matching rows ordered by the length of contactid.
	 */
	public Cursor getDiary1(String flag, String[] colnames, String name, String chexing_zhu) throws SQLException {

		// DISTINCT query ordered by length(contactid), so the table must have a contactid column.
		// For example, "7" sorts before "12".
		Cursor cursor = mDb.query(true, flag, colnames, name + "=?", new String[] { String.valueOf(chexing_zhu) },
				null, null, "length(contactid)", null);
		// An empty cursor is returned unmoved; callers must check getCount before reading.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Returns a Cursor over the distinct rows whose column name equals
	 * chexing_zhu, positioned at the first row if there is one.
	 */
	public Cursor getDiary(String flag, String[] colnames, String name, String chexing_zhu) throws SQLException {

		Cursor cursor = mDb.query(true, flag, colnames, name + "=?", new String[] { String.valueOf(chexing_zhu) },
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getDiary(String flag, String[] colnames, String name, String chexing_zhu, String order)
			throws SQLException {

		Cursor cursor = mDb.query(true, flag, colnames, name + "=?", new String[] { String.valueOf(chexing_zhu) },
				null, null, order, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Returns a Cursor over the distinct rows matching both of the first two
	 * column/value pairs, positioned at the first row if there is one.
	 */
	public Cursor getDiary(String flag, String[] colnames, String[] name, String[] chexing_zhu) throws SQLException {
		// Only name[0] and name[1] are used; both arrays need at least two entries.
		Cursor cursor = mDb.query(true, flag, colnames, name[0] + "=? and " + name[1] + "=?",
				new String[] { String.valueOf(chexing_zhu[0]), String.valueOf(chexing_zhu[1]) }, null, null, null,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Returns a Cursor over the distinct rows whose column name equals the
	 * given number, positioned at the first row if there is one.
	 */
	public Cursor getFirst(String flag, String[] colnames, String name, int order) throws SQLException {

		// The number is joined into the SQL text rather than bound, so the match compares against
		// a numeric literal.
		Cursor cursor = mDb.query(true, flag, colnames, name + "=" + order + "", null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Runs the given raw query and returns a Cursor positioned at the first
	 * row if there is one.
	 */
	public Cursor getDiary(String sql) throws SQLException {
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getAllNotes(String flag, String[] colnames) {
		Cursor cursor = mDb.query(flag, colnames, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getAllbydesc(String flag, String Flag_Top, String Create_Time) {
		Cursor cursor = null;

		// Rows with a higher Flag_Top come first. Ties are then ordered by Create_Time as an
		// integer, so "9" comes before "10".
		String sql = "select * " + " from " + flag + " order by " + Flag_Top + " desc ,cast(" + Create_Time
				+ " as int) asc";

		cursor = rDb.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor getAllbydesc(String flag, String newid) {
		Cursor cursor = null;

		String sql = "select * from " + flag + " order by " + newid + " desc";
		cursor = rDb.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor getAllbydesc(String flag, String newid, String pk, String pkstr) {
		Cursor cursor = null;

		String sql = "select * from " + flag + " where " + pk + "=? order by " + newid + " desc";
		cursor = rDb.rawQuery(sql, new String[] { String.valueOf(pkstr) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor getAllbyasc(String flag, String newid, String[] pk, String[] pkstr) {
		Cursor cursor = null;
		String sql = "";
		// pk must be at least as long as pkstr. An empty pkstr leaves a trailing "where" and the
		// SQL fails.
		String[] args = new String[pkstr.length];
		if (newid == null) {
			sql = "select * from " + flag + " where ";
			int size = pkstr.length;
			for (int i = 0; i < size; i++) {
				sql += pk[i] + "=?";
				args[i] = String.valueOf(pkstr[i]);
				if (i + 1 != size) {
					sql += " and ";
				}
			}
		} else {
			sql = "select * from " + flag + " where ";
			int size = pkstr.length;
			for (int i = 0; i < size; i++) {
				sql += pk[i] + "=?";
				args[i] = String.valueOf(pkstr[i]);
				if (i + 1 != size) {
					sql += " and ";
				}
			}
			sql += " order by " + newid + " asc";
		}

		cursor = rDb.rawQuery(sql, args);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor getnewAllbydesc(String flag, String newid, String pk, int pkstr) {
		Cursor cursor = null;

		// The int is quoted, so the column is compared against a text literal such as '5'.
		String sql = "select * from " + flag + " where " + pk + "='" + pkstr + "' order by " + newid + " desc";
		cursor = rDb.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor getAllbyasc(String flag, String newid) {
		Cursor cursor = null;

		String sql = "select * from " + flag + " order by " + newid + " asc";

		cursor = rDb.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor getAllbydesc_pic(String flag, String newid) {
		Cursor cursor = null;

		String sql = "select * from " + flag + " order by " + newid + " desc";

		cursor = rDb.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor getInfo(String tablename, String pk, String pkstr) {
		String sql = "select * from " + tablename + " where " + pk + "=?";
		Cursor cursor = rDb.rawQuery(sql, new String[] { String.valueOf(pkstr) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * 业务对象
	 * 
	 * @param tablename
	 * @param attr
	 * @param keys
	 * @param hash
	 */
	public void CreatRowByChatOne(String tablename, String[] attr, ArrayList<String> keys, HashMap<String, ChatOne> hash) {
		// Nothing is written when keys is null or empty.
		if (keys == null || keys.size() == 0)
			return;
		try {
			// All inserts share one transaction, so a batch either commits together or not at all.
			mDb.beginTransaction();
			int collen = attr.length;
			int count = 0;
			for (String key : keys) {
				count++;
				// A key missing from hash gives null here, and the getter call then throws.
				ChatOne one = hash.get(key);

				// This order fixes the mapping to attr; attr may not have more than 16 entries,
				// and its i-th entry names the column for the i-th getter.
				String[] vals = new String[] { one.getId(), one.getOlnum(), one.getTotal(), one.getChatfromname(),
						one.getChatfromtype(), one.getGroupid(), one.getShortmsg(), one.getShowsendtime(),
						one.getImageurl(), one.getRoletype(), one.getLessontype(),

						one.getUsersex(), one.getMobile(), one.getMobile1(),

						one.getShortnum(), one.getNodetype() };
				// 若是列字段值的对象为空，给空字符值
				ContentValues initialValues = new ContentValues();
				initialValues.clear();
				for (int i = 0; i < collen; i++) {
					String val = vals[i];
					if (val == null) {
						val = "";
					}
					initialValues.put(attr[i], val);
				}
				mDb.insert(tablename, null, initialValues);
			}
			mDb.setTransactionSuccessful();
			// On an exception the error is only printed and the transaction is rolled back.
			System.out.println("成功插入" + count + "条");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * 业务对象
	 * 
	 * @param tablename
	 * @param attr
	 * @param keys
	 * @param hash
	 * @param delKeys
	 *            根据传入的key，删掉表中的记录。一般是key为id
	 * @param param
	 *            对应传入的key，一般是主键
	 * @param vals
	 *            传入主键对应的字段值
	 */
	public void CreatRowAndDelRowByChatOne(String tablename, String[] attr, ArrayList<String> keys,
			HashMap<String, ChatOne> hash, ArrayList<String> delKeys, String[] param, String[] vals) {
		if (keys == null || keys.size() == 0)
			return;
		try {
			String where = "";
			// Each param adds an extra "and column=?" condition to every delete.
			if (param != null && vals != null) {
				for (int i = 0; i < param.length; i++) {
					where += (" and " + param[i] + "=? ");
				}
			}
			// Deletes and inserts run in one transaction, so the old rows are replaced in a single
			// step.
			mDb.beginTransaction();
			if (delKeys != null && delKeys.size() > 0) {
				for (int i = 0, size = delKeys.size(); i < size; i++) {
					String key = delKeys.get(i);
					if (key == null) {
						continue;
					}
					// vss holds the id followed by the param values, one for each condition in where
					// (none when param or vals is null).
					String[] vss = new String[(param != null && vals != null ? param.length : 0) + 1];
					vss[0] = key;
					if (vals != null) {
						for (int j = 1; j < vss.length; j++) {
							vss[j] = vals[j - 1];
						}
					}

					// The delete matches on the id column, so tablename must have one.
					mDb.delete(tablename, "id=? " + where, vss);
				}
			}

			int collen = attr.length;
			int count = 0;
			for (String key : keys) {
				count++;
				ChatOne one = hash.get(key);

				String[] vals2 = new String[] { one.getId(), one.getOlnum(), one.getTotal(), one.getChatfromname(),
						one.getChatfromtype(), one.getGroupid(), one.getShortmsg(), one.getShowsendtime(),
						one.getImageurl(), one.getRoletype(), one.getLessontype(),

						one.getUsersex(), one.getMobile(), one.getMobile1(),

						one.getShortnum(), one.getNodetype() };
				// 若是列字段值的对象为空，给空字符值
				ContentValues initialValues = new ContentValues();
				initialValues.clear();
				for (int i = 0; i < collen; i++) {
					String val = vals2[i];
					if (val == null) {
						val = "";
					}
					initialValues.put(attr[i], val);
				}
				mDb.insert(tablename, null, initialValues);
			}
			mDb.setTransactionSuccessful();
			System.out.println("成功插入" + count + "条");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
	}

	public void updateDiary(String sql) throws SQLException {
		mDb.execSQL(sql);
	}
}
