/*
 * Keeps one process-wide SQLiteOpenHelper for the account database, created by init() and returned
 * by getInstance(), and defines its single zhanghao table. onCreate builds the table on a fresh
 * install, and onUpgrade adds the zhtype column to databases created at an earlier version.
 * Callers get a connection with getDataBase(mode) and then pass the same mode to closeDataBase, so
 * the read count and write flag set on the way in are reversed.
 */
package lorvaria.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

/**
 * 数据库访问
 * 使用单例模式，需要在程序初始化时调用init()
 * 使用getInstance()方法获取对象
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper helper;

	private DBHelper(Context context) {

		super(context, DBNAME, null, VERSION);
	}

	/**
	 * 程序初始化时调用
	 * 
	 * @param context
	 *            应用上下文
	 */
	public static void init(Context context) {
		// Only the first call creates the helper; later calls, even with another context, keep the
		// first instance.
		if (helper == null) {
			helper = new DBHelper(context);
		}
	}

	/**
	 * 获取DBHelper的实例
	 * 
	 * @return DBHelper实例，未调用init()时为null
	 */
	public static DBHelper getInstance() {
		return helper;
	}

	// 数据库名称
	private static final String DBNAME = "Gdgames.db";
	// 数据库版本
	private static final int VERSION = 2;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// WAL is turned off only when the database is first created on API 28 (Android 9); other
		// versions keep the default journal mode.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
			// Android 9.0 上关闭WAL机制
			db.disableWriteAheadLogging();
		}

		// 创建账号表
		String createAccountTableSql = "CREATE TABLE IF NOT EXISTS zhanghao (openId long unique,token varchar(100), timestamp long, status integer, account varchar(100),password varchar(100),bindPhone varchar(100),isidcard varchar(100),idtype varchar(100),fullname varchar(100), zhtype integer)";
		db.execSQL(createAccountTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade that reaches VERSION 2 runs this ALTER, so a version 1 database gains the
		// zhtype column that new installs already get from onCreate.
		if (newVersion == VERSION) {
			db.execSQL("alter table zhanghao add zhtype integer;");
		}
	}

	/**
	 * 工作模式 分读 写
	 */
	// 读
	public static final int ReadDB = 1;
	// 写
	public static final int WritDB = 2;

	private boolean isLockByExec = false;// 是否执行写操作
	private int queryCount = 0;// 查询次数统计
	public byte[] getConnKey = new byte[0];
	public byte[] closeConnKey = new byte[0];// 关闭连接锁

	// 按读写模式获取数据库
	public SQLiteDatabase getDataBase(int mode) {
		synchronized (getConnKey) {
			SQLiteDatabase db = null;
			// ReadDB raises queryCount and WritDB sets isLockByExec before opening; any other mode
			// value opens nothing and returns null.
			switch (mode) {
			case ReadDB:
				queryCount++;
				db = super.getReadableDatabase();
				break;
			case WritDB:
				isLockByExec = true;
				db = super.getWritableDatabase();
				break;
			default:
				break;
			}
			getConnKey.notifyAll();
			return db;
		}
	}

	// 执行完SQL后释放读写标记
	public void closeDataBase(int mode, SQLiteDatabase db) {
		// Undoes what getDataBase recorded for the same mode. The database itself stays open, so
		// the next getDataBase gets the connection the helper has cached.
		synchronized (closeConnKey) {
			switch (mode) {
			case ReadDB:
				queryCount--;
				break;
			case WritDB:
				isLockByExec = false;
				break;
			default:
				break;
			}
			closeConnKey.notifyAll();
		}
	}
	@Override
	public synchronized void close() {
		super.close();
	}
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
