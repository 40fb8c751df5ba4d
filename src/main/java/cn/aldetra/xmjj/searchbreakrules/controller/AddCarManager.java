/*
 * Adds a car or refreshes its violation records on a background daemon thread, and reports
 * progress to the caller's Handler as loading, done or error messages. Both entry points send
 * "loading" on the calling thread, then the worker fetches a response from a URL built from the
 * car and parses it with Gson. It stores the records, recomputes the car's fine, score and count
 * totals from the record table, and writes the car row. Records must be stored before setData
 * runs, because the totals are read back from that table. addCar first rejects a license that is
 * already stored, and refresh skips that check and upserts records instead of inserting them.
 */
package cn.aldetra.xmjj.searchbreakrules.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.aldetra.network.http.util.HttpUtil;
import cn.aldetra.xmjj.searchbreakrules.AddCarActivity;
import cn.aldetra.xmjj.searchbreakrules.R;
import cn.aldetra.xmjj.searchbreakrules.content.URLProvider;
import cn.aldetra.xmjj.searchbreakrules.entity.BreakRulesRecordItem;
import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;
import cn.aldetra.xmjj.searchbreakrules.entity.ErrorReturnItem;
import cn.aldetra.xmjj.searchbreakrules.model.BreakRulesRecordDB;
import cn.aldetra.xmjj.searchbreakrules.model.CarInfomationDB;
import cn.aldetra.xmjj.searchbreakrules.model.impl.BreakRulesRecordDBManager;
import cn.aldetra.xmjj.searchbreakrules.model.impl.CarInfomationDBManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class AddCarManager {
	/**
	 * Any response that contains this text is parsed as an ErrorReturnItem instead of as a record
	 * list.
	 */
	private static final String REG_EXP_VAL = "\"flag\":";

	private CarInfomationDB mCarInfomationDB;

	private BreakRulesRecordDB mBreakRulesRecordDB;

	// Handler messages: 0 = started, 1 = done, 2 = failed
	private Handler handler;

	private Context context;

	private Thread thread;

	public AddCarManager(Context context, Handler handler) {
		this.context = context;
		mCarInfomationDB = new CarInfomationDBManager(context);
		mBreakRulesRecordDB = new BreakRulesRecordDBManager(context);
		this.handler = handler;
	}

	/**
	 * Read only once, at the start of each worker's run, so setting it stops workers that have not
	 * reached that check yet but never one already past it.
	 */
	private boolean isInterrupt = false;

	/**
	 * When the license is already stored, the worker sends an error message carrying the resource
	 * text and makes no network call.
	 */
	public void addCar(final CarItem item) {
		handler.sendEmptyMessage(AddCarActivity.ADD_CAR_THREAD_STATE_LOADING);
		thread = new Thread(new Runnable() {
			public void run() {
				if (!isInterrupt) {
					if (!mCarInfomationDB.queryLicenseIsExist(item
							.getLicense_plate())) {
						queryBreakRulesRecordAndInsert(item, true);
					} else {
						handler.sendMessage(getErrorMessage(context
								.getResources().getString(
										R.string.add_car_already_exists)));
					}
				}
			}
		});
		// As a daemon thread it does not keep the process from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Unlike addCar there is no duplicate check, and passing false makes the stored records upsert
	 * rather than insert.
	 */
	public void refresh(final CarItem item) {
        handler.sendEmptyMessage(AddCarActivity.ADD_CAR_THREAD_STATE_LOADING);
		thread = new Thread(new Runnable() {
			public void run() {
				if (!isInterrupt) {
					queryBreakRulesRecordAndInsert(item, false);
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * A null list means loadDataFromUrl already reported the outcome, or threw and "error" is sent
	 * here, so nothing is stored and no "done" follows. Only a parsed list leads to storing the
	 * records, recomputing the totals, saving the car and sending "done".
	 */
	private void queryBreakRulesRecordAndInsert(CarItem item, boolean isAddCar) {
		LinkedList<BreakRulesRecordItem> mData = null;
		try {
			mData = loadDataFromUrl(item, isAddCar);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(AddCarActivity.ADD_CAR_THREAD_STATE_ERROR);
		}
		if (mData != null) {
			for (BreakRulesRecordItem breakRulesRecordItem : mData) {
				if (isAddCar) {
					mBreakRulesRecordDB.insertRecordWithObject(breakRulesRecordItem);
				} else {
					mBreakRulesRecordDB.insertOrUpdate(breakRulesRecordItem);
				}
			}
			setData(item);
			insertOrUpdateCar(item);
			handler.sendEmptyMessage(AddCarActivity.ADD_CAR_THREAD_STATE_DONE);
		}
	}

	/**
	 * Updating by license first and inserting only when no row changed keeps a single car row per
	 * license across refreshes.
	 */
	private void insertOrUpdateCar(CarItem item) {
		if (mCarInfomationDB.updateRecordByLicenseWithObject(item) <= 0) {
			mCarInfomationDB.insertRecordWithObject(item);
		}
	}

	private void setData(CarItem item) {
		String license_plate = item.getLicense_plate();
		item.setAmerce(String.valueOf(sumAmerce(license_plate)));
		item.setScore(String.valueOf(sumScore(license_plate)));
		item.setBreak_rules_amount(String.valueOf(countBreakRules(license_plate)));
	}

	private int countBreakRules(String license_plate) {
		return mBreakRulesRecordDB.countBreakRules(license_plate);
	}

	private int sumAmerce(String license_plate) {
		return mBreakRulesRecordDB.sumAmerce(license_plate);
	}

	private int sumScore(String license_plate) {
		return mBreakRulesRecordDB.sumScore(license_plate);
	}

	/**
	 * There are three outcomes. A null or "null" body sends "error" and returns null. A body
	 * without the marker is parsed into the record list. A body with the marker sends an error
	 * carrying its msg and returns null. A flag that is not numeric makes Integer.valueOf throw,
	 * and the caller then sends a plain "error".
	 */
	private LinkedList<BreakRulesRecordItem> loadDataFromUrl(CarItem item,
															 boolean isAddCar) throws Exception {
		LinkedList<BreakRulesRecordItem> mData = null;
		String url = URLProvider.getAddCarUrl(context, item);
		String str = HttpUtil.getStrFromHttp(url);
		Gson gson = new Gson();
		if (str == null || str.equals("null")) {
			handler.sendEmptyMessage(AddCarActivity.ADD_CAR_THREAD_STATE_ERROR);
		} else {
			if (!str.contains(REG_EXP_VAL)) {
				Type type = new TypeToken<LinkedList<BreakRulesRecordItem>>() {
				}.getType();
				mData = new LinkedList<BreakRulesRecordItem>();
				mData = gson.fromJson(str, type);
			} else {
				ErrorReturnItem errorReturnItem = gson.fromJson(str,
						ErrorReturnItem.class);
				String errorMsg = errorReturnItem.getMsg();
				String flag = errorReturnItem.getFlag();
				handler.sendMessage(getErrorMessage(errorMsg));
				// With flag 0 during addCar, the handler first receives the error carrying msg and
				// then "done" from noBreakRulesRecord. During refresh it receives only the error.
				if (Integer.valueOf(flag) == 0) {
					noBreakRulesRecord(item, isAddCar);
				}
			}
		}

		return mData;
	}

	/**
	 * No records were stored in this path, so the totals come from whatever the record table
	 * already holds for this license. Only the add path sends "done".
	 */
	private void noBreakRulesRecord(CarItem item,
									boolean isAddCar) {
		setData(item);
		insertOrUpdateCar(item);
		if (isAddCar) {
			handler.sendEmptyMessage(AddCarActivity.ADD_CAR_THREAD_STATE_DONE);
		}
	}

	/**
	 * Only these messages carry text, under the key "msg". The plain "error" messages sent with
	 * sendEmptyMessage have no bundle, so the handler must cope with a missing msg.
	 */
	private Message getErrorMessage(String msg) {
		Message message = new Message();
		message.what = AddCarActivity.ADD_CAR_THREAD_STATE_ERROR;
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		message.setData(bundle);
		return message;
	}

	public void interrupt() {
		isInterrupt = true;
	}
	
	/**
	 * Clears both tables, records and cars, regardless of any worker still running.
	 */
	public void deleteTable() {
		mBreakRulesRecordDB.deleteTable("breakRulesRecord");
		mCarInfomationDB.deleteTable("car");
	}

}
