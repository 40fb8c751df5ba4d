/*
 * Drives a screen's top bar, which holds two alternative layouts, "new" and "old", chosen once by
 * the isNew flag at construction. The constructor first scales fixed pixel sizes from a 480x800
 * base design to the current display, then shows the chosen layout, hides the other and looks up
 * only the chosen layout's child views. Fields for the other layout's widgets stay null. Every
 * public method therefore branches on isNew and touches only widgets that were looked up. Some
 * calls are honoured by only one layout and ignored by the other.
 */
package cn.aldetra.topbar.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldetra.topbar.R;

public class TopBarManager {

	/**
	 * These are the reference design dimensions. Every derived size is a base pixel value times
	 * the real dimension divided by this.
	 */
	private static final int BASE_SCREEN_WIDTH  = 480;
	private static final int BASE_SCREEN_HEIGHT = 800;

	private Activity activity;
	private View view;
	/**
	 * Defaults to false, so the two-argument constructor uses the old layout.
	 */
	private boolean isNew = false;

	private int SCREEN_WIDTH;
	private int SCREEN_HEIGHT;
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

	private RelativeLayout new_topbar_layout;
	private RelativeLayout old_topbar_layout;

	private TextView header_title;
	private TextView header_right_button_text;
	private TextView header_left_button_text;
	private ImageView header_right_button_img;
	private ImageView header_left_button_img;
	private ImageView header_title_image;
	private LinearLayout header_title_layout;
	private LinearLayout header_left_button;
	private LinearLayout header_left_button_layout;
	private LinearLayout header_right_button;
	private LinearLayout header_right_button_layout;

	private Button	topbar_lay_leftbtn;
	private RelativeLayout	topbar_lay_rightbtn;
	private RelativeLayout	topbar_channelDatePicker;
	private TextView topbar_channelDatePickerContent;
	private TextView topbar_channel;
	public static final int SWITCHVIEW_LEFT_LAY	= 0x1000;
	public static final int SWITCHVIEW_RIGHT_LAY= 0x2000;
	private TextView	topbar_txt_rightbtn;

	public TopBarManager(View view, Activity activity) {
		this.view = view;
		this.activity = activity;
		getScreenSizeSetLayoutSize();
		initUI();
	}
	
	public TopBarManager(View view, Activity activity, boolean isNew) {
		this.isNew  = isNew;
		this.view = view;
		this.activity = activity;
		getScreenSizeSetLayoutSize();
		initUI();
	}

	/**
	 * Sizes are computed once, so they reflect the display at construction time and are not
	 * refreshed later.
	 */
	private void getScreenSizeSetLayoutSize() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		SCREEN_WIDTH     = dm.widthPixels;
		SCREEN_HEIGHT    = dm.heightPixels;
		// Multiplying before the integer division keeps precision. For example, on a 720x1280
		// display MARGIN = 7200/480 = 15, LAYOUT_WIDTH = 32400/480 = 67 (truncated) and
		// LAYOUT_HEIGHT = 55040/800 = 68. Dividing first would give 720/480 = 1 and lose the
		// fraction.
		MARGIN           = SCREEN_WIDTH  * 10 / BASE_SCREEN_WIDTH;
		LAYOUT_WIDTH     = SCREEN_WIDTH  * 45 / BASE_SCREEN_WIDTH;
		LAYOUT_HEIGHT    = SCREEN_HEIGHT * 43 / BASE_SCREEN_HEIGHT;
		// On 720x1280 the phonebook size comes out as 78x68 and the refresh size as 64x75
		// (1280*47/800 = 75.2, truncated).
		LAYOUT_WIDTH_PHONEBOOK = SCREEN_WIDTH  * 52 / BASE_SCREEN_WIDTH;
		LAYOUT_HEIGHT_PHONEBOOK = SCREEN_HEIGHT * 43 / BASE_SCREEN_HEIGHT; 
		LAYOUT_WIDTH_REFRESH = SCREEN_WIDTH  * 43 / BASE_SCREEN_WIDTH;
		LAYOUT_HEIGHT_REFRESH = SCREEN_HEIGHT * 47 / BASE_SCREEN_HEIGHT;

		// These are used only by setRightTxtLayoutParams. On 720x1280 they give left 6, top 6,
		// right 7 and bottom 8.
		AVATAR_MARGIN_LEFT   = SCREEN_WIDTH * 4 / BASE_SCREEN_WIDTH;
		AVATAR_MARGIN_TOP    = SCREEN_HEIGHT * 4 / BASE_SCREEN_HEIGHT;
		AVATAR_MARGIN_RIGHT  = SCREEN_WIDTH * 5 / BASE_SCREEN_WIDTH;
		AVATAR_MARGIN_BOTTOM = SCREEN_HEIGHT * 5 / BASE_SCREEN_HEIGHT;
	}

	private void initUI() {
		new_topbar_layout = (RelativeLayout) view.findViewById(R.id.new_topbar_layout);
		old_topbar_layout = (RelativeLayout) view.findViewById(R.id.old_topbar_layout);

		// Visibility is set before the lookups. Only the visible layout's children are bound.
		if (this.isNew) {
			new_topbar_layout.setVisibility(View.VISIBLE);
			old_topbar_layout.setVisibility(View.GONE);
			header_title			= (TextView) view.findViewById(R.id.header_title);
			
			header_left_button_text = (TextView) view.findViewById(R.id.header_left_button_text);
			header_right_button_text= (TextView) view.findViewById(R.id.header_right_button_text);
			header_right_button_img = (ImageView) view.findViewById(R.id.header_right_button_img);
			header_left_button_img  = (ImageView) view.findViewById(R.id.header_left_button_img);
			header_title_image		= (ImageView) view.findViewById(R.id.header_title_image);
			
			header_left_button_layout = (LinearLayout) view.findViewById(R.id.header_left_button_layout);
			header_right_button_layout = (LinearLayout) view.findViewById(R.id.header_right_button_layout);
			header_title_layout		= (LinearLayout) view.findViewById(R.id.header_title_layout);
			header_left_button		= (LinearLayout) view.findViewById(R.id.header_left_button);
			header_right_button		= (LinearLayout) view.findViewById(R.id.header_right_button);
		} else {
			new_topbar_layout.setVisibility(View.GONE);
			old_topbar_layout.setVisibility(View.VISIBLE);
			topbar_channel			= (TextView) view.findViewById(R.id.topbar_channel);
			topbar_lay_leftbtn		= (Button) view.findViewById(R.id.topbar_lay_leftbtn);
			topbar_lay_rightbtn		= (RelativeLayout) view.findViewById(R.id.topbar_lay_rightbtn);
			topbar_txt_rightbtn		= (TextView) view.findViewById(R.id.topbar_txt_rightbtn);
			topbar_channelDatePicker		= (RelativeLayout) view.findViewById(R.id.topbar_channelDatePicker);
			topbar_channelDatePickerContent	= (TextView) view.findViewById(R.id.topbar_channelDatePickerContent);
		}
	}
	
	/**
	 * On the new layout this hides or shows the whole right slot, text and image together.
	 */
	public void setRightBtnVisibile(int visibile) {
		if (this.isNew) {
			header_right_button_layout.setVisibility(visibile);
		} else {
			topbar_lay_rightbtn.setVisibility(visibile);
		}
	}
	
	public void setLeftBtnVisibile(int visibile) {
		if (this.isNew) {
			header_left_button_layout.setVisibility(visibile);
		} else {
			topbar_lay_leftbtn.setVisibility(visibile);
		}
	}
	
	/**
	 * On the new layout this switches the right slot to image mode and hides its text.
	 */
	public void setRightBtnBackground(int resources) {
		if (this.isNew) {
			this.showNewRightImg(resources);
		} else {
			topbar_lay_rightbtn.setBackgroundResource(resources);
		}
	}
	
	public void setLeftBtnBackground(int resources) {
		if (this.isNew) {
			this.showNewLeftImg(resources);
		} else {
			topbar_lay_leftbtn.setBackgroundResource(resources);
		}
	}
	
	/**
	 * On the new layout only the title image is shown. The title text keeps its own visibility, so
	 * both can appear together.
	 */
	public void setChannelBackground(int resources) {
		if (this.isNew) {
			header_title_image.setVisibility(View.VISIBLE);
			header_title_image.setBackgroundResource(resources);
		} else {			
			topbar_channel.setBackgroundResource(resources);
		}
	}
	
	public void setChannelText(String txt) {
		if (this.isNew) {
			header_title.setVisibility(View.VISIBLE);
			header_title.setText(txt);
		} else {			
			topbar_channel.setText(txt);
		}
	}
	
	public void setChannelText(int resource) {
		if (this.isNew) {
			header_title.setVisibility(View.VISIBLE);
			header_title.setText(activity.getResources().getString(resource));
		} else {			
			topbar_channel.setText(activity.getResources().getString(resource));
		}
	}
	
	
	public void setChannelVisible(int visible) {
		if (this.isNew) {
			header_title_layout.setVisibility(visible);
		} else {			
			topbar_channel.setVisibility(visible);
		}
	}
	
	public void setChannelOnTouchListener(View.OnTouchListener listener) {
		if (this.isNew) {
			header_title_layout.setOnTouchListener(listener);
		} else {			
			topbar_channel.setOnTouchListener(listener);
		}
	}
	
	public void setChannelOnClickListener(View.OnClickListener listener) {
		if (this.isNew) {
			header_title_layout.setOnClickListener(listener);
		} else {			
			topbar_channel.setOnClickListener(listener);
		}
	}
	
	
	public void setRightTxtBackground(Drawable drawable) {
		if (this.isNew) {
			header_right_button_text.setBackgroundDrawable(drawable);
		} else {
			topbar_txt_rightbtn.setBackgroundDrawable(drawable);
		}
	}
	
	/**
	 * On 720x1280 the margins come out as 6, 6, 7 and 8 pixels, scaled from 4/4/5/5 on the base
	 * design.
	 */
	public void setRightTxtLayoutParams() {
		LinearLayout.LayoutParams rightTxtLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		rightTxtLayoutParams.setMargins(AVATAR_MARGIN_LEFT, AVATAR_MARGIN_TOP,
				AVATAR_MARGIN_RIGHT, AVATAR_MARGIN_BOTTOM);
		if (this.isNew) {
			header_right_button_text.setLayoutParams(rightTxtLayoutParams);
		} else {
			topbar_txt_rightbtn.setLayoutParams(rightTxtLayoutParams);
		}
	}
	
	/**
	 * On the new layout this switches the right slot to text mode and hides its image.
	 */
	public void setRightTxt(String txt) {
		if (this.isNew) {
			this.showNewRightTxt(txt);
		} else {
			topbar_txt_rightbtn.setText(txt);
		}
	}
	
	public void setRightTxt(int resource) {
		if (this.isNew) {
			this.showNewRightTxt(resource);
		} else {
			topbar_txt_rightbtn.setText(resource);
		}
	}
	
	/**
	 * On the new layout this acts on the same container as setRightBtnVisibile, not on the text
	 * alone.
	 */
	public void setRightTxtVisibile(int visibile) {
		if (this.isNew) {
			header_right_button_layout.setVisibility(visibile);
		} else {
			topbar_txt_rightbtn.setVisibility(visibile);
		}
	}
	
	/**
	 * On the new layout the enabled state is set on the container, not on the text or image inside
	 * it.
	 */
	public void setRightBtnEnabled(boolean enabled) {
		if (this.isNew) {
			header_right_button_layout.setEnabled(enabled);
		} else {
			topbar_lay_rightbtn.setEnabled(enabled);
		}
	}
	
	public void setLeftBtnOnClickListener(View.OnClickListener listener) {
		if (this.isNew) {
			header_left_button_layout.setOnClickListener(listener);
		} else {
			topbar_lay_leftbtn.setOnClickListener(listener);
		}
	}
	
	public void setRightBtnOnClickListener(View.OnClickListener listener) {
		if (this.isNew) {
			header_right_button_layout.setOnClickListener(listener);
		} else {
			topbar_lay_rightbtn.setOnClickListener(listener);
		}
	}
	
	public void setLeftBtnEnabled(boolean able) {
		if (this.isNew) {
			header_left_button_layout.setEnabled(able);
		} else {
			topbar_lay_leftbtn.setEnabled(able);
		}
	}

	/**
	 * Has effect only on the old layout. The button is anchored to the parent's left edge, inset
	 * by MARGIN and vertically centred, with a size of LAYOUT_WIDTH x LAYOUT_HEIGHT.
	 */
	public void changeLeftBtnLayout_publishNew() {
		RelativeLayout.LayoutParams leftBtnLayoutParams = new RelativeLayout.LayoutParams(
				LAYOUT_WIDTH, LAYOUT_HEIGHT);

		leftBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftBtnLayoutParams.leftMargin = MARGIN;
		leftBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		if (!this.isNew) 
			topbar_lay_leftbtn.setLayoutParams(leftBtnLayoutParams);
	}

	
	/**
	 * This and the two variants below differ only in size: default, phonebook and refresh. Each
	 * anchors the old right button to the parent's right edge, inset by MARGIN and vertically
	 * centred. None of them does anything on the new layout.
	 */
	public void changeRightBtnLayout() {
		RelativeLayout.LayoutParams rightBtnLayoutParams = new RelativeLayout.LayoutParams(
				LAYOUT_WIDTH, LAYOUT_HEIGHT);

		rightBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightBtnLayoutParams.rightMargin = MARGIN;
		rightBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		if (!this.isNew) 
			topbar_lay_rightbtn.setLayoutParams(rightBtnLayoutParams);
	}

	public void changeRightBtnLayout_PhoneBook() {
		RelativeLayout.LayoutParams rightBtnLayoutParams = new RelativeLayout.LayoutParams(
				LAYOUT_WIDTH_PHONEBOOK, LAYOUT_HEIGHT_PHONEBOOK);

		rightBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightBtnLayoutParams.rightMargin = MARGIN;
		rightBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		if (!this.isNew) 
			topbar_lay_rightbtn.setLayoutParams(rightBtnLayoutParams);
	}

	public void changeRightBtnLayout_Refresh() {
		RelativeLayout.LayoutParams rightBtnLayoutParams = new RelativeLayout.LayoutParams(
				LAYOUT_WIDTH_REFRESH, LAYOUT_HEIGHT_REFRESH);

		rightBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightBtnLayoutParams.rightMargin = MARGIN;
		rightBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		if (!this.isNew) 
			topbar_lay_rightbtn.setLayoutParams(rightBtnLayoutParams);
	}
	
	/**
	 * The date picker is looked up only for the old layout, so these three calls are ignored on
	 * the new one.
	 */
	public void setChannelDatePickerVisible(int visible) {
		if (!this.isNew) {
			topbar_channelDatePicker.setVisibility(visible);
		}
	}
	
	public void setChannelDatePickerContentText(String content) {
		if (!this.isNew) {
			topbar_channelDatePickerContent.setText(content);
		}
	}
	
	public void setChannelDatePickerOnclick(View.OnClickListener listener) {
		if (!this.isNew) {
			topbar_channelDatePicker.setOnClickListener(listener);
		}
	}
	
	/**
	 * On the new layout this returns the text view's last text even when image mode has hidden it.
	 */
	public String getRightTxt() {
		return (this.isNew) ? 
				header_right_button_text.getText().toString() : topbar_txt_rightbtn.getText().toString();
	}
	
	/**
	 * Each show* helper makes its slot container visible, shows one of text or image and sets the
	 * other to GONE. As a result, a later background or text call undoes an earlier
	 * setRightBtnVisibile or setLeftBtnVisibile with GONE.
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
	
	private void showNewRightTxt(String txt){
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
	 * The left text exists only on the new layout. On the old layout both overloads do nothing.
	 */
	public void setLeftTxt(String txt) {
		if (this.isNew) {
			this.showNewLeftTxt(txt);			
		}
	}
	
	public void setLeftTxt(int resources) {
		if (this.isNew) {
			this.showNewLeftTxt(resources);			
		}
	}
	
	private void showNewLeftTxt(String txt) {
		header_left_button_layout.setVisibility(View.VISIBLE);
		header_left_button_text.setVisibility(View.VISIBLE);
		header_left_button_img.setVisibility(View.GONE);
		header_left_button_text.setText(txt);
	}
	
	/**
	 * Same as the String overload, but the text comes from a string resource id.
	 */
	private void showNewLeftTxt(int resources) {
		header_left_button_layout.setVisibility(View.VISIBLE);
		header_left_button_text.setVisibility(View.VISIBLE);
		header_left_button_img.setVisibility(View.GONE);
		header_left_button_text.setText(resources);
	}
	

}
