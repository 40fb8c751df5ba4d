package cn.aldetra.xmjj.searchbreakrules.model;

import android.content.ContentValues;

import cn.aldetra.xmjj.searchbreakrules.entity.BreakRulesRecordItem;

import java.util.ArrayList;

/**
 * 
 * 类 名： BreakRulesRecordDB
 * 描 述： 违法记录接口
 */
public interface BreakRulesRecordDB {
	
	/**
	 * @Description insert information to breakRulesRecord table
	 * @param values
	 * @return
	 * @see values structure {column_name=>value,column_name=>value}
	 */
	public long insertRecord(ContentValues values);
	
	/**
	 * 
	 * @Description insert information to breakRulesRecord table
	 * @param mBreakRulesItem
	 * @return
	 */
	public long insertRecordWithObject(BreakRulesRecordItem mBreakRulesItem);
	
	/**
	 * 
	 * @Description delete breakRulesRecord table data
	 * @param table_name
	 * @return
	 */
	public long deleteTable(String table_name);
	
	/**
	 * 
	 * @Description delete breakRulesRecord information by primary key
	 * @param id
	 * @return
	 * @see Primary key column is notification_id
	 */
	public long deleteRecordById(String id);
	
	/**
	 * 根据车牌号删除这辆车的所有记录
	 * @param license_plate
	 * @return
	 */
	public long deleteRecordByLicense(String license_plate);
	
	/**
	 * 
	 * @Description update information by primary key
	 * @param id
	 * @param values
	 * @return
	 */
	public long updateRecordById(String id,ContentValues values);
	
	/**
	 * 
	 * @Description updating an object information by primary key
	 * @param mBreakRulesRecordItem
	 * @return
	 */
	public long updateRecordByIdWithObject(BreakRulesRecordItem mBreakRulesRecordItem);
	
	/**
	 * 
	 * @Description query breakRulesRecord list by license plate
	 * @return
	 */
	public ArrayList<BreakRulesRecordItem> queryList(String license_plate);
	
	/**
	 * 
	 * @Description query a breakRulesRecord information by primary key
	 * @param id
	 * @return
	 */
	public BreakRulesRecordItem queryItemByNotificationID(String id);
	
	/**
	 * 
	 * @Description query a breakRulesRecord table  with a keyword to fuzzy query
	 * @param keyword
	 * @return
	 */
	public ArrayList<BreakRulesRecordItem> queryByKeyword(String keyword);	
	
	
	/**
	 * 
	 * @Description 根据车牌，计算总的违法次数
	 * @param license_plate
	 * @return
	 */
	public int countBreakRules(String license_plate);
	
	/**
	 * 
	 * @Description 根据车牌，统计breakRulesRecord表的总扣分
	 * @param license_plate
	 * @return
	 */
	public int sumScore(String license_plate);
	/**
	 * 
	 * @Description 根据车牌，统计breakRulesRecord表的总罚款数
	 * @param license_plate
	 * @return
	 */
	public int sumAmerce(String license_plate);
	
	/**
	 * 
	 * @Description create breakRulesRecord table 
	 * @return
	 */
	public String createTableStatement();
	
	
	/**
	 * Updates the row whose notification_id matches, or inserts a new row when none does.
	 */
	public void insertOrUpdate(BreakRulesRecordItem mBreakRulesItem);
}
