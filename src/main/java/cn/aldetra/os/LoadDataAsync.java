/*
 * Runs the three steps of a LoadDataListener as an AsyncTask while a progress view fades in and
 * out over the activity. The constructor adds that view to the activity at once, so build the task
 * on the UI thread. onPreExecute fades it in and calls preExecute, doInBackground calls the
 * listener on the worker thread, and onPostExecute fades it out before calling postExecute. Call
 * setLoadData before execute, or only the progress view runs.
 */
package cn.aldetra.os;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class LoadDataAsync extends AsyncTask<String, String, String> {

	/**
	 * True by default; when false neither the fade-in nor the fade-out runs on pre or post
	 * execute.
	 */
	private boolean showProgressBarOrNot = true;
	private Activity activity;
	private Animation animation;
	private LayoutInflater mLayoutInflater;
	private LoadDataListener listener;
	private LinearLayout mBar;

	public LoadDataAsync(Activity activity) {
		this.activity = activity;
		createProgressBar();
	}

	public void setshowProgressBarOrNot(boolean showProgressBarOrNot){
		this.showProgressBarOrNot = showProgressBarOrNot;
		if(!this.showProgressBarOrNot){
			// Hides the bar at once; setting true later doesn't show it, it only re-enables the
			// fades.
			mBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(showProgressBarOrNot)
			showProgressbar();
		if (listener != null)
			listener.preExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(showProgressBarOrNot)
			dismisProgressbar();
		if (listener != null)
			listener.postExecute();

	}

	@Override
	protected String doInBackground(String... params) {

		if (listener != null)
			listener.doInBackground();
		// The result is always null; listeners keep their own state between doInBackground and
		// postExecute.
		return null;
	}

	@Override
	protected void onCancelled() {
		// Fades out whatever showProgressBarOrNot says; after a cancel AsyncTask calls this
		// instead of onPostExecute, so the listener's postExecute never runs.
		dismisProgressbar();
	}

	private void createProgressBar() {

		mLayoutInflater = LayoutInflater.from(activity);
		View progressbarView = mLayoutInflater.inflate(R.layout.progressbar,
				null);
		mBar = (LinearLayout) progressbarView
				.findViewById(R.id.progressbar_bar);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		// Attached once for the task's life, centred and filling the content area; the fades only
		// switch its visibility.
		activity.addContentView(mBar, layoutParams);
	}

	private void showProgressbar() {
		animation = AnimationUtils.loadAnimation(
				activity, R.anim.fade_in);
		animation.setAnimationListener(new InAnimation());
		mBar.startAnimation(animation);
	}

	private void dismisProgressbar() {
		animation = AnimationUtils.loadAnimation(activity,
				R.anim.fade_out);
		animation.setAnimationListener(new OutAnimation());
		mBar.startAnimation(animation);
	}

	public void setLoadData(LoadDataListener listener) {
		this.listener = listener;
	}

	public interface LoadDataListener {
		public void preExecute();

		public void postExecute();

		public void doInBackground();
	}

	private class InAnimation implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// The bar becomes visible as the fade-in starts, so the animation can be seen.
			mBar.setVisibility(View.VISIBLE);
		}

	}

	private class OutAnimation implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// The bar is removed from layout only after the fade-out has played.
			mBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}
}
