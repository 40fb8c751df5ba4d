/*
 * Shows one image file full-screen: the path comes from the intent extra BIG_IMG_FILE_PATH, is
 * decoded with Drawable.createFromPath, and is placed in an ImageView that fills a LinearLayout
 * built in code.
 */
package cn.aldetra.usercenter.app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewBigImageFromSmallImageActivity extends Activity {
	/**
	 * Intent extra key under which callers pass the image file path.
	 */
	public static final String BIG_IMG_FILE_PATH = "big_img_file_path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the setContentView call inside initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initView(getBigImageFilePathFromBundle());
	}

	private String getBigImageFilePathFromBundle() {
		// The intent must carry extras; getExtras() returns null otherwise and this line throws.
		return getIntent().getExtras().getString(BIG_IMG_FILE_PATH);
	}

	private void initView(String imgFilePath) {
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView imageView = new ImageView(getApplicationContext());
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ivParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(ivParams);

		// createFromPath returns null for a null path or an undecodable file, leaving the
		// ImageView empty.
		Drawable drawable = Drawable.createFromPath(imgFilePath);
		imageView.setImageDrawable(drawable);

		layout.addView(imageView);

		setContentView(layout);
	}
}
