/*
 * Reads and writes rows of the zhanghao account table through the shared DBHelper. getInstance
 * builds one DAO on its first call, and that call also initializes DBHelper with the same context.
 * Each method takes a connection with getDataBase, runs one statement, and returns the mode with
 * closeDataBase. Exceptions are caught inside each method, so callers get an empty or partial
 * list, or no change, instead of an error. Both query methods copy each row column by column into
 * an InfoBean.
 */
package lorvaria.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import lorvaria.sdk.bean.InfoBean;

import java.util.ArrayList;
import java.util.List;

public class GdZhanghaoDao {

	private DBHelper dbHelper;
	private final Context context;
	/**
	 * Single instance: later getInstance calls ignore the context they pass.
	 */
	private static GdZhanghaoDao ZhanghaoDao=null;
	/**
	 * 构造方法中，给context赋值
	 * 
	 * @param context
	 */
	private GdZhanghaoDao(Context context) {
		super();
		this.context = context;
		
		// A new object always has a null dbHelper, so init runs on each construction, but init
		// keeps any helper that already exists.
		if (this.dbHelper == null) {
			DBHelper.init(context);
			this.dbHelper = DBHelper.getInstance();
		}
 
	}
	public static GdZhanghaoDao getInstance(Context context) {
		if (ZhanghaoDao==null) {
			ZhanghaoDao=new GdZhanghaoDao(context);
		}
		return ZhanghaoDao;
	}
	/** 查询账号表数据 */
	public List<InfoBean> queryZhaohao() {
		List<InfoBean> userDaoList = new ArrayList<InfoBean>();
		try {
			SQLiteDatabase rdb = this.dbHelper.getDataBase(DBHelper.ReadDB);
			// Rows come back newest first by timestamp. With an empty table the loop never runs
			// and the empty list is returned.
			Cursor cursor =rdb.rawQuery("select openId,token,timestamp,status,account,password,bindPhone,isidcard,idtype,fullname,zhtype from zhanghao order by timestamp desc", new String[] {});

			while (cursor.moveToNext()) {
				InfoBean date = new InfoBean();
				date.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				date.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				date.setOpenId(cursor.getLong(cursor.getColumnIndex("openId")));
				date.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				date.setToken(cursor.getString(cursor.getColumnIndex("token")));
				date.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
				date.setBindPhone(cursor.getString(cursor.getColumnIndex("bindPhone")));//手机号
				date.setIsidcard(cursor.getString(cursor.getColumnIndex("isidcard")));//身份证号码
				date.setIdtype(cursor.getString(cursor.getColumnIndex("idtype")));//身份证类型
				date.setFullname(cursor.getString(cursor.getColumnIndex("fullname")));//身份证姓名
				date.setZhtype(cursor.getInt(cursor.getColumnIndex("zhtype")));//账号来源
				userDaoList.add(date);
			}
			cursor.close();
			dbHelper.closeDataBase(DBHelper.ReadDB, rdb);
		} catch (Exception e) {
 		}
		// If an exception is thrown inside the loop, the catch leaves the rows already added, and
		// that partial list is returned.
		return userDaoList;
	}

	/**
	 * 修改Or插入
	 */
	public void saveorupdateData(InfoBean user) {
		try {
			SQLiteDatabase wdb = this.dbHelper.getDataBase(DBHelper.WritDB);
			wdb.beginTransaction();
			try {
				// INSERT OR REPLACE matches on the unique openId. An existing row with the same
				// openId is deleted and replaced by all eleven values, so any field left null in
				// user becomes null in the table. Rows with different openIds can share an account
				// name.
				wdb.execSQL("insert or replace into zhanghao(openId,token,timestamp,status,account,password,bindPhone,isidcard,idtype,fullname,zhtype)values(?,?,?,?,?,?,?,?,?,?,?) ", new Object[] { user.getOpenId(), user.getToken(),
						user.getTimestamp(), user.getStatus(), user.getAccount(), user.getPassword(), user.getBindPhone(), user.getIsidcard(), user.getIdtype(), user.getFullname(), user.getZhtype() });
				// Without this mark, endTransaction rolls the insert back.
				wdb.setTransactionSuccessful();
			} finally {
				wdb.endTransaction();
			}
			dbHelper.closeDataBase(DBHelper.WritDB, wdb);
		} catch (Exception e) {
		}
	}

	/**
	 * 删除
	 */
	public void DeleteData(String account) {
		try {
			SQLiteDatabase wdb = this.dbHelper.getDataBase(DBHelper.WritDB);
			wdb.beginTransaction();
			try {
				// Deletes every row whose account matches, which can be several rows because only
				// openId is unique. A null account matches no row, since = NULL is never true in
				// SQL.
				wdb.execSQL("delete from zhanghao where account=? ", new Object[] { account });
				wdb.setTransactionSuccessful();
			} finally {
				wdb.endTransaction();
			}
			dbHelper.closeDataBase(DBHelper.WritDB, wdb);
		} catch (Exception e) {
		}
	}
	/** 按openId查询账号表数据 */
	public List<InfoBean> queryZhaohaoByopenId(long OpenId) {
		List<InfoBean> userDaoList = new ArrayList<InfoBean>();
		try {
			SQLiteDatabase rdb = this.dbHelper.getDataBase(DBHelper.ReadDB);
			// The long is bound as its decimal text, so 12345 becomes "12345". The column is
			// declared long, which gives it numeric affinity, so the text is converted back to a
			// number before the comparison.
			Cursor cursor =rdb.rawQuery("select openId,token,timestamp,status,account,password,bindPhone,isidcard,idtype,fullname,zhtype from zhanghao where openId=? ", new String[] {""+OpenId});
			
			// openId is unique, so this list holds zero or one entry.
			while (cursor.moveToNext()) {
				InfoBean date = new InfoBean();
				
				
					date.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					date.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					date.setOpenId(cursor.getLong(cursor.getColumnIndex("openId")));
					date.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
					date.setToken(cursor.getString(cursor.getColumnIndex("token")));
					date.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
					date.setBindPhone(cursor.getString(cursor.getColumnIndex("bindPhone")));//手机号
					date.setIsidcard(cursor.getString(cursor.getColumnIndex("isidcard")));//身份证号码
					date.setIdtype(cursor.getString(cursor.getColumnIndex("idtype")));//身份证类型
					date.setFullname(cursor.getString(cursor.getColumnIndex("fullname")));//身份证姓名
					date.setZhtype(cursor.getInt(cursor.getColumnIndex("zhtype")));//账号来源
					userDaoList.add(date);
				
			}
			cursor.close();
			dbHelper.closeDataBase(DBHelper.ReadDB, rdb);
		} catch (Exception e) {
			// Unlike the other methods, this one logs the failure before returning the list as
			// built so far.
			Log.d("gdsdk",e.toString());
		}
		return userDaoList;
	}
	
}
