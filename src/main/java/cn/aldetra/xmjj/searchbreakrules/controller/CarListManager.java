/*
 * Lists the stored cars and deletes a car together with its violation records, both keyed by
 * license plate. The record-table manager is created lazily on the first delete, since listing
 * uses only the car table.
 */
package cn.aldetra.xmjj.searchbreakrules.controller;

import android.content.Context;

import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;
import cn.aldetra.xmjj.searchbreakrules.model.BreakRulesRecordDB;
import cn.aldetra.xmjj.searchbreakrules.model.CarInfomationDB;
import cn.aldetra.xmjj.searchbreakrules.model.impl.BreakRulesRecordDBManager;
import cn.aldetra.xmjj.searchbreakrules.model.impl.CarInfomationDBManager;

import java.util.ArrayList;

public class CarListManager {

	private CarInfomationDB mCarInfomationDB;

	private BreakRulesRecordDB mBreakRulesRecordDB;

	private Context context;

	public CarListManager(Context context) {
		this.context = context;
		mCarInfomationDB = new CarInfomationDBManager(context);
	}

	public ArrayList<CarItem> getCarSearchList() {
		return mCarInfomationDB.queryList();
	}

	/**
	 * The records are removed first, and their delete result is ignored. The returned value is
	 * only the car table's delete result.
	 */
	public long deleteCar(String license_plate) {
		if (mBreakRulesRecordDB == null) {
			mBreakRulesRecordDB = new BreakRulesRecordDBManager(context);
		}
		mBreakRulesRecordDB.deleteRecordByLicense(license_plate);
		return mCarInfomationDB.deleteRecordByLicense(license_plate);
	}

}
