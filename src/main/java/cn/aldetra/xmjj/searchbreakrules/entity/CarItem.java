/*
 * Serializable holder for one car's data, all as strings: plate, frame-number suffix, region,
 * violation count, fine total, points and car type. The string constants equal the field names.
 * CarInfomationDBManager uses them as column names and turns each into a getter or setter name by
 * reflection, so a constant, its field and its accessors must keep the same spelling.
 */
package cn.aldetra.xmjj.searchbreakrules.entity;

import java.io.Serializable;

public class CarItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each value must match the field of the same name exactly, including case, e.g. "car_VIN"
	 * resolves to getCar_VIN and setCar_VIN.
	 */
	public static final String LICENSE_PLATE = "license_plate";
	public static final String BREAK_RULES_AMOUNT = "break_rules_amount";
	public static final String AMERCE = "amerce";
	public static final String CAR_VIN = "car_VIN";
	public static final String SCORE = "score";

	public static final String CAR_TYPE = "car_type";
	/**
	 * Codes a caller can store in car_type; nothing in this class checks that car_type holds one
	 * of them.
	 */
	public static final String CAR_TYPE_BIG = "01";
	public static final String CAR_TYPE_SMALL = "02";

	public static final String INTENT_EXTRAS_CARITEM = "CarItem";

	public static final String REGION = "region";

	/****
	 * 车牌号码
	 ****/
	private String license_plate;

	/****
	 * 车架号后6位
	 ****/
	private String car_VIN;

	/****
	 * 地区简称
	 ****/
	private String region="厦门";

	/****
	 * 违法次数
	 ****/
	private String break_rules_amount;

	/****
	 * 罚款金额
	 ****/
	private String amerce;

	/****
	 * 违法扣分
	 ****/
	private String score;

	/**** 车辆类型 ****/
	private String car_type;

	/**
	 * Leaves region at its default and every other field null; CarInfomationDBManager builds items
	 * with this constructor and then fills them through setters.
	 */
	public CarItem() {
	}

	/**
	 * Overwrites the default region with whatever is passed, including null.
	 */
	public CarItem(String license_plate, String car_VIN, String region,
			String break_rules_amount, String amerce, String score, 
			String car_type) {
		super();
		this.license_plate = license_plate;
		this.car_VIN = car_VIN;
		this.region = region;
		this.break_rules_amount = break_rules_amount;
		this.amerce = amerce;
		this.score = score;
		this.car_type = car_type;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getLicense_plate() {
		return license_plate;
	}

	public void setLicense_plate(String license_plate) {
		this.license_plate = license_plate;
	}

	public String getCar_VIN() {
		return car_VIN;
	}

	public void setCar_VIN(String car_VIN) {
		this.car_VIN = car_VIN;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getBreak_rules_amount() {
		return break_rules_amount;
	}

	public void setBreak_rules_amount(String break_rules_amount) {
		this.break_rules_amount = break_rules_amount;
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
}
