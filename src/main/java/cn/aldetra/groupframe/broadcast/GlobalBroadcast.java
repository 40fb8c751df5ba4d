/*
 * Receiver that forwards each intent it gets to one settable listener; it registers itself on the
 * given activity for the single action in ACTION_NAME, and its owner must unregister it.
 */
package cn.aldetra.groupframe.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class GlobalBroadcast extends BroadcastReceiver {

	private Activity mActivity;
	/**
	 * Read only when registerBoradcastReceiver builds its filter, so it must be set before that
	 * call.
	 */
	public String ACTION_NAME = "";
	private GlobalBroadListener listener;

	public GlobalBroadcast(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onReceive(context, intent);
		}
	}

	/**
	 * 用ACTION_NAME注册广播接收器
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		mActivity.registerReceiver(this, myIntentFilter);
	}

	public void setListener(GlobalBroadListener listener) {
		this.listener = listener;
	}

	public interface GlobalBroadListener {
		public void onReceive(Context context, Intent intent);
	}
}
