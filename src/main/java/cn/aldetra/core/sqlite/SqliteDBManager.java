/*
 * Abstract base that opens one SQLite database, through SQLiteOpenHelperForSDCard when external
 * storage is mounted and through the standard SQLiteOpenHelper otherwise. It caches a single
 * SQLiteDatabase handle that both synchronized getters return. Both inner helpers send their
 * create and upgrade callbacks to the abstract onCreateDB and onUpgradeDB, so a subclass writes
 * its schema once for either location. The constructor also calls onCreateDB itself when the given
 * table is missing.
 */
package cn.aldetra.core.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

/**
 * 数据库管理者：SD卡存在时数据库放在SD卡上，否则放在应用内部
 */
public abstract class SqliteDBManager {

    /**
     * Only one of the two helpers is ever built, chosen by isSDCardExist, and every getter
     * branches on that flag to pick it.
     */
    private MySqliteOpenHelperForSdCard mySqliteOpenHelperForSdCard=null;
    private MySqliteOpenHelper mySqliteOpenHelper=null;
    /**
     * Set once in the constructor, so a storage mount or unmount after that is not noticed.
     */
    private boolean isSDCardExist=false;
    private SQLiteDatabase mDatabase;
    
    /**
     * 构造sqlite管理对象
     * @param context
     * @param projectName SDCard上的项目文件夹名
     * @param databaseName 此数据库名
     * @param table_name  表名
     * @param sqliteVersion 数据库版本
     */
    public SqliteDBManager(Context context,String projectName,String databaseName,String table_name,int sqliteVersion){
         isSDCardExist=checkSDcardExist();
        if(isSDCardExist){
            mySqliteOpenHelperForSdCard=new MySqliteOpenHelperForSdCard(projectName, databaseName, null, sqliteVersion);
        }else{
            mySqliteOpenHelper=new MySqliteOpenHelper(context, databaseName, null, sqliteVersion);
        }
        
        // tableIsExist leaves the readable database open; the writable one is asked for here
        // before onCreateDB runs.
        if(!tableIsExist(table_name)){
            if(isSDCardExist) mDatabase=mySqliteOpenHelperForSdCard.getWritableDatabase();
            else mDatabase=mySqliteOpenHelper.getWritableDatabase();
            // This direct call is not made through the helper, so onCreateDB may meet a database
            // that already has tables and should use statements such as create table if not
            // exists.
            onCreateDB(mDatabase);//由继承者去实现创建表语句
        }
    }

    /**
     * Passes the SD-card helper's callbacks to this manager's abstract methods.
     */
    private class MySqliteOpenHelperForSdCard extends SQLiteOpenHelperForSDCard{

        public MySqliteOpenHelperForSdCard(String projectName,String name, CursorFactory factory,
                                           int version) {
            super(projectName,name,factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            onCreateDB(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            onUpgradeDB(db, oldVersion, newVersion);
        }
        
    }
    
    
    
    /**
     * Same forwarding for the internal-storage helper.
     */
    private class MySqliteOpenHelper extends SQLiteOpenHelper{

        public MySqliteOpenHelper(Context context, String name, CursorFactory factory,
                                  int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            onCreateDB(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgradeDB(db, oldVersion, newVersion);
        }
        
    }
    
    /**
     * 检测SD卡是否存在
     * @return
     */
    private Boolean checkSDcardExist() {

        // A read-only mount gives MEDIA_MOUNTED_READ_ONLY, not MEDIA_MOUNTED, so it counts as no
        // card.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }
    /**
     * 得到可以写的数据库
     * @return
     */
    public synchronized SQLiteDatabase getMyWritableSqliteDataBase(){
        // The cached handle is reused only when it is open and writable; a read-only handle is
        // replaced by reassigning the field.
        if(mDatabase!=null&&mDatabase.isOpen()&&!mDatabase.isReadOnly()){
            return mDatabase;
        }else{
            if(isSDCardExist)
                mDatabase=mySqliteOpenHelperForSdCard.getWritableDatabase();
            else 
                mDatabase=mySqliteOpenHelper.getWritableDatabase();
            return mDatabase;
        }
        
    }
    
    /**
     * 得到可读的数据库
     * @return
     */
    public synchronized SQLiteDatabase getMyReadableSqliteDataBase(){
        // Any open cached handle is returned, even a writable one, so readers and writers share
        // the same handle.
        if(mDatabase!=null&&mDatabase.isOpen()){
            return mDatabase;
        }else{
            if(isSDCardExist)
                mDatabase=mySqliteOpenHelperForSdCard.getReadableDatabase();
            else 
                mDatabase=mySqliteOpenHelper.getReadableDatabase();
            return mDatabase;
        }
    }
    
    /**
     * 判断表是否存在
     * @return
     */
    public boolean tableIsExist(String tableName){
        // A null name, or any exception in the query, yields false, and the constructor then calls
        // onCreateDB.
        boolean result=false;    
        if (tableName==null) {
            return false;
        }    
        SQLiteDatabase db=null;
        Cursor cursor=null;
        try {    
            //这个sql语句是查看某表是否存在的语句
            db = getMyReadableSqliteDataBase();    
            // type='table' counts only tables, so a view or index with the same name does not
            // count.
            String sql="select count(*) as c from Sqlite_master where type ='table' and name =? ";    
            // The name is trimmed, so " users " is looked up as "users".
            cursor=db.rawQuery(sql, new String[]{tableName.trim()});    
            if(cursor.moveToNext()){    
                // count(*) always gives one row, so the count alone decides the result.
                int count=cursor.getInt(0);    
                if(count>0){    
                    result=true;    
                }    
            }    
            // Only the cursor is closed: the handle is the one the getters cache and hand out.
            cursor.close();
        } catch (Exception e) {    
            e.printStackTrace();    
        }    
        return result;
    }
    
    /**
		 * 创建，只能在数据库管理者中被调用
		 * @param table_name
		 * @param primarykeyName
		 * @param columnNames
		 * @return
		 */
		private String initSqlCreateStatement(String table_name,Object primarykeyName,String[] columnNames){
			//create table if not exists tablename(column1,column2,column3,...)
			StringBuilder sb=new StringBuilder();
			// For table "t", key "id" and columns {"id","name"} this builds "create table if not
			// exists t(id interger primary key,name varchar)". columnNames must not be null.
			sb.append("create table if not exists "+table_name+"("
    					+primarykeyName+" interger primary key");
    		for(int i=0;i<columnNames.length;i++){
				// The key column is skipped so it is not declared twice; the match uses
				// String.equals, so a key that is not a String never matches a column.
				if(columnNames[i].equals(primarykeyName))
					continue;
    			sb.append(","+columnNames[i]+" varchar");
			}
    		sb.append(")");
			return sb.toString();
		}
		
		/**
		 * 创建数据表，由继承者去实现
		 * @param db
		 */
		public abstract void onCreateDB(SQLiteDatabase db);
		
		/**
		 * 更新数据表，由继承者去实现
		 * @param db
		 */
		public abstract void onUpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion);
		
		
		  /**
         * 更新数据库
         * @param db
         * @param oldVersion
         * @param newVersion
         */
        private void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any old version below 3 first drops privatemessage, so version 2 only drops the
            // table and version 3 or higher skips this step.
            if (oldVersion < 3) {
                updateDatabaseToVersion3(db);
            }

            switch (oldVersion) {
                case 1:
                    if (newVersion > 1) {
                        // setTransactionSuccessful is reached only if the ALTER does not throw;
                        // otherwise the Throwable is logged and endTransaction in finally rolls
                        // back.
                        db.beginTransaction();
                        try {
                            upgradeDatabaseToVersion2(db);
                            db.setTransactionSuccessful();
                        } catch (Throwable ex) {
                            Log.v(this.getClass().toString(), ex.getMessage(), ex);
                        } finally {
                            db.endTransaction();
                        }
                    }
                    break;
            }
        }

        private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
            // Rows that already exist get NULL in the new isnew column.
            String sql = "ALTER TABLE privatemessage ADD COLUMN isnew varchar";
            db.execSQL(sql);
        }

        private void updateDatabaseToVersion3(SQLiteDatabase db) {
            // IF EXISTS keeps the drop from failing when the table is already gone.
            db.execSQL("DROP TABLE IF EXISTS privatemessage");
        }

}
