/*
 * Builds broadcast action names by prefixing the app's package name, so each action string is
 * specific to the installed package.
 */
package cn.aldetra.xmjj.searchbreakrules.content;

import android.content.Context;

public class BroadcastReceiverConstant {

	/**
	 * The suffixes begin with a dot; for package a.b the refresh action becomes
	 * a.b.brocast.RefreshCarList.
	 */
	private static final String BROCAST_RECEIVE_REFRESH_CAR_LIST = ".brocast.RefreshCarList";
	private static final String BROCAST_RECEIVE_ADD_CAR_THEN_REFRESH = ".brocast.AddCarThenRefresh";

	/**
	 * Action刷新车辆列表
	 * 
	 * @param context
	 * @return ACTION名称
	 */
	public static final String getRefreshCarListActionName(Context context) {
		return context.getPackageName() + BROCAST_RECEIVE_REFRESH_CAR_LIST;
	}

	/**
	 * 添加车辆后，刷新车辆违章记录
	 * 
	 * @param context
	 */
	public static final String getAddCarThenRefreshActionName(Context context) {
		return context.getPackageName() + BROCAST_RECEIVE_ADD_CAR_THEN_REFRESH;
	}

}
