/*
 * Shows a swipeable series of images in a GestureLoadImage. When the intent has extras, it decodes
 * cached files named in LOCAL_IMAGES_URL into bitmaps and pairs them with the NETWORK_IMAGES_URL
 * list, starting at index IMAGE_ITEM. When there are no extras, it passes the bitmaps held
 * statically in EditImageEntity as both arguments and starts at EditImageEntity.item. onPause
 * tells the view's loader to delete incomplete work, and onDestroy shuts down its threads.
 */
package cn.aldetra.usercenter.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import cn.aldetra.context.AppContext;
import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.app.component.GestureLoadImage;
import cn.aldetra.usercenter.app.component.GestureLoadImage.GestureLoadImageGestureListener;
import cn.aldetra.usercenter.app.entity.EditImageEntity;
import cn.aldetra.utilpackage.DrawableAndBitmapUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ViewImageActivity extends Activity {

	private RelativeLayout layout;

	/**
	 * 包裹图片是否采用SD卡
	 */
	public static final String LOCAL_IMAGES_BITMAP = "LOCAL_IMAGES_BITMAP";
	/**
	 * 包裹采用SD卡的图片地址
	 */
	public static final String LOCAL_IMAGES_URL = "localImageUrl";
	/**
	 * 包裹采用网络的图片地址
	 */
	public static final String NETWORK_IMAGES_URL = "imagesUrl";

	/**
	 * 单独显示图片的item数
	 */
	public static final String IMAGE_ITEM = "IMAGE_ITEM";

	/**
	 * Set by getBundleData and read in initUI, so getBundleData must run first.
	 */
	private boolean isBunble = true;
	/**
	 * Start position; Bundle.getInt returns 0 when IMAGE_ITEM is absent, so the first image is
	 * shown by default.
	 */
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getBundleData();
		initUI();
	}

	private String[] localImageUrl;
	private String[] imagesUrl;

	/**
	 * <Function> 获取传递参数
	 * */
	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getStringArray returns null for a missing key; getLocalImages handles a null
			// localImageUrl.
			localImageUrl = bundle.getStringArray(LOCAL_IMAGES_URL);
			imagesUrl = bundle.getStringArray(NETWORK_IMAGES_URL);
			num = bundle.getInt(IMAGE_ITEM);
			isBunble = true;
		} else {
			isBunble = false;
		}

	}

	private void initUI() {
		layout = new RelativeLayout(this);
		if (isBunble) {
			// The local bitmaps and the network URL list are handed over side by side.
			gestureLoadImage = new GestureLoadImage(this, getLocalImages(),
					imagesUrl);
		} else {
			gestureLoadImage = new GestureLoadImage(this,
					EditImageEntity.getBitmaps(), EditImageEntity.getBitmaps());
		}
		gestureLoadImage.removeAllViews();
		gestureLoadImage.createAnimation(R.anim.right_in, R.anim.right_out,
				R.anim.left_in, R.anim.left_out);
		// 创建填充内部控件
		gestureLoadImage.createInlayImages();
		gestureLoadImage.invalidate();
		// 跳到显示图片位置
		if (isBunble) {
			// Moves the view to the requested image before it is first shown.
			gestureLoadImage.setShowImage(num); // 显示指定图片
		} else {
			gestureLoadImage.setShowImage(EditImageEntity.item); // 显示指定图片
		}
		gestureLoadImage.setFocusable(true);
		gestureLoadImage
				.setGestureListener(new GestureLoadImageGestureListener() {
					@Override
					public void imageViewOnclick() {
					}

					@Override
					public void gestureLeft() {
					}

					@Override
					public void gestureRight() {
					}
				});

		layout.addView(gestureLoadImage, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		setContentView(layout);
	}

	/**
	 * <Funtion> 获取sd内存卡图片
	 * */
	private Bitmap[] getLocalImages() {
		// Without LOCAL_IMAGES_URL in the bundle every slot is null, one per network image.
		if (localImageUrl == null)
			return new Bitmap[imagesUrl.length];
		// One slot per local path, so the result's length follows localImageUrl, not imagesUrl.
		// For example, three paths where the second cache file is missing give [bitmap, null,
		// bitmap].
		Bitmap[] bitmaps = new Bitmap[localImageUrl.length];
		for (int i = 0; i < localImageUrl.length; i++) {
			File file = AppContext.getImageCacheFile(getApplicationContext(),
					localImageUrl[i]);
			// A file that does not exist is never a directory, so this is true exactly when the
			// cached file is missing.
			if (!file.exists() && !file.isDirectory()) {
				bitmaps[i] = null;
			} else {
				try {
					BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
					// "image.png" is only the source name given to the decoder; the real format
					// comes from the file contents.
					Drawable drawable = Drawable.createFromStream(in, "image.png");
					// The drawable is fully decoded by now, so closing the stream before
					// converting it to a bitmap is fine.
					in.close();
					bitmaps[i] = DrawableAndBitmapUtil.drawableToBitmap(drawable);
				} catch (IOException e) {
					e.printStackTrace();
					// A read failure leaves just that slot empty; the remaining files are still
					// loaded.
					bitmaps[i] = null;
				}

			}

		}

		return bitmaps;
	}

	// 多图片查看控件
	private GestureLoadImage gestureLoadImage;

	@Override
	protected void onPause() {
		super.onPause();
		gestureLoadImage.inlayAsyTextImageLoader.deleteIncomplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭线程池
		gestureLoadImage.shutdownThread();
	}

}
