/*
 * Checks where SqliteDBManager keeps the app's database: in the app's database folder when
 * external storage is not mounted, and in a folder named after the project on external storage
 * when it is. Each case writes a row through one manager, closes it, and reads the row back
 * through a new one.
 */
package cn.aldetra.core.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;


import cn.aldetra.context.AppContext;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteDBManagerTest {

	/** A table of notes, created and used as the app's own managers do. */
	static class NoteDB extends SqliteDBManager {
		NoteDB(Context context) {
			// Project name, database name and version come from AppContext, as the app's own
			// managers take them.
			super(context, AppContext.getProjectName(context), AppContext.getDatabaseName(context), "note",
					Integer.valueOf(AppContext.getDatabaseVersion(context)));
		}

		@Override
		public void onCreateDB(SQLiteDatabase db) {
			// "if not exists" makes running this again on an existing file harmless.
			db.execSQL("create table if not exists note(id integer primary key, text varchar)");
		}

		@Override
		public void onUpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private String writeAndRead(Context context) {
		NoteDB manager = new NoteDB(context);
		SQLiteDatabase db = manager.getMyWritableSqliteDataBase();
		// The table exists once the writable database has been opened, as onCreateDB runs then.
		assertTrue(manager.tableIsExist("note"));
		ContentValues values = new ContentValues();
		values.put("text", "闽D12345");
		db.insert("note", null, values);
		// Closing first and reading through a new manager shows the row reached the database file.
		db.close();
		Cursor cursor = new NoteDB(context).getMyReadableSqliteDataBase().rawQuery("select text from note", null);
		assertTrue(cursor.moveToFirst());
		String text = cursor.getString(0);
		cursor.close();
		return text;
	}

	@Test
	public void keepsTheDatabaseInsideTheAppWithoutAnSdCard() {
		// External storage state is left as Robolectric sets it, so the database goes to the app's
		// own folder.
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("闽D12345", writeAndRead(context));
		assertTrue(context.getDatabasePath(AppContext.getDatabaseName(context)).exists());
	}

	@Test
	public void keepsTheDatabaseUnderTheProjectFolderOnTheSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("闽D12345", writeAndRead(context));
		File file = new File(new File(Environment.getExternalStorageDirectory(), AppContext.getProjectName(context)),
				AppContext.getDatabaseName(context));
		assertTrue(file.exists());
		// With storage mounted, nothing is created at the app's own database path.
		assertEquals(false, context.getDatabasePath(AppContext.getDatabaseName(context)).exists());
	}
}
