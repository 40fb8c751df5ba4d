/*
 * Shows the bitmap held in EditImageEntity, lets the user turn it in ninety-degree steps through
 * RotateImageManager, and on save hands the result back to the screen that opened it. onCreate
 * runs initUI, initData and initControl in that order, because the managers wrap views found first
 * and the listeners call those managers. The string under IS_NOT_PORTRAIT picks the save path. For
 * the camera upload code, the rotated bitmap is written to the file named under
 * IS_PM_CAMREA_UPLOAD in a LoadDataAsync task. Otherwise it is stored back in EditImageEntity with
 * a flag that the caller reads after RESULT_OK.
 */
package cn.aldetra.usercenter.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.aldetra.os.LoadDataAsync;
import cn.aldetra.os.LoadDataAsync.LoadDataListener;
import cn.aldetra.topbar.controller.TopBarManager;
import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.app.controller.RotateImageManager;
import cn.aldetra.usercenter.app.entity.EditImageEntity;
import cn.aldetra.utilpackage.ImageTakerManager;

import java.io.File;
import java.io.IOException;

public class EditImageActivity extends Activity {
	private ImageView editedimage;
	private RotateImageManager manager;
	/**
	 * Switch values given to MyOnClickListener so one listener class can tell the two rotate
	 * buttons apart.
	 */
	private static final int VIEWSWITCH_RL_ANTICLOCK = 1;
	private static final int VIEWSWITCH_RL_CLOCK = 2;
	private View topbarView;
	private TopBarManager topBarManager;
	/**
	 * Compared in LayoutItemClick against "CODE_PM_UPLOAD_IMAGE_CAMERA", "CODE_PORTRAIT" and
	 * "CODE_PHOTOALBUM" to choose how the edited image is returned.
	 */
	private String code;
	private String outputFile;
	private LoadDataAsync loadDataAsync;
	private RelativeLayout rl_anticlock;
	private RelativeLayout rl_clock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initUI();
		initData();
		initControl();
	}

	private void initUI() {
		setContentView(R.layout.editimage);
		rl_anticlock = (RelativeLayout) findViewById(R.id.rl_anticlock);
		rl_clock = (RelativeLayout) findViewById(R.id.rl_clock);
		editedimage = (ImageView) findViewById(R.id.editedimage);
		topbarView = findViewById(R.id.editImageTopbar);
	}

	private void initData() {
		topBarManager = new TopBarManager(topbarView, this, true);
		// The rotate manager is only built when a shared bitmap exists, and the rotate buttons and
		// save rely on it.
		if (EditImageEntity.getBitmap() != null) {
			manager = new RotateImageManager(editedimage,
					EditImageEntity.getBitmap(), false);
		}
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			code=bundle.getString(IS_NOT_PORTRAIT);
			outputFile=bundle.getString(IS_PM_CAMREA_UPLOAD);
		}
	}

	private void initControl() {
		topBarManager.setRightTxt(R.string.save);
		topBarManager.setChannelText("图片编辑");
		// Id 0 selects the save branch of LayoutItemClick.
		topBarManager.setRightBtnOnClickListener(new LayoutItemClick(0));
		rl_anticlock.setOnClickListener(new MyOnClickListener(
				VIEWSWITCH_RL_ANTICLOCK));
		rl_clock.setOnClickListener(new MyOnClickListener(VIEWSWITCH_RL_CLOCK));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class MyOnClickListener implements OnClickListener {
		private int viewSwitch;

		public MyOnClickListener(int viewSwitch) {
			this.viewSwitch = viewSwitch;
		}

		@Override
		public void onClick(View v) {
			switch (viewSwitch) {
			case VIEWSWITCH_RL_ANTICLOCK:
				manager.rotateAnticlockNinetyDegrees();
				break;
			case VIEWSWITCH_RL_CLOCK:
				manager.rotateClockNinetyDegrees();
				break;
			default:
				break;
			}
		}
	}

	class LayoutItemClick implements OnClickListener {
		private int id;

		public LayoutItemClick(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			switch (id) {
			case 0:
				// In the camera upload case the file is written off the UI thread, and the
				// activity finishes in postExecute rather than here.
				if(code.equals("CODE_PM_UPLOAD_IMAGE_CAMERA")){
					loadDataAsync=new LoadDataAsync(EditImageActivity.this);
					loadDataAsync.setLoadData(new AsyOutputImageByCamera());
					loadDataAsync.execute(new String[0]);
				}
				else{
					// The shared bitmap is only replaced when getRotatedBitmap returns something
					// not equal to the stored one.
					if (!EditImageEntity.getBitmap().equals(
							manager.getRotatedBitmap())) {
						EditImageEntity.setBitmap(manager.getRotatedBitmap());
					}
					// These static flags are read and cleared by EditUserInfoActivity.onRestart to
					// decide between setting the portrait and uploading to the album.
					if(code.equals("CODE_PORTRAIT")){
						EditImageEntity.isSetImage = true;
					}
					else if(code.equals("CODE_PHOTOALBUM")){
						EditImageEntity.isPhotoAlbum=true;
					}
					setResult(RESULT_OK);
					finish();
				}
				break;
			// Id 1 clears both flags so the caller's onRestart neither replaces the portrait nor
			// starts an album upload.
			case 1:
				// 标明图片没有修改
				EditImageEntity.isSetImage = false;
				EditImageEntity.isPhotoAlbum = false;
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	}
	
	/**
	 * doInBackground stores the rotated bitmap and writes it to outputFile. postExecute still sets
	 * isSetImage and returns RESULT_OK when outputFile was null or the write threw, since both
	 * cases are only logged.
	 */
	class AsyOutputImageByCamera implements LoadDataListener
	{
		@Override
		public void doInBackground() {
			try {
				if(outputFile!=null){
					EditImageEntity.setBitmap(manager.getRotatedBitmap());
					ImageTakerManager.saveMyBitmap(EditImageEntity.getBitmap(), new File(outputFile));
				}else{
					Log.v(this.getClass().toString(), "error: outputFile is null");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void postExecute() {
			EditImageEntity.isSetImage = true;
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void preExecute() {
			
		}
	}
	

	/**
	 * Intent extra keys; callers put the output file path and the mode code under them.
	 */
	public static String IS_PM_CAMREA_UPLOAD="IS_PM_CAMREA_UPLOAD";
	public static String IS_NOT_PORTRAIT="IS_NOT_PORTRAIT";
}
