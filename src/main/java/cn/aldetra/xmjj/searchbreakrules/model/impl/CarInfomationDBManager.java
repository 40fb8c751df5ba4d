/*
 * Stores cars in the car table keyed by license_plate, with the same shape as
 * BreakRulesRecordDBManager. The data methods each open a database from a SqliteDBManager-based
 * helper, run their statement, read any cursor into CarItem objects and close the database before
 * returning. Conversion between CarItem and rows uses reflection over COLUMN_NAMES, whose entries
 * are CarItem's constants and therefore its field names. getContentValues uses getters for writes,
 * while getCarList and getCarItem use setters for reads. createTableStatement builds the schema
 * from the same list.
 */
package cn.aldetra.xmjj.searchbreakrules.model.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.aldetra.context.AppContext;
import cn.aldetra.core.sqlite.SqliteDBManager;
import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;
import cn.aldetra.xmjj.searchbreakrules.model.CarInfomationDB;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 
 * 类 名： CarInfomationDBManager
 * 描 述： 车辆信息表(car)DB控制
 */
public class CarInfomationDBManager implements CarInfomationDB{
    public static final String TABLE_NAME="car";
    
	private CarInfoDBHelper dbHelper;
	
	public CarInfomationDBManager(Context context) {
		// The version string from AppContext is parsed here; a non-numeric value makes the
		// constructor throw NumberFormatException.
		dbHelper=new CarInfoDBHelper(
				context, 
				AppContext.getProjectName(context), 
				AppContext.getDatabaseName(context), 
				TABLE_NAME, 
				Integer.valueOf(AppContext.getDatabaseVersion(context)));
	}

	@Override
	public long insertRecord(ContentValues values) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		// Holds the new row ID, or -1 when the insert fails, for example when the plate is already
		// stored under the primary key.
		long isSuccess=db.insert(TABLE_NAME, null, values);
		db.close();
		return isSuccess;
	}	
	

	@Override
	public long insertRecordWithObject(
			CarItem mCarItem) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		long isSuccess=db.insert(TABLE_NAME, null, getContentValues(mCarItem));
		db.close();
		return isSuccess;
	}

	@Override
	public long deleteTable(String table_name) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		// A null where clause removes every row of car.
		long isSuccess=db.delete(TABLE_NAME, null, null);
		db.close();
		return isSuccess;
	}

	/**
	 * Also the first entry of COLUMN_NAMES, which createTableStatement relies on to declare it
	 * first.
	 */
	private final String PRIMARY_KEY="license_plate";
	@Override
	public long deleteRecordByLicense(String license) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		// Removes at most one row, since the plate is the primary key.
		long isSuccess=db.delete(TABLE_NAME, PRIMARY_KEY+"=?",new String[]{license});
		db.close();
		return isSuccess;
	}	

	@Override
	public long updateRecordByLicense(String license, ContentValues values) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		long isSuccess=db.update(TABLE_NAME, values,PRIMARY_KEY+"=?",new String[]{license});
		db.close();
		return isSuccess;
	}

	@Override
	public long updateRecordByLicenseWithObject(
			CarItem mCarItem) {
		SQLiteDatabase db=dbHelper.getMyWritableSqliteDataBase();
		// The values include license_plate, so the key column is rewritten with the same value;
		// the result is 0 when that plate is not stored.
		long isSuccess=db.update(TABLE_NAME, getContentValues(mCarItem),PRIMARY_KEY+"=?",new String[]{mCarItem.getLicense_plate()});
		db.close();
		return isSuccess;
	}

	@Override
	public ArrayList<CarItem> queryList() {
		
		SQLiteDatabase db=dbHelper.getMyReadableSqliteDataBase();
		// Reads every car; getCarList closes the cursor.
		Cursor cursor=db.rawQuery("select * from car ", null);
		ArrayList<CarItem> mData=getCarList(cursor);
		db.close();
		return mData;
	}
	
	@Override
	public CarItem queryItemByLicense(String license) {
		SQLiteDatabase db=dbHelper.getMyReadableSqliteDataBase();
		Cursor cursor=db.rawQuery("select * from car where license_plate=?", new String[]{license});
		
		// Never returns null: with no match the caller gets a new CarItem that keeps its default
		// region and has every other field null. A matched row replaces region with the stored
		// value, even if that value is null.
		CarItem mData=getCarItem(cursor);
		db.close();
		return mData;
	}
	
	@Override
	public ArrayList<CarItem> queryByKeyword(
			String keyword) {
		SQLiteDatabase db=dbHelper.getMyReadableSqliteDataBase();
		// Substring match on the plate, e.g. "123" becomes "%123%".
		Cursor cursor=db.rawQuery("select * from car where license_plate like ?", new String[]{"%"+keyword+"%"});
		ArrayList<CarItem> mData=getCarList(cursor);
		db.close();
		return mData;
	}
	

	@Override
	public boolean queryLicenseIsExist(String license) {
		SQLiteDatabase db=dbHelper.getMyReadableSqliteDataBase();
		Cursor cursor=db.rawQuery("select * from car where license_plate=?", new String[]{license});
		// Because the plate is the primary key, the count is 0 or 1.
		int count=cursor.getCount();
		cursor.close();
		db.close();
		return count>0;
	}

	private class CarInfoDBHelper extends SqliteDBManager {

		public CarInfoDBHelper(Context context,
				String projectName, String databaseName, String table_name,
				int sqliteVersion) {
			super(context, projectName, databaseName, table_name, sqliteVersion);
		}

		@Override
		public void onCreateDB(SQLiteDatabase db) {
			// Creates the table from the outer manager's createTableStatement, so the schema
			// follows COLUMN_NAMES.
			db.execSQL(createTableStatement());
		}
		
		@Override
		public void onUpgradeDB(SQLiteDatabase db,
				int oldVersion, int newVersion) {
		}
	}

	/**
	 * The last entry must not be PRIMARY_KEY, since the closing parenthesis is appended only after
	 * the last entry.
	 */
	private final String[] COLUMN_NAMES={CarItem.LICENSE_PLATE,CarItem.AMERCE,CarItem.BREAK_RULES_AMOUNT,CarItem.CAR_TYPE,CarItem.CAR_VIN,CarItem.REGION,CarItem.SCORE};

	/***
	 * 获得实体关于数据库的值
	 * @param entity
	 * @Description conver to database:column_name=>value
	 * @return
	 */
	private ContentValues getContentValues(CarItem entity){
		ContentValues values=new ContentValues();
    	for(int i=0;i<COLUMN_NAMES.length;i++){
    		 String name=COLUMN_NAMES[i];
    			String value;
    			try {
    				// E.g. "break_rules_amount" gives getBreak_rules_amount. A failing column is
    				// logged and left out of values.
    				Method m=entity.getClass().getMethod("get"+name.substring(0, 1).toUpperCase()+name.substring(1));
    				value = (String) m.invoke(entity);
    				values.put(name, value);
    			} catch (Exception e) {
    				Log.v(getClass().toString(),"car insert Or update has getClass() execption");
    			}   		
    	}
		return values;
	}
	
	/***
	 * 通过结果集获得对象列表
	 * @param cursor
	 * @return
	 */
	private ArrayList<CarItem> getCarList(Cursor cursor) {
		ArrayList<CarItem> mData =new ArrayList<CarItem>();
		if(cursor.moveToFirst()){
			while( !cursor.isAfterLast()){
				CarItem item=new CarItem();
				Class<CarItem> pmClass=CarItem.class;
            	for(int i=0;i<COLUMN_NAMES.length;i++){
            		String columnName=COLUMN_NAMES[i];
            		int columnIndex=cursor.getColumnIndex(columnName); 
            		String columnValue=cursor.getString(columnIndex); 
                	try {
						Field field=pmClass.getDeclaredField(columnName);
						// The setter is looked up with the field's type, String for every CarItem
						// field listed here. A failure is logged and leaves that property at its
						// constructor value.
						Method m=pmClass.getMethod("set" + columnName.substring(0, 1).toUpperCase() +columnName.substring(1), field.getType());
	    	        	m.invoke(item, columnValue);
					} catch (Exception e){
	    	        	Log.v(getClass().toString(),"carquery has getClass() execption");
						e.printStackTrace();
					}    	        
            	}
            	mData.add(item);
            	cursor.moveToNext();
			}
		}
		// The cursor is closed here; callers only close the database.
		if(!cursor.isClosed())
			cursor.close();
		return mData;
	}
	
	/***
	 * 通过结果集获得对象
	 * @param cursor
	 * @return
	 */
	private CarItem getCarItem(Cursor cursor) {
		CarItem mData =new CarItem();
		if(cursor.moveToFirst()){
			Class<CarItem> pmClass=CarItem.class;
        	for(int i=0;i<COLUMN_NAMES.length;i++){
        		String columnName=COLUMN_NAMES[i];
        		int columnIndex=cursor.getColumnIndex(columnName); 
        		String columnValue=cursor.getString(columnIndex); 
            	try {
					Field field=pmClass.getDeclaredField(columnName);
					Method m=pmClass.getMethod("set" + columnName.substring(0, 1).toUpperCase() +columnName.substring(1), field.getType());
    	        	m.invoke(mData, columnValue);
				} catch (Exception e){
    	        	Log.v(getClass().toString(),"carquery has getClass() execption");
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
        StringBuilder sb=new StringBuilder();
        // With the current list this gives "create table if not exists car(license_plate varchar
        // primary key,amerce varchar,break_rules_amount varchar,car_type varchar,car_VIN
        // varchar,region varchar,score varchar)".
        sb.append("create table if not exists ")
        	.append(TABLE_NAME).append("(")
        	.append(PRIMARY_KEY).append(" varchar primary key");
        //解析列，自动组成字符串
        for(int i=0;i<COLUMN_NAMES.length;i++){
        	if(!COLUMN_NAMES[i].equals(PRIMARY_KEY)){
        		sb.append(",").append(COLUMN_NAMES[i]).append(" varchar");
        		// The last entry is "score", so the closing parenthesis is added after it.
        		if(i==COLUMN_NAMES.length-1){
        			//结束语句
        			sb.append(")");
        		}
        	}
        }
        Log.v(getClass().toString(),sb.toString());        
        return sb.toString();
    }	
}
