/*
 * Opens or creates a SQLite file in a folder named after the project under external storage, and
 * caches the opened instance. When the file's stored version differs from the one given to the
 * constructor, it runs the subclass's onCreate (stored 0) or onUpgrade in one transaction, then
 * stores the new version. The read accessor reuses any open instance and otherwise delegates to
 * the write accessor.
 */
package cn.aldetra.core.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.os.Environment;

import java.io.File;

/**
 * 与SQLiteOpenHelper相同的用法，但数据库文件放在SD卡上：/SD卡/项目名/数据库名；
 * 版本号保存在数据库文件里，版本不同时调用onCreate或onUpgrade
 */
public abstract class SQLiteOpenHelperForSDCard {

	private final String mProjectName;
	private final String mName;
	private final CursorFactory mFactory;
	private final int mNewVersion;
	private SQLiteDatabase mDatabase;

	public SQLiteOpenHelperForSDCard(String projectName, String name, CursorFactory factory, int version) {
		// Version 0 marks a freshly created file, so a requested version must be at least 1.
		if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);
		mProjectName = projectName;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), mProjectName);
		// The result is ignored; if the folder cannot be made, openOrCreateDatabase fails instead.
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, mName).getPath(), mFactory);
		int version = db.getVersion();
		// This also runs when the stored version is higher than the requested one, and onUpgrade
		// then receives an oldVersion greater than newVersion.
		if (version != mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mNewVersion);
				}
				// Set inside the transaction, so a throwing onCreate or onUpgrade rolls back both
				// its changes and the version number.
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		return getWritableDatabase();
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
