/*
 * Edits the user's profile fields, portrait and photo album. Views are gathered into
 * EditUserInfoViewHolder and handed to EditUserInfoManager, which fills them from the intent,
 * loads the avatar and posts the form on save. The portrait button and the album's add tile both
 * open CustomShowDialog, and isPhotoAlbum records which one did so that onActivityResult sends
 * camera or gallery results to the portrait or the album methods. Images edited elsewhere come
 * back through EditImageEntity's static flags, read in onRestart. There they either set the
 * portrait or start an AsyPhotoPostLoader upload. Album tiles open a viewer on click and offer
 * view or delete on long click.
 */
package cn.aldetra.usercenter.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldetra.context.AppContext;
import cn.aldetra.os.LoadDataAsync;
import cn.aldetra.topbar.controller.TopBarManager;
import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.app.component.CustomShowDialog;
import cn.aldetra.usercenter.app.component.PhotoAlbum;
import cn.aldetra.usercenter.app.controller.EditUserInfoManager;
import cn.aldetra.usercenter.app.entity.EditImageEntity;
import cn.aldetra.usercenter.app.entity.PhotosURLEntity;
import cn.aldetra.usercenter.app.os.AsyPhotoDelLoader;
import cn.aldetra.usercenter.app.os.AsyPhotoPostLoader;
import cn.aldetra.utilpackage.KeyboardUtil;
import cn.aldetra.utilpackage.ToastUtil;

public class EditUserInfoActivity extends Activity {
	private TopBarManager topBarManager;
	private EditUserInfoViewHolder viewHolder;
	private EditUserInfoManager manager;
	private LoadDataAsync loadDataAsync;
	/**
	 * Last album tile touched; delete, view and upload use it to find the tile's index or to
	 * update its ImageView.
	 */
	private View view;
	/**
	 * True from an add-tile click until the next successful camera or gallery result is routed to
	 * the album.
	 */
	private boolean isPhotoAlbum = false;
	public static final int FLAG_EDIT = 0;
	public static final int FLAG_COMPLETE = 1;
	/**
	 * Read from the "edit_userInfo_flag" extra and only used to pick the top bar title.
	 */
	private int flag = FLAG_EDIT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_userinfo_view);

		// Must run before initTopbar, which reads flag for the title; getInt yields 0, FLAG_EDIT,
		// when the key is absent.
		getFlagFromBundle();

		initUI();
		initTopbar();
		// 初始化管理类
		manager = new EditUserInfoManager(EditUserInfoActivity.this, viewHolder);
		// 获取intent传递的数据，对部分数据进行初始化
		manager.getDataFromBundle();
		// The manager is built after initUI because it keeps the viewHolder whose fields initUI
		// fills.
		manager.initDataBundle();
		manager.loadAvatar();

	}

	private void getFlagFromBundle() {
		Bundle bundle = getIntent().getExtras();
		flag = bundle.getInt("edit_userInfo_flag");
	}

	private void initUI() {
		viewHolder = new EditUserInfoViewHolder();
		viewHolder.ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
		// The portrait takes focus so none of the text fields starts focused.
		viewHolder.ivPortrait.setFocusable(true);
		viewHolder.ivPortrait.setFocusableInTouchMode(true);
		viewHolder.ivPortrait.requestFocus();
		viewHolder.llUploadPortrait = (LinearLayout) findViewById(R.id.llUploadPortrait);
		viewHolder.llUploadPortrait
				.setOnClickListener(new MyOnClickListener(1));
		viewHolder.etJob_content = (EditText) findViewById(R.id.etJob_content);
		viewHolder.etMobile_content = (EditText) findViewById(R.id.etMobile_content);
		viewHolder.etMobile2_content = (EditText) findViewById(R.id.etMobile2_content);
		viewHolder.etComyany_content = (EditText) findViewById(R.id.etComyany_content);
		viewHolder.etEmail_content = (EditText) findViewById(R.id.etEmail_content);
		viewHolder.etSign = (EditText) findViewById(R.id.etSign);
		viewHolder.tvBirthday_content = (TextView) findViewById(R.id.tvBirthday_content);
		viewHolder.rlBirthday = (RelativeLayout) findViewById(R.id.rlBirthday);
		
		// Keeps the signature at most 60 characters by cutting the excess just before the cursor;
		// temp is captured in beforeTextChanged.
		viewHolder.etSign.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;  //监听前的文本  
            private int editStart;      //光标开始位置  
            private int editEnd;        //光标结束位置  
        

			@Override
			public void afterTextChanged(Editable s) {
                editStart = viewHolder.etSign.getSelectionStart();  
                editEnd = viewHolder.etSign.getSelectionEnd();
                
                //当超过指定输入的字数时，把超出返回删除掉
                if(temp.length()>60){
                	if(editStart<=60&&editEnd<=60){
                    	// For example, length 63 with the cursor at 40 deletes from 40-(63-60)=37
                    	// to 40, removing the three characters just typed and leaving 60.
                    	s.delete(editStart-(s.length()-60), editEnd);
                    	// The delete runs the watcher once more, which reads the moved cursor into editStart.
                    	int tempSelection = editStart;
                    	viewHolder.etSign.setText(s);
                    	viewHolder.etSign.setSelection(tempSelection);//设置光标到输入位置
                    	}else{
                    		// When the cursor is past 60, for example length 65 at position 65,
                    		// the range 60 to 65 is removed and a toast reports the limit.
                    		s.delete(editStart-(s.length()-60), editStart);
                        	int tempSelection = editStart;
                        	// setText moves the cursor, so the position saved before it is put
                        	// back afterwards.
                        	viewHolder.etSign.setText(s);
                        	viewHolder.etSign.setSelection(tempSelection);//设置光标到输入位置
                        	ToastUtil.showToast(getApplicationContext(), "您输入的签名已超过限制！限60个字");
                    	}
                	}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
                temp= s;  

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		
		viewHolder.etCompanyAddress_content = (EditText) findViewById(R.id.etCompanyAddress_content);
		viewHolder.rgSex = (RadioGroup) findViewById(R.id.rgSex);
		viewHolder.rbrgFemale = (RadioButton) findViewById(R.id.rbrgFemale);
		viewHolder.rbrgMale = (RadioButton) findViewById(R.id.rbrgMale);

	}

	/**
	 * Sets listeners and resources before createChild. The album is then filled from
	 * EditImageEntity's bitmaps, or shows only an add tile when there are none.
	 */
	private void initPhotoAlbum() {
		viewHolder.edit_PhotoAlbum = (PhotoAlbum) findViewById(R.id.edit_photoAlbum);
		viewHolder.edit_PhotoAlbum.setUser(true);
		viewHolder.edit_PhotoAlbum.setAddResource(R.drawable.add_photo1);
		viewHolder.edit_PhotoAlbum.setPhotoResource(R.drawable.portrait);
		viewHolder.edit_PhotoAlbum.setAddClickListener(addlListener);
		viewHolder.edit_PhotoAlbum.setOnClickListener(photoListener);
		viewHolder.edit_PhotoAlbum
				.setOnLongClickListener(photoLongClickListener);
		viewHolder.edit_PhotoAlbum.createChild();
		if (EditImageEntity.getBitmaps() != null) {
			viewHolder.edit_PhotoAlbum.createNewPhotos(EditImageEntity
					.getBitmaps());
		} else {
			viewHolder.edit_PhotoAlbum.createAddView();
		}
	}

	private void initTopbar() {
		View view = findViewById(R.id.edit_userinfo_view_topbar);
		topBarManager = new TopBarManager(view, EditUserInfoActivity.this, true);
		topBarManager.setRightTxt(R.string.save);
		// Switch value 8192 is the save action.
		topBarManager.setRightBtnOnClickListener(new MyOnClickListener(8192));
		if (flag == FLAG_COMPLETE) {
			topBarManager.setChannelText(R.string.info_complete);
		} else {
			topBarManager.setChannelText(R.string.info_modify);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs on return from the image editor, and each flag is cleared after use so a
		// later restart does not repeat the action.
		if (EditImageEntity.isSetImage == true) {
			manager.setImageBitmap(EditImageEntity.getBitmap());
			EditImageEntity.isSetImage = false;
		}
		if (EditImageEntity.isPhotoAlbum == true) {
			loadDataAsync = new LoadDataAsync(EditUserInfoActivity.this);
			String photoPostUrl = PhotosURLEntity.postPhotoUrl(
					EditUserInfoActivity.this, getTFID());
			// The stored view is the add tile last clicked, cast to ImageView for the loader to
			// update.
			AsyPhotoPostLoader asyPhotoPostLoader = new AsyPhotoPostLoader(
					EditUserInfoActivity.this, EditImageEntity.getBitmap(),
					photoPostUrl, (ImageView) view,
					viewHolder.edit_PhotoAlbum);
			loadDataAsync.setLoadData(asyPhotoPostLoader);
			loadDataAsync.execute("");
			EditImageEntity.isPhotoAlbum = false;
		}
	}

	private String getTFID() {
		return AppContext.getFid(this.getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results do nothing, so isPhotoAlbum keeps its value until a later success.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case CustomShowDialog.REQUEST_CODE_CAMERA:
				if (!isPhotoAlbum) {
					manager.takePhotoFromCamera();
				} else {
					manager.takeCameraPhotoForAlbum();
					// Reset only after the album path is taken, so the next result goes to the
					// portrait by default.
					isPhotoAlbum = false;
				}
				break;
			case CustomShowDialog.REQUEST_CODE_GALLERY:
				// Gallery results are used only when an Intent with the picked image came back.
				if (data != null) {
					if (!isPhotoAlbum) {
						manager.takePhotoFromGallery(data);
					} else {
						manager.takeGalleryPhotoForAlbum(data);
						isPhotoAlbum = false;
					}
				}
				break;
			}
			break;
		case RESULT_CANCELED:
			break;
		}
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
			case 1:
				CustomShowDialog.showImageTakerDialog(EditUserInfoActivity.this);
				break;
			// Switch value 4096 copies the album's bitmaps into EditImageEntity before closing.
			case 4096:
				returnPhotoAlbum();
				EditUserInfoActivity.this.finish();
				break;
			case 8192:
				// 保存操作
				manager.doPostAction();
				// After posting, the soft keyboard is hidden if KeyboardUtil reports it as still
				// shown.
				if(KeyboardUtil.checkKeyboardStatus(EditUserInfoActivity.this).equals("keyboard_show")){//如果点击保存时候软键盘还在，就进行关闭
					KeyboardUtil.hideKeyboard(EditUserInfoActivity.this);
				}
				break;
			default:
				break;
			}
		}
	}

	private OnClickListener addlListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CustomShowDialog.showImageTakerDialog(EditUserInfoActivity.this);
			// The dialog result arrives later in onActivityResult, which reads this flag to route
			// it to the album.
			isPhotoAlbum = true;
			view = v;
		}
	};
	private OnClickListener photoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			view = v;
			clickPhotoItem();
		}
	};

	private OnLongClickListener photoLongClickListener = new OnLongClickListener() {
		/**
		 * 当监听到photo长按事件都弹出对话框
		 * 
		 */
		@Override
		public boolean onLongClick(View v) {
			view = v;
			new AlertDialog.Builder(EditUserInfoActivity.this)
					.setTitle("请选择操作")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(new String[] { "查看图片", "删除" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										clickPhotoItem();
										break;
									case 1:
										delPhoto();
										break;
									default:
										break;
									}
								}
							}).setNegativeButton("取消", null).show();
			// Returning true consumes the long press, so photoListener's click does not also fire.
			return true;
		}
	};

	/**
	 * 返回到上一个界面的操作
	 */
	private void returnPhotoAlbum() {
		// 返回图片活动，改变编辑信息里的图片集合
		EditImageEntity.setBitmaps(viewHolder.edit_PhotoAlbum.getBitmaps());
	}

	/**
	 * 删除方法
	 */
	private void delPhoto() {
		loadDataAsync = new LoadDataAsync(EditUserInfoActivity.this);
		// The tile index is used directly into EditImageEntity.list, so tile order must match that
		// list's order.
		int id = viewHolder.edit_PhotoAlbum.getClickNumber(view);
		Log.v(this.getClass().getName(), "点击的是序列" + id);
		int size = EditImageEntity.list.size();
		for (int i = 0; i < size; i++) {
			Log.v(this.getClass().getName(),
					"列表" + i + "序列ID为：" + EditImageEntity.list.get(i).getPicid());
		}
		String picId = EditImageEntity.list.get(id).getPicid();
		String delPhotoUrl = PhotosURLEntity.delPhotoUrl(
				EditUserInfoActivity.this, getTFID(), picId);
		AsyPhotoDelLoader asyPhotoDelLoader = new AsyPhotoDelLoader(
				EditUserInfoActivity.this, viewHolder.edit_PhotoAlbum,
				delPhotoUrl, (ImageView) view, picId);
		loadDataAsync.setLoadData(asyPhotoDelLoader);
		loadDataAsync.execute("");
	}

	/**
	 * 点击查看
	 */
	private void clickPhotoItem() {
		// Entry 0 of getPicURL holds small-image URLs and entry 1 large ones; item is the tapped
		// tile's index into both.
		String[] smallStrings = EditImageEntity.getPicURL().get(0);
		String[] bigStrings = EditImageEntity.getPicURL().get(1);
		int item = viewHolder.edit_PhotoAlbum.getClickNumber(view);
		EditImageEntity
				.turnToViewImage(EditUserInfoActivity.this,
						smallStrings, bigStrings, item);
	}

	/**
	 * Holds every form view in one object so EditUserInfoManager can read and fill the fields.
	 */
	public static class EditUserInfoViewHolder {
		public ImageView ivPortrait;
		public EditText etJob_content;
		public EditText etMobile_content;
		public EditText etMobile2_content;
		public EditText etComyany_content;
		public TextView tvBirthday_content;
		public RadioGroup rgSex;
		public EditText etEmail_content;
		public EditText etCompanyAddress_content;
		public LinearLayout llUploadPortrait;
		public RadioButton rbrgFemale;
		public RadioButton rbrgMale;
		public RelativeLayout rlBirthday;
		public EditText etSign;
		public PhotoAlbum edit_PhotoAlbum;
	}

}
