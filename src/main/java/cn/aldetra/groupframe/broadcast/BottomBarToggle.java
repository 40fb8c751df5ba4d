/*
 * Sends the broadcast that MainActivity's receiver acts on: action TOGGLE_BOTTOMBAR with IN (hide)
 * or OUT (show) stored under the extra key "BottomBarToggle".
 */
package cn.aldetra.groupframe.broadcast;

import android.app.Activity;
import android.content.Intent;

/**
 * 一个简单封装，用来显示或隐藏BottomBar
 * 
 */
public class BottomBarToggle {
	public static final String TAG = "BottomBarToggle";
	public static final String TOGGLE_BOTTOMBAR = "show_me_the_up_down_bottombar";
	public static final int IN = 0;
	public static final int OUT = 1;

	private BottomBarToggle() {
	};

	public static void toggleBottomBar(Activity activity, int toggle) {
		Intent intent = new Intent(TOGGLE_BOTTOMBAR);
		intent.putExtra("BottomBarToggle", toggle);
		activity.sendBroadcast(intent);
	}
}
