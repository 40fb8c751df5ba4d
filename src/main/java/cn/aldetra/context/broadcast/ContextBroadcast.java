/*
 * Adds nothing to GlobalBroadcast and only passes the Context to its constructor.
 */
package cn.aldetra.context.broadcast;

import android.content.Context;

/**
 * Context广播,方便通信
 */
public class ContextBroadcast extends GlobalBroadcast {

	public ContextBroadcast(Context mContext) {
		super(mContext);
	}

}
