package cn.aldetra.xmjj.searchbreakrules.model;

import android.content.ContentValues;

import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;

import java.util.ArrayList;

/**
 * 
 * 类 名： CarInfomationDB
 * 描 述： 车辆信息接口
 */
public interface CarInfomationDB {
	
	/**
	 * @Description insert information to car table
	 * @param values
	 * @return
	 * @see values structure {column_name=>value,column_name=>value}
	 */
	public long insertRecord(ContentValues values);
	
	/**
	 * 
	 * @Description insert information to car table
	 * @param mCarItem
	 * @return
	 */
	public long insertRecordWithObject(CarItem mCarItem);
	
	/**
	 * 
	 * @Description delete car table data
	 * @param table_name
	 * @return
	 */
	public long deleteTable(String table_name);
	
	/**
	 * 
	 * @Description delete car information by primary key
	 * @param license
	 * @return
	 * @see Primary key variable name is LICENSE_PLATE 
	 */
	public long deleteRecordByLicense(String license);
	
	/**
	 * 
	 * @Description update information by primary key
	 * @param license
	 * @param values
	 * @return
	 */
	public long updateRecordByLicense(String license,ContentValues values);
	
	/**
	 * 
	 * @Description updating an object information by primary key
	 * @param mCarItem
	 * @return
	 */
	public long updateRecordByLicenseWithObject(CarItem mCarItem);
	
	/**
	 * 
	 * @Description query all cars
	 * @return
	 */
	public ArrayList<CarItem> queryList();
	
	/**
	 * 
	 * @Description query a car information by primary key
	 * @param license
	 * @return
	 */
	public CarItem queryItemByLicense(String license);
	
	/**
	 * 
	 * @Description query a car table  with a keyword to fuzzy query
	 * @param keyword
	 * @return
	 */
	public ArrayList<CarItem> queryByKeyword(String keyword);	
	
	/**
	 * 
	 * @Description 根据车牌号查询车牌信息是否存在
	 * @param license
	 * @see the return value true is exsit, false is not exsit.
	 * @return
	 */
	public boolean queryLicenseIsExist(String license);	
	
	
	/**
	 * 
	 * @Description create car table 
	 * @return
	 */
	public String createTableStatement();
}
