/*
 * Drives a screen's top bar that exists in the given view in two forms, a "new" header and an
 * "old" topbar. The isNew flag, fixed at construction, picks which form is shown and which widgets
 * the methods touch. The constructor first scales fixed pixel sizes from a 480x800 reference
 * screen to the real display, then looks up only the chosen form's widgets, so the other form's
 * fields stay null. Most public methods branch on isNew. Some act in only one mode and do nothing
 * in the other: left text works in new mode only, and the date picker and layout-size changes work
 * in old mode only. In new mode, the private helpers switch a button between text and image by
 * showing one and hiding the other.
 */
package cn.aldetra.xmjj.searchbreakrules.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldetra.xmjj.searchbreakrules.R;

public class TopBarManager {
	/**
	 * Width in pixels of the reference screen (480x800) the sizes are based on
	 */
	private static final int BASE_SCREEN_WIDTH = 480;
	/**
	 * Height in pixels of the reference screen (480x800) the sizes are based on
	 */
	private static final int BASE_SCREEN_HEIGHT = 800;

	/**
	 * These are pixel sizes derived from the reference screen. They are computed once at
	 * construction and not recomputed when the display changes.
	 */
	private int MARGIN;
	private int LAYOUT_WIDTH;
	private int LAYOUT_HEIGHT;
	private int LAYOUT_WIDTH_PHONEBOOK;
	private int LAYOUT_HEIGHT_PHONEBOOK;
	private int LAYOUT_WIDTH_REFRESH;
	private int LAYOUT_HEIGHT_REFRESH;
	private int AVATAR_MARGIN_LEFT;
	private int AVATAR_MARGIN_TOP;
	private int AVATAR_MARGIN_RIGHT;
	private int AVATAR_MARGIN_BOTTOM;

	private int SCREEN_WIDTH;
	private int SCREEN_HEIGHT;

	private View view;

	private Activity activity;

	/**
	 * Widgets of the new header, looked up only when isNew is true.
	 */
	private LinearLayout header_left_button_layout;
	private TextView header_left_button_text;
	private ImageView header_left_button_img;
	private LinearLayout header_title_layout;
	private LinearLayout header_right_button_layout;
	private TextView header_title;
	private TextView header_right_button_text;
	private ImageView header_right_button_img;
	private ImageView header_title_image;
	private LinearLayout header_left_button;
	private LinearLayout header_right_button;

	/**
	 * Fixed for the object's lifetime, so every call uses the widget set found in initUI.
	 */
	private boolean isNew = false;
	private RelativeLayout new_topbar_layout;
	private RelativeLayout old_topbar_layout;

	public static final int SWITCHVIEW_LEFT_LAY = 4096;
	public static final int SWITCHVIEW_RIGHT_LAY = 8192;

	/**
	 * Defaults to the old form because isNew keeps its false initial value.
	 */
	public TopBarManager(View view, Activity activity) {
		this.view = view;
		this.activity = activity;
		getScreenSizeSetLayoutSize();
		initUI();
	}

	/**
	 * isNew must be assigned before initUI, since initUI reads it to choose which widgets to look
	 * up.
	 */
	public TopBarManager(View view, Activity activity, boolean isNew) {
		this.isNew = isNew;
		this.view = view;
		this.activity = activity;
		getScreenSizeSetLayoutSize();
		initUI();
	}

	/**
	 * Each value is multiplied before the integer division to keep precision. On 720x1280, MARGIN
	 * = 10*720/480 = 15 and LAYOUT_HEIGHT = 43*1280/800 = 68 (68.8 truncated). Dividing first
	 * would give 720/480 = 1 and a margin of 10.
	 */
	private void getScreenSizeSetLayoutSize() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;

		MARGIN = 10 * SCREEN_WIDTH / BASE_SCREEN_WIDTH;
		LAYOUT_WIDTH = 45 * SCREEN_WIDTH / BASE_SCREEN_WIDTH;
		LAYOUT_HEIGHT = 43 * SCREEN_HEIGHT / BASE_SCREEN_HEIGHT;
		LAYOUT_WIDTH_PHONEBOOK = 52 * SCREEN_WIDTH / BASE_SCREEN_WIDTH;
		LAYOUT_HEIGHT_PHONEBOOK = 43 * SCREEN_HEIGHT / BASE_SCREEN_HEIGHT;
		LAYOUT_WIDTH_REFRESH = 43 * SCREEN_WIDTH / BASE_SCREEN_WIDTH;
		LAYOUT_HEIGHT_REFRESH = 47 * SCREEN_HEIGHT / BASE_SCREEN_HEIGHT;
		AVATAR_MARGIN_LEFT = 4 * SCREEN_WIDTH / BASE_SCREEN_WIDTH;
		AVATAR_MARGIN_TOP = 4 * SCREEN_HEIGHT / BASE_SCREEN_HEIGHT;
		AVATAR_MARGIN_RIGHT = 5 * SCREEN_WIDTH / BASE_SCREEN_WIDTH;
		AVATAR_MARGIN_BOTTOM = 5 * SCREEN_HEIGHT / BASE_SCREEN_HEIGHT;
	}

	/**
	 * Both containers must exist in the view, because the visibility of both is set. Only the
	 * chosen form's child widgets are looked up.
	 */
	private void initUI() {
		new_topbar_layout = (RelativeLayout) view
				.findViewById(R.id.new_topbar_layout);
		old_topbar_layout = (RelativeLayout) view
				.findViewById(R.id.old_topbar_layout);

		if (isNew) {
			new_topbar_layout.setVisibility(View.VISIBLE);
			old_topbar_layout.setVisibility(View.GONE);
			header_title = (TextView) view.findViewById(R.id.header_title);
			header_left_button_text = (TextView) view
					.findViewById(R.id.header_left_button_text);
			header_right_button_text = (TextView) view
					.findViewById(R.id.header_right_button_text);
			header_right_button_img = (ImageView) view
					.findViewById(R.id.header_right_button_img);
			header_left_button_img = (ImageView) view
					.findViewById(R.id.header_left_button_img);
			header_title_image = (ImageView) view
					.findViewById(R.id.header_title_image);
			header_left_button_layout = (LinearLayout) view.findViewById(R.id.header_left_button_layout);
			header_right_button_layout = (LinearLayout) view.findViewById(R.id.header_right_button_layout);
			header_title_layout = (LinearLayout) view
					.findViewById(R.id.header_title_layout);
			header_left_button = (LinearLayout) view
					.findViewById(R.id.header_left_button);
			header_right_button = (LinearLayout) view
					.findViewById(R.id.header_right_button);
		} else {
			new_topbar_layout.setVisibility(View.GONE);
			old_topbar_layout.setVisibility(View.VISIBLE);
			topbar_channel = (TextView) view.findViewById(R.id.topbar_channel);
			topbar_lay_leftbtn = (Button) view
					.findViewById(R.id.topbar_lay_leftbtn);
			topbar_lay_rightbtn = (RelativeLayout) view
					.findViewById(R.id.topbar_lay_rightbtn);

			topbar_txt_rightbtn = (TextView) view
					.findViewById(R.id.topbar_txt_rightbtn);
			topbar_channelDatePicker = (RelativeLayout) view
					.findViewById(R.id.topbar_channelDatePicker);
			topbar_channelDatePickerContent = (TextView) view
					.findViewById(R.id.topbar_channelDatePickerContent);
		}
	}

	public void setRightBtnVisibile(int visibile) {
		if (isNew) {
			header_right_button_layout.setVisibility(visibile);
		} else {
			topbar_lay_rightbtn.setVisibility(visibile);
		}
	}

	public void setLeftBtnVisibile(int visibile) {
		if (isNew) {
			header_left_button_layout.setVisibility(visibile);
		} else {
			topbar_lay_leftbtn.setVisibility(visibile);
		}
	}

	/**
	 * In new mode this also makes the whole right button visible and hides its text, so the image
	 * replaces any text set earlier.
	 */
	public void setRightBtnBackground(int resources) {
		if (isNew) {
			showNewRightImg(resources);
		} else {
			topbar_lay_rightbtn.setBackgroundResource(resources);
		}
	}
	
	public void setLeftBtnBackground(int resources) {
		if (isNew) {
			showNewLeftImg(resources);
		} else {
			topbar_lay_leftbtn.setBackgroundResource(resources);
		}
	}

	/**
	 * In new mode this sets the background of a separate title image and makes it visible. In old
	 * mode it sets the background of the title text itself.
	 */
	public void setChannelBackground(int resources) {
		if (isNew) {
			header_title_image.setVisibility(View.VISIBLE);
			header_title_image.setBackgroundResource(resources);
		} else {
			topbar_channel.setBackgroundResource(resources);
		}
	}

	/**
	 * In new mode the title text is forced visible, but setChannelVisible acts on the enclosing
	 * layout, so hiding that layout is not undone here.
	 */
	public void setChannelText(String txt) {
		if (isNew) {
			header_title.setVisibility(View.VISIBLE);
			header_title.setText(txt);
		} else {
			topbar_channel.setText(txt);
		}
	}

	/**
	 * The string is resolved through the activity's resources before it is set in either mode.
	 */
	public void setChannelText(int resource) {
		if (isNew) {
			header_title.setVisibility(View.VISIBLE);
			header_title.setText(activity.getResources()
					.getString(resource));
		} else {
			topbar_channel.setText(activity.getResources()
					.getString(resource));
		}
	}

	public void setChannelVisible(int visible) {
		if (isNew) {
			header_title_layout.setVisibility(visible);
		} else {
			topbar_channel.setVisibility(visible);
		}
	}

	public void setChannelOnTouchListener(View.OnTouchListener listener) {
		if (isNew) {
			header_title_layout.setOnTouchListener(listener);
		} else {
			topbar_channel.setOnTouchListener(listener);
		}
	}

	public void setChannelOnClickListener(android.view.View.OnClickListener listener) {
		if (isNew) {
			header_title_layout.setOnClickListener(listener);
		} else {
			topbar_channel.setOnClickListener(listener);
		}
	}

	public void setRightTxtBackground(Drawable drawable) {
		if (isNew) {
			header_right_button_text.setBackgroundDrawable(drawable);
		} else {
			topbar_txt_rightbtn.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * The text fills its parent, inset by the scaled margins. On 720x1280 these are left 4*720/480
	 * = 6, top 4*1280/800 = 6, right 5*720/480 = 7 and bottom 5*1280/800 = 8 pixels.
	 */
	public void setRightTxtLayoutParams() {
		LinearLayout.LayoutParams rightTxtLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rightTxtLayoutParams.setMargins(AVATAR_MARGIN_LEFT, AVATAR_MARGIN_TOP,
				AVATAR_MARGIN_RIGHT, AVATAR_MARGIN_BOTTOM);
		if (isNew) {
			header_right_button_text.setLayoutParams(rightTxtLayoutParams);
		} else {
			topbar_txt_rightbtn.setLayoutParams(rightTxtLayoutParams);
		}
	}

	public void setRightTxt(String txt) {
		if (isNew) {
			showNewRightTxt(txt);
		} else {
			topbar_txt_rightbtn.setText(txt);
		}
	}

	public void setRightTxt(int resource) {
		if (isNew) {
			showNewRightTxt(resource);
		} else {
			topbar_txt_rightbtn.setText(resource);
		}
	}

	/**
	 * In new mode this changes the whole right button layout, the same as setRightBtnVisibile. In
	 * old mode it changes only the text view.
	 */
	public void setRightTxtVisibile(int visibile) {
		if (isNew) {
			header_right_button_layout.setVisibility(visibile);
		} else {
			topbar_txt_rightbtn.setVisibility(visibile);
		}
	}

	/**
	 * In new mode the whole right layout is enabled or disabled. In old mode it is the separate
	 * right container.
	 */
	public void setRightBtnEnabled(boolean enabled) {
		if (isNew) {
			header_right_button_layout.setEnabled(enabled);
		} else {
			topbar_lay_rightbtn.setEnabled(enabled);
		}
	}

	public void setLeftBtnOnClickListener(android.view.View.OnClickListener listener) {
		if (isNew) {
			header_left_button_layout.setOnClickListener(listener);
		} else {
			topbar_lay_leftbtn.setOnClickListener(listener);
		}
	}

	public void setRightBtnOnClickListener(android.view.View.OnClickListener listener) {
		if (isNew) {
			header_right_button_layout.setOnClickListener(listener);
		} else {
			topbar_lay_rightbtn.setOnClickListener(listener);
		}
	}

	public void setLeftBtnEnabled(boolean able) {
		if (isNew) {
			header_left_button_layout.setEnabled(able);
		} else {
			topbar_lay_leftbtn.setEnabled(able);
		}
	}

	/**
	 * The parameters are built in both modes but applied only in old mode, so in new mode this has
	 * no effect. The size is LAYOUT_WIDTH by LAYOUT_HEIGHT, which is 45x43 on the reference
	 * screen, placed at the left edge with MARGIN and centered vertically.
	 */
	public void changeLeftBtnLayout_publishNew() {
		RelativeLayout.LayoutParams leftBtnLayoutParams = new RelativeLayout.LayoutParams(LAYOUT_WIDTH,
				LAYOUT_HEIGHT);
		leftBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftBtnLayoutParams.leftMargin = MARGIN;
		leftBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if (!isNew) {
			topbar_lay_leftbtn.setLayoutParams(leftBtnLayoutParams);
		}
	}

	/**
	 * This is the right-side mirror of the left change, 45x43 on the reference screen, and it
	 * applies only in old mode.
	 */
	public void changeRightBtnLayout() {
		RelativeLayout.LayoutParams rightBtnLayoutParams = new RelativeLayout.LayoutParams(LAYOUT_WIDTH,
				LAYOUT_HEIGHT);
		rightBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightBtnLayoutParams.rightMargin = MARGIN;
		rightBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if (!isNew) {
			topbar_lay_rightbtn.setLayoutParams(rightBtnLayoutParams);
		}
	}

	/**
	 * Same as changeRightBtnLayout but 52x43 on the reference screen, and it applies only in old
	 * mode.
	 */
	public void changeRightBtnLayout_PhoneBook() {
		RelativeLayout.LayoutParams rightBtnLayoutParams = new RelativeLayout.LayoutParams(
				LAYOUT_WIDTH_PHONEBOOK, LAYOUT_HEIGHT_PHONEBOOK);
		rightBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightBtnLayoutParams.rightMargin = MARGIN;
		rightBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if (!isNew) {
			topbar_lay_rightbtn.setLayoutParams(rightBtnLayoutParams);
		}
	}

	/**
	 * Same placement with a 43x47 size on the reference screen, and it applies only in old mode.
	 */
	public void changeRightBtnLayout_Refresh() {
		RelativeLayout.LayoutParams rightBtnLayoutParams = new RelativeLayout.LayoutParams(
				LAYOUT_WIDTH_REFRESH, LAYOUT_HEIGHT_REFRESH);
		rightBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightBtnLayoutParams.rightMargin = MARGIN;
		rightBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if (!isNew) {
			topbar_lay_rightbtn.setLayoutParams(rightBtnLayoutParams);
		}
	}

	/**
	 * The date picker exists only in the old form, so in new mode this and the next two methods do
	 * nothing.
	 */
	public void setChannelDatePickerVisible(int visible) {
		if (!isNew) {
			topbar_channelDatePicker.setVisibility(visible);
		}
	}

	public void setChannelDatePickerContentText(String content) {
		if (!isNew) {
			topbar_channelDatePickerContent.setText(content);
		}
	}

	public void setChannelDatePickerOnclick(
			android.view.View.OnClickListener listener) {
		if (!isNew) {
			topbar_channelDatePicker.setOnClickListener(listener);
		}
	}

	/**
	 * Reads whichever right text view belongs to the active form.
	 */
	public String getRightTxt() {
		return !isNew ? topbar_txt_rightbtn.getText().toString()
				: header_right_button_text.getText().toString();
	}
	
	/**
	 * Widgets of the old topbar, looked up only when isNew is false.
	 */
	private Button topbar_lay_leftbtn;
	private RelativeLayout topbar_lay_rightbtn;
	private TextView topbar_txt_rightbtn;
	private TextView topbar_channelDatePickerContent;
	private TextView topbar_channel;
	private RelativeLayout topbar_channelDatePicker;
	
	/**
	 * Showing the image hides the text, so only one of them is on screen at a time.
	 */
	private void showNewRightImg(int resources) {
		header_right_button_layout.setVisibility(View.VISIBLE);
		header_right_button_text.setVisibility(View.GONE);
		header_right_button_img.setVisibility(View.VISIBLE);
		header_right_button_img.setBackgroundResource(resources);
	}
	
	private void showNewLeftImg(int resources) {
		header_left_button_layout.setVisibility(View.VISIBLE);
		header_left_button_text.setVisibility(View.GONE);
		header_left_button_img.setVisibility(View.VISIBLE);
		header_left_button_img.setBackgroundResource(resources);
	}
	
	/**
	 * This is the inverse of showNewRightImg: the text is shown and the image hidden.
	 */
	private void showNewRightTxt(String  txt) {
		header_right_button_layout.setVisibility(View.VISIBLE);
		header_right_button_text.setVisibility(View.VISIBLE);
		header_right_button_img.setVisibility(View.GONE);
		header_right_button_text.setText(txt);
	}
	
	private void showNewRightTxt(int resources) {
		header_right_button_layout.setVisibility(View.VISIBLE);
		header_right_button_text.setVisibility(View.VISIBLE);
		header_right_button_img.setVisibility(View.GONE);
		header_right_button_text.setText(resources);
	}
	
	/**
	 * Acts only in new mode. In old mode the text is ignored.
	 */
	public void setLeftTxt(String txt) {
		if (isNew) {
			showNewLeftTxt(txt);
		}
	}
	
	public void setLeftTxt(int resources) {
		if (isNew) {
			showNewLeftTxt(resources);
		}
	}
	
	/**
	 * Showing the left text hides the left image, mirroring showNewLeftImg.
	 */
	private void showNewLeftTxt(String txt) {
		header_left_button_layout.setVisibility(View.VISIBLE);
		header_left_button_text.setVisibility(View.VISIBLE);
		header_left_button_img.setVisibility(View.GONE);
		header_left_button_text.setText(txt);
	}
	
	private void showNewLeftTxt(int resources) {
		header_left_button_layout.setVisibility(View.VISIBLE);
		header_left_button_text.setVisibility(View.VISIBLE);
		header_left_button_img.setVisibility(View.GONE);
		header_left_button_text.setText(resources);
	}

}
