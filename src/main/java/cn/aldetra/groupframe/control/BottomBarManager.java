/*
 * Keeps one selected child among the bottom bar's direct children and reports clicks by child
 * index. registerListener attaches one shared click handler to each child; a click clears all
 * selections, selects the clicked child and passes its index to the listener, while selectMenu
 * selects without notifying anyone.
 */
package cn.aldetra.groupframe.control;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

/**
 * 底部的按钮管理类
 * 
 */
public class BottomBarManager {

	/**
	 * Replaced by each newInstance call and set to null by clear; nothing in this class reads it.
	 */
	private static BottomBarManager INSTANCE = null;

	private ViewGroup mViewGroup;

	private BottomBarListener mListener;

	private BottomBarManager(ViewGroup viewGroup) {
		mViewGroup = viewGroup;
	}

	public static BottomBarManager newInstance(ViewGroup viewGroup) {
		INSTANCE = new BottomBarManager(viewGroup);
		return INSTANCE;
	}

	/**
	 * 对每一个按钮都注册监听器
	 */
	public void registerListener() {
		int count = mViewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mViewGroup.getChildAt(i);
			view.setOnClickListener(viewChildClickListener);
		}
	}

	/**
	 * 选择一个按钮
	 * 
	 * @param position
	 *            按钮的位置
	 */
	public void selectMenu(int position) {
		reset();
		// Position must be below the child count, since getChildAt returns null otherwise.
		mViewGroup.getChildAt(position).setSelected(true);
	}

	private OnClickListener viewChildClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			reset();
			v.setSelected(true);
			if (mListener != null) {
				mListener.onClick(getViewPosition(v));
			}
		}
	};

	public interface BottomBarListener {
		public void onClick(int position);
	}

	public void setListener(BottomBarListener listener) {
		mListener = listener;
	}

	public void clear() {
		if (mViewGroup != null) {
			mViewGroup = null;
		}
		if (INSTANCE != null) {
			INSTANCE = null;
		}
	}

	/**
	 * Scans all children and returns the last matching index, e.g. 2 for the third button; a view
	 * that is not a child yields 0.
	 */
	private int getViewPosition(View v) {
		int p = 0;
		int count = mViewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			if (v.equals(mViewGroup.getChildAt(i))) {
				p = i;
			}
		}
		return p;
	}

	private void reset() {
		int count = mViewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mViewGroup.getChildAt(i);
			view.setSelected(false);
		}
	}
}
