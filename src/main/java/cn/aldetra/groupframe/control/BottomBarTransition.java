/*
 * Plays the bottom bar's hide and show animations and sets its visibility from the animation
 * callbacks. setBottomBarIn loads bottom_in and marks the view GONE as soon as it starts, while
 * setBottomBarOut loads bottom_out and marks it VISIBLE only when it ends. Each call replaces
 * mAnimation; clear drops the activity, the view and the static instance.
 */
package cn.aldetra.groupframe.control;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import cn.aldetra.groupframe.R;

/**
 * 底部栏的滑动
 * 
 */
public class BottomBarTransition {
	private static BottomBarTransition INSTANCE = null;
	private View mView = null;
	private Animation mAnimation;
	private Activity mActivity;

	private BottomBarTransition(Activity activity, View view) {
		mActivity = activity;
		mView = view;
	}

	public static BottomBarTransition newInstance(Activity activity, View view) {
		INSTANCE = new BottomBarTransition(activity, view);
		return INSTANCE;
	}

	public void setBottomBarIn() {
		mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_in);
		mAnimation.setAnimationListener(new InAnimation());
		mView.startAnimation(mAnimation);
	}

	public void setBottomBarOut() {
		mAnimation = AnimationUtils
				.loadAnimation(mActivity, R.anim.bottom_out);
		mAnimation.setAnimationListener(new OutAnimation());
		mView.startAnimation(mAnimation);
	}

	/**
	 * Must come after the last toggle, since both setters and both listeners use mView.
	 */
	public void clear() {
		mActivity = null;
		mView = null;
		mAnimation = null;
		INSTANCE = null;
	}

	private class InAnimation implements AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			// GONE is set as bottom_in begins, so MainActivity's check skips any further hide
			// request from then on.
			mView.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	private class OutAnimation implements AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The bar stays GONE until bottom_out finishes, so MainActivity's VISIBLE check lets
			// repeated show requests through while it plays.
			mView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}
}
