/*
 * Holds one traffic-violation record as nine String fields, each with a plain getter and setter
 * that store and return the value unchecked, so any field may be null or any text. Times, amounts,
 * points and status are all kept as Strings too, and code that needs numbers must parse them
 * itself. The class is Serializable, so a whole record can be written and read back by Java
 * serialization.
 */
package cn.aldetra.xmjj.searchbreakrules.entity;

import java.io.Serializable;

/**
 * 一条违章记录；字段名与 breakRulesRecord 表的列名相同，数据库按名字反射读写
 */
public class BreakRulesRecordItem implements Serializable {
	/**
	 * Fixed so Java serialization does not derive a version from the class shape; stored records
	 * read back only while field names and types stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**** 缴费通知编号 ****/
	private String notification_id;

	/**** 车牌号码 ****/
	private String license_plate;

	/**** 车辆类型 ****/
	private String car_type;

	/**** 违法时间（秒） ****/
	private String dateline;

	/**** 违法地点 ****/
	private String locale;

	/**** 违法行为 ****/
	private String conduct;

	/**** 罚款金额（元） ****/
	private String amerce;

	/**** 违法扣分 ****/
	private String score;

	/**** 状态：0 未处理未缴费，1 已处理已缴费，2 已处理未缴费 ****/
	private String status;

	public String getNotification_id() {
		return notification_id;
	}

	public void setNotification_id(String notification_id) {
		this.notification_id = notification_id;
	}

	public String getLicense_plate() {
		return license_plate;
	}

	public void setLicense_plate(String license_plate) {
		this.license_plate = license_plate;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getConduct() {
		return conduct;
	}

	public void setConduct(String conduct) {
		this.conduct = conduct;
	}

	public String getAmerce() {
		return amerce;
	}

	public void setAmerce(String amerce) {
		this.amerce = amerce;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
