/*
 * Shows a one-line error message in a popup centred in the anchor view's window. The constructor
 * inflates popup_error_prompt and puts the message into its TextView; show then sizes the window
 * to the measured text width and a 30dp height, makes it focusable and closable by an outside
 * touch, and displays it. getWidth reads the TextView that initUI creates, so it works only after
 * construction.
 */
package cn.aldetra.xmjj.searchbreakrules.component;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldetra.xmjj.searchbreakrules.R;

public class AddCarInsertErrorPopupWindow {
	private View anchor;
	private final PopupWindow window;

	private LayoutInflater mLayoutInflater;

	private String mErrorPromptStr;

	private ViewHolder mViewHolder;

	public AddCarInsertErrorPopupWindow(View anchor, String errorPromptStr) {
		this.anchor = anchor;

		mLayoutInflater = LayoutInflater.from(anchor.getContext());
		mErrorPromptStr = errorPromptStr;

		this.window = new PopupWindow(anchor.getContext());
		init();

	}

	private void init() {
		initUI();
	}

	private void initUI() {
		mViewHolder = new ViewHolder();
		View view = mLayoutInflater.inflate(R.layout.popup_error_prompt, null);

		mViewHolder.tvErrorPrompt = (TextView) view
				.findViewById(R.id.tvErrorPrompt);
		if (null != mErrorPromptStr) {
			mViewHolder.tvErrorPrompt.setText(mErrorPromptStr);
		}

		window.setContentView(view);
	}

	public void dismiss() {
		window.dismiss();
	}

	private void preShow() {

		int width = getWidth();
		window.setWidth(width);

		int heightPixels = dipToPixels(30); // 需要指定，否则不显示
		window.setHeight(heightPixels);

		window.setTouchable(true);

		window.setFocusable(true);
		window.setOutsideTouchable(true);

		// PopupWindow closes on an outside touch only when it has a background drawable, so an
		// empty BitmapDrawable is set.
		window.setBackgroundDrawable(new BitmapDrawable());
	}

	public void show() {
		preShow();

		window.update();

		// Offsets are in pixels: the popup is centred in the anchor's window and raised by 50
		// pixels.
		window.showAtLocation(this.anchor, Gravity.CENTER, 0, -50);
	}

	private class ViewHolder {
		TextView tvErrorPrompt;
	}

	/**
	 * Measures the message with a fresh Paint at the TextView's text size plus one pixel, so the
	 * width slightly exceeds the text; layout padding is not added, and the cast truncates, e.g.
	 * 200.7 becomes 200.
	 */
	public int getWidth() {
		Paint mTextPaint = new Paint();
		mTextPaint.setTextSize(mViewHolder.tvErrorPrompt.getTextSize() + 1);
		float txtWidth = mTextPaint.measureText(mErrorPromptStr);

		return (int) txtWidth;
	}

	/**
	 * Uses the anchor's display density; e.g. 30dp at density 2.0 gives 60 pixels, with any
	 * fraction dropped by the cast.
	 */
	private int dipToPixels(int dip) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, anchor.getContext().getResources().getDisplayMetrics()));
	}

}
