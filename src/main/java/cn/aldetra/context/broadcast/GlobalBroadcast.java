/*
 * Receiver that registers itself for one action and hands each intent it receives to an optional
 * listener. The Context given to the constructor is the one registered with. ACTION_NAME must be
 * set before registerBoradcastReceiver, because the filter takes its value at that call.
 */
package cn.aldetra.context.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 全局广播,方便通信
 */
public class GlobalBroadcast extends BroadcastReceiver {

	private Context mContext;
	/**
	 * Empty by default, so registering without setting it filters on the empty action.
	 */
	public String ACTION_NAME = "";
	private GlobalBroadListener listener;

	public GlobalBroadcast(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listener set, received broadcasts are dropped.
		if (listener != null) {
			listener.onReceive(context, intent);
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		mContext.registerReceiver(this, myIntentFilter);
	}

	public void setListener(GlobalBroadListener listener) {
		this.listener = listener;
	}

	public interface GlobalBroadListener {
		void onReceive(Context context, Intent intent);
	}
}
