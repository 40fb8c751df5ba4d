/*
 * Reads the stored violation records for one license plate by delegating to a record-database
 * manager built from the given Context.
 */
package cn.aldetra.xmjj.searchbreakrules.controller;

import android.content.Context;

import cn.aldetra.xmjj.searchbreakrules.entity.BreakRulesRecordItem;
import cn.aldetra.xmjj.searchbreakrules.model.BreakRulesRecordDB;
import cn.aldetra.xmjj.searchbreakrules.model.impl.BreakRulesRecordDBManager;

import java.util.ArrayList;

public class BreakRulesRecordManager {
	private BreakRulesRecordDB mBreakRulesRecordDB;

	public BreakRulesRecordManager(Context context) {
		mBreakRulesRecordDB = new BreakRulesRecordDBManager(context);
	}

	/**
	 * Each call queries the database again, because no result is cached here.
	 */
	public ArrayList<BreakRulesRecordItem> getCarSearchList(String license_plate) {
		return mBreakRulesRecordDB.queryList(license_plate);
	}
}
