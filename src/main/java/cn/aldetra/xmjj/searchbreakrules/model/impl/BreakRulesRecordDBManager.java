/*
 * Stores violation records in a SQLite table keyed by notification_id, through a helper built on
 * SqliteDBManager. The data methods each open a database from the helper, run their statements,
 * read any cursor fully into entities and close the database before returning, so callers never
 * hold an open handle. Entities and rows are converted by reflection over COLUMN_NAMES:
 * getContentValues calls a getter per column for writes, and getBreakRulesList and
 * getBreakRulesItem call a setter per column for reads. The same list drives createTableStatement,
 * so a new column needs a name here plus matching accessors on BreakRulesRecordItem.
 */
package cn.aldetra.xmjj.searchbreakrules.model.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.aldetra.context.AppContext;
import cn.aldetra.core.sqlite.SqliteDBManager;
import cn.aldetra.xmjj.searchbreakrules.entity.BreakRulesRecordItem;
import cn.aldetra.xmjj.searchbreakrules.model.BreakRulesRecordDB;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 
 * 类 名： BreakRulesRecordDBManager
 * 描 述： 违法记录表(breakRulesRecord)DB控制
 */
public class BreakRulesRecordDBManager implements BreakRulesRecordDB{
    public static final String TABLE_NAME="breakRulesRecord";
    
    
	private BreakRulesRecordDBHelper dbHelper;
	
	public BreakRulesRecordDBManager(Context context) {
		init(context);
	}

	private void init(Context context) {
		// The version arrives from AppContext as a string and is parsed here, so a non-numeric
		// value makes the constructor throw NumberFormatException.
		dbHelper=new BreakRulesRecordDBHelper(
				context, 
				AppContext.getProjectName(context), 
				AppContext.getDatabaseName(context), 
				TABLE_NAME, 
				Integer.valueOf(AppContext.getDatabaseVersion(context)));
	}

	@Override
	public long insertRecord(ContentValues values) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		// Holds the new row ID, or -1 when the insert fails; keys in values must be names from
		// COLUMN_NAMES.
		long isSuccess=db.insert(TABLE_NAME, null, values);
		db.close();
		return isSuccess;
	}	
	

	@Override
	public long insertRecordWithObject(
			BreakRulesRecordItem mBreakRulesRecordItem) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		long isSuccess=db.insert(TABLE_NAME, null, getContentValues(mBreakRulesRecordItem));
		db.close();
		return isSuccess;
	}

	@Override
	public long deleteTable(String table_name) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		// A null where clause removes every row of breakRulesRecord.
		long isSuccess=db.delete(TABLE_NAME, null, null);
		db.close();
		return isSuccess;
	}

	/**
	 * Instance field, so it is set before the constructor body runs even though it is declared
	 * after it.
	 */
	private final String PRIMARY_KEY="notification_id";
	@Override
	public long deleteRecordById(String id) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		long isSuccess=db.delete(TABLE_NAME, PRIMARY_KEY+"=?",new String[]{id});
		db.close();
		return isSuccess;
	}
	
	@Override
	public long deleteRecordByLicense(String license_plate) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		// license_plate is not the key here, so this removes every record of that car; the result
		// is the number of rows removed.
		long isSuccess=db.delete(TABLE_NAME, "license_plate=?",new String[]{license_plate});
		db.close();
		return isSuccess;
	}

	@Override
	public long updateRecordById(String id, ContentValues values) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		// Returns the number of rows changed, 0 when no record has that id.
		long isSuccess=db.update(TABLE_NAME, values,PRIMARY_KEY+"=?",new String[]{id});
		db.close();
		return isSuccess;
	}

	@Override
	public long updateRecordByIdWithObject(
			BreakRulesRecordItem mBreakRulesRecordItem) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		// getContentValues also includes notification_id, so the key column is rewritten with the
		// same value it was matched on.
		long isSuccess=db.update(TABLE_NAME, getContentValues(mBreakRulesRecordItem),PRIMARY_KEY+"=?",new String[]{mBreakRulesRecordItem.getNotification_id()});
		db.close();
		return isSuccess;
	}

	@Override
	public ArrayList<BreakRulesRecordItem> queryList(String license_plate) {
		
		SQLiteDatabase db=dbHelper.getMyReadableSqliteDataBase();
		Cursor cursor=db.rawQuery("select * from breakRulesRecord where license_plate=? order by dateline desc", new String[]{license_plate});
		// The list is built before db.close because the cursor reads from the open database.
		ArrayList<BreakRulesRecordItem> mData=getBreakRulesList(cursor);
		db.close();
		return mData;
	}
	
	@Override
	public BreakRulesRecordItem queryItemByNotificationID(String id) {
		SQLiteDatabase db=dbHelper.getMyReadableSqliteDataBase();
		Cursor cursor=db.rawQuery("select * from breakRulesRecord where notification_id=?", new String[]{id});
		
		// Never returns null: when no row matches, the caller gets a new item whose fields are all
		// unset.
		BreakRulesRecordItem mData=getBreakRulesItem(cursor);
		db.close();
		return mData;
	}
	
	@Override
	public ArrayList<BreakRulesRecordItem> queryByKeyword(String keyword) {
		SQLiteDatabase db=dbHelper.getMyReadableSqliteDataBase();
		// Substring match on the plate, e.g. keyword "A12" becomes "%A12%".
		Cursor cursor=db.rawQuery("select * from breakRulesRecord where license_plate like ?", new String[]{"%"+keyword+"%"});
		ArrayList<BreakRulesRecordItem> mData=getBreakRulesList(cursor);
		db.close();
		return mData;
	}	
	

	private class BreakRulesRecordDBHelper extends SqliteDBManager {

		public BreakRulesRecordDBHelper(Context context,
				String projectName, String databaseName, String table_name,
				int sqliteVersion) {
			super(context, projectName, databaseName, table_name, sqliteVersion);
		}

		@Override
		public void onCreateDB(SQLiteDatabase db) {
			// Builds the table from the outer manager's createTableStatement, so the schema always
			// follows COLUMN_NAMES.
			db.execSQL(createTableStatement());
		}
		
		@Override
		public void onUpgradeDB(SQLiteDatabase db,
				int oldVersion, int newVersion) {
		}
	}
	
	/**
	 * Each entry must match a field of BreakRulesRecordItem and its accessors, e.g. "car_type"
	 * maps to getCar_type and setCar_type. The last entry must not be PRIMARY_KEY, because
	 * createTableStatement appends the closing clause only after the last entry.
	 */
	private final String[] COLUMN_NAMES={"amerce","car_type","conduct","dateline","license_plate","locale","score","notification_id","status"};
	
	/***
	 * 获得实体关于数据库的值
	 * @param entity
	 * @Description conver to database:column_name=>value
	 * @return
	 */
	private ContentValues getContentValues(BreakRulesRecordItem entity){
		ContentValues values=new ContentValues();
    	for(int i=0;i<COLUMN_NAMES.length;i++){
    		 String name=COLUMN_NAMES[i];
    			String value;
    			try {
    				// Builds the getter name by upper-casing the first letter, e.g. "dateline"
    				// gives getDateline. A failing column is only logged and left out, so an
    				// insert stores NULL there and an update leaves that column unchanged.
    				Method m=entity.getClass().getMethod("get"+name.substring(0, 1).toUpperCase()+name.substring(1));
    				value = (String) m.invoke(entity);
    				values.put(name, value);
    			} catch (Exception e) {
    				Log.v(getClass().toString(),"breakRulesRecord insert Or update has getClass() execption");
    			}   		
    	}
		return values;
	}
	
	/***
	 * 通过结果集获得对象列表
	 * @param cursor
	 * @return
	 */
	private ArrayList<BreakRulesRecordItem> getBreakRulesList(Cursor cursor) {
		ArrayList<BreakRulesRecordItem> mData =new ArrayList<BreakRulesRecordItem>();
		// An empty cursor yields an empty list, never null.
		if(cursor.moveToFirst()){
			while( !cursor.isAfterLast()){
				BreakRulesRecordItem item=new BreakRulesRecordItem();
				Class<BreakRulesRecordItem> pmClass=BreakRulesRecordItem.class;
            	for(int i=0;i<COLUMN_NAMES.length;i++){
            		String columnName=COLUMN_NAMES[i];
            		// Every name must be a column of the result set; the select * queries on this
            		// table meet that because the table is built from the same list.
            		int columnIndex=cursor.getColumnIndex(columnName); 
            		String columnValue=cursor.getString(columnIndex); 
                	try {
						Field field=pmClass.getDeclaredField(columnName);
						// The setter is looked up with the field's declared type while the cursor
						// value is passed as a String. A failure is logged, leaves that property
						// unset and does not stop the rest of the row.
						Method m=pmClass.getMethod("set" + columnName.substring(0, 1).toUpperCase() +columnName.substring(1), field.getType());
	    	        	m.invoke(item, columnValue);
					} catch (Exception e){
	    	        	Log.v(getClass().toString(),"breakRulesRecordquery has getClass() execption");
						e.printStackTrace();
					}    	        
            	}
            	mData.add(item);
            	cursor.moveToNext();
			}
		}
		// The cursor is closed here, so callers only close the database.
		if(!cursor.isClosed())
			cursor.close();
		return mData;
	}
	
	/***
	 * 通过结果集获得对象
	 * @param cursor
	 * @return
	 */
	private BreakRulesRecordItem getBreakRulesItem(Cursor cursor) {
		BreakRulesRecordItem mData =new BreakRulesRecordItem();
		// Reads only the first row; the notification_id lookup matches at most one row because it
		// is the primary key.
		if(cursor.moveToFirst()){
			Class<BreakRulesRecordItem> pmClass=BreakRulesRecordItem.class;
        	for(int i=0;i<COLUMN_NAMES.length;i++){
        		String columnName=COLUMN_NAMES[i];
        		int columnIndex=cursor.getColumnIndex(columnName); 
        		String columnValue=cursor.getString(columnIndex); 
            	try {
					Field field=pmClass.getDeclaredField(columnName);
					Method m=pmClass.getMethod("set" + columnName.substring(0, 1).toUpperCase() +columnName.substring(1), field.getType());
    	        	m.invoke(mData, columnValue);
				} catch (Exception e){
    	        	Log.v(getClass().toString(),"breakRulesRecordquery has getClass() execption");
					e.printStackTrace();
				}    	        
        	}
		}
		if(!cursor.isClosed())
			cursor.close();
		return mData;
	}
	
	
	@Override
    public String createTableStatement() {
        // The key is declared first, then each other name from COLUMN_NAMES as varchar, in list
        // order.
        StringBuilder sb=new StringBuilder();
        sb.append("create table if not exists ")
        	.append(TABLE_NAME).append("(")
        	.append(PRIMARY_KEY).append(" interger primary key");
        //解析列，自动组成字符串
        for(int i=0;i<COLUMN_NAMES.length;i++){
        	// The key column is skipped because it was already declared at the start.
        	if(!COLUMN_NAMES[i].equals(PRIMARY_KEY)){
        		sb.append(",").append(COLUMN_NAMES[i]).append(" varchar");
        		// With the current list the last entry is "status" (index 8), so the foreign-key
        		// clause and the closing parenthesis follow it.
        		if(i==COLUMN_NAMES.length-1){
        			//添加外键并结束语句
        			sb.append(",FOREIGN KEY (").append("license_plate").append(") REFERENCES ").append("car").append("(licenseNumber))");
        		}
        	}
        }
        Log.v(getClass().toString(),sb.toString());        
        return sb.toString();
    }


	@Override
	public int countBreakRules(String license_plate) {
		int count=0;
		SQLiteDatabase db=dbHelper.getMyReadableSqliteDataBase();
		String sql="select count(*) from "+TABLE_NAME+" where license_plate=?";
		Cursor cursor=db.rawQuery(sql, new String[]{license_plate});
		// count(*) always yields exactly one row, so the loop body runs once.
		if(cursor!=null&&cursor.moveToFirst()){
			do{
				count=cursor.getInt(0);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return count;
	}

	@Override
	public int sumScore(String license_plate) {
		int sum=0;
		SQLiteDatabase db=dbHelper.getMyReadableSqliteDataBase();
		String sql="select sum(score) from "+TABLE_NAME+" where license_plate=?";
		Cursor cursor=db.rawQuery(sql, new String[]{license_plate});
		if(cursor!=null&&cursor.moveToFirst()){
			do{
				// score is stored as text; SQLite's sum converts numeric-looking strings, so rows
				// holding "2" and "3" add up to 5.
				sum=cursor.getInt(0);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return sum;
	}

	@Override
	public int sumAmerce(String license_plate) {
		int sum=0;
		SQLiteDatabase db=dbHelper.getMyReadableSqliteDataBase();
		String sql="select sum(amerce) from "+TABLE_NAME+" where license_plate=?";
		Cursor cursor=db.rawQuery(sql, new String[]{license_plate});
		if(cursor!=null&&cursor.moveToFirst()){
			do{
				// The same text-to-number conversion as in sumScore applies to amerce.
				sum=cursor.getInt(0);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return sum;

	}

	@Override
	public void insertOrUpdate(BreakRulesRecordItem mBreakRulesRecordItem) {
			String notification_id=mBreakRulesRecordItem.getNotification_id();
			SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
			String sql="select count(*) from "+TABLE_NAME+" where "+PRIMARY_KEY+"=?";
			// The existence check and the write below share one open handle, and the cursor is
			// closed before writing.
			Cursor cursor=db.rawQuery(sql, new String[]{notification_id});
			int count=0;
			if(cursor.moveToFirst()){
				count=cursor.getInt(0);
			}
			cursor.close();
			// E.g. an id already stored gives count 1 and its row is updated; count 0 inserts a
			// new row.
			if(count>0){
				db.update(TABLE_NAME, getContentValues(mBreakRulesRecordItem), PRIMARY_KEY+"=?", new String[]{notification_id});
			}
			else
				db.insert(TABLE_NAME, null, getContentValues(mBreakRulesRecordItem));

		// Closed once, after whichever branch ran.
		db.close();
	}
}
