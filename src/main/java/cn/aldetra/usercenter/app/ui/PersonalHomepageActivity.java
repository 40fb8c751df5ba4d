/*
 * Shows a user's profile page with their details and photo album, and lets the signed-in user edit
 * the page when it is their own. onCreate first binds the layout views into a
 * PersonalHomeViewHolder. It then reads which user to show from the launching intent and creates a
 * PersonalHomepageManager around the holder. That manager takes the details and photo URLs and is
 * told whether the viewer owns the page. Owner-only controls depend on isManager(): the album's
 * add tile and long-press, and the top-bar edit button once the manager reports its data load is
 * complete. Results from the edit screen, image editing, camera and gallery come back through
 * onActivityResult and are passed on to the manager.
 */
package cn.aldetra.usercenter.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.aldetra.context.AppContext;
import cn.aldetra.context.UserInfoContext;
import cn.aldetra.topbar.controller.TopBarManager;
import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.app.URLSupervisor;
import cn.aldetra.usercenter.app.component.CustomShowDialog;
import cn.aldetra.usercenter.app.component.PhotoAlbum;
import cn.aldetra.usercenter.app.controller.PersonalHomepageManager;
import cn.aldetra.usercenter.app.controller.PersonalHomepageManager.DataLoadCompleteListener;
import cn.aldetra.usercenter.app.entity.EditImageEntity;
import cn.aldetra.usercenter.app.entity.PhotosURLEntity;
import cn.aldetra.usercenter.app.util.Constant;

public class PersonalHomepageActivity extends Activity {

	/**
	 * Always taken from AppContext.getFid, whichever branch of getDataFromBundle runs.
	 */
	private String t_fid;
	/**
	 * The uid of the profile shown: the bundle's "uid" entry, or the signed-in user's uid when the
	 * intent has no bundle.
	 */
	private String uid;


	private TopBarManager topBarManager;

	// 修改用戶資料回傳
	private static final int REQUEST_CODE_EDITAVATAR = 103;
	// 选择图片处理
	public static final int REQUEST_CODE_EDITIMAGE = 104;

	/**
	 * Built only after the holder exists, because it is given the holder to fill with loaded data.
	 */
	private PersonalHomepageManager manager;

	private PersonalHomeViewHolder holder;

	private View topbarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: the holder must exist before initManager passes it on, and
		// getDataFromBundle must set uid and t_fid before isManager() and the URL builders in
		// initManager and initData read them.
		initUI();

		getDataFromBundle();

		initManager();

		initData();

		initControl();

	}

	private void initUI() {
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_homepage);
		initTopbar();
		initHolder();
	}

	/**
	 * Each view is looked up once after setContentView so the manager and listeners work through
	 * these fields; done before setContentView, findViewById would return null.
	 */
	private void initHolder() {
		holder = new PersonalHomeViewHolder();
		holder.personal_detail_header_layout = (FrameLayout) findViewById(R.id.personal_detail_header_layout);
		holder.personal_detail_header_imgbg = (ImageView) findViewById(R.id.personal_detail_header_imgbg);
		holder.personal_detail_thumbnail = (ImageView) findViewById(R.id.personal_detail_thumbnail);
		holder.personal_detail_name = (TextView) findViewById(R.id.personal_detail_name);
		holder.personal_detail_lastlogintime = (TextView) findViewById(R.id.personal_detail_lastlogintime);
		holder.personal_detail_sign_layout = (LinearLayout) findViewById(R.id.personal_detail_sign_layout);
		holder.personal_detail_sign = (TextView) findViewById(R.id.personal_detail_sign);
		holder.personal_detail_photowall_layout = (LinearLayout) findViewById(R.id.personal_detail_photowall_layout);
		holder.personal_detail_photoalbum = (PhotoAlbum) findViewById(R.id.personal_detail_photoalbum);
		holder.personal_detail_data_layout = (LinearLayout) findViewById(R.id.personal_detail_data_layout);
		holder.personal_detail_mobilenumber = (TextView) findViewById(R.id.personal_detail_mobilenumber);
		holder.personal_detail_email = (TextView) findViewById(R.id.personal_detail_email);
		holder.personal_detail_workplace = (TextView) findViewById(R.id.personal_detail_workplace);
		holder.personal_detail_job = (TextView) findViewById(R.id.personal_detail_job);
		holder.personal_detail_birthday = (TextView) findViewById(R.id.personal_detail_birthday);
		holder.personal_detail_address = (TextView) findViewById(R.id.personal_detail_address);

		holder.personal_detail_photosvp = (ViewFlipper) findViewById(R.id.personal_detail_photosvp);
		holder.personal_detail_datavp = (ViewFlipper) findViewById(R.id.personal_detail_datavp);

	}

	/**
	 * Inner class, so each instance keeps a reference to the activity; its fields are public so
	 * PersonalHomepageManager can write to them directly.
	 */
	public class PersonalHomeViewHolder {
		public ImageView personal_detail_header_imgbg;
		public FrameLayout personal_detail_header_layout;
		public ImageView personal_detail_thumbnail;
		public TextView personal_detail_name;
		public TextView personal_detail_lastlogintime;
		public TextView personal_detail_sign;
		public TextView personal_detail_mobilenumber;
		public TextView personal_detail_email;
		public TextView personal_detail_workplace;
		public TextView personal_detail_job;
		public TextView personal_detail_birthday;
		public TextView personal_detail_address;

		// 照片墙
		public LinearLayout personal_detail_photowall_layout;
		public PhotoAlbum personal_detail_photoalbum;
		// 资料区
		public LinearLayout personal_detail_sign_layout;
		public LinearLayout personal_detail_data_layout;

		public ViewFlipper personal_detail_photosvp;
		public ViewFlipper personal_detail_datavp;
	}

	private void initTopbar() {
		topbarView = findViewById(R.id.personal_homepage_topbar);
		topBarManager = new TopBarManager(topbarView, this, true);

		topBarManager.setChannelText(R.string.myinfo);
	}

	private void initManager() {
		manager = new PersonalHomepageManager(this, holder);
		// Ownership is decided once here from the uid already read from the intent.
		manager.setManager(isManager());
		// Registers the callback that adds the edit button after data has loaded.
		manager.setListener(loadComplete);

	}

	private void initControl() {

		initFlipperAnim();

		photosLimits();
	}

	/**
	 * Every viewer gets the default photo image and click-to-view. Only the owner also gets the
	 * add-photo tile, its click listener and long-press handling. createChild comes last, after
	 * all resources and listeners are set.
	 */
	private void photosLimits() {
		if (isManager()) {
			holder.personal_detail_photoalbum.setUser(true);
			holder.personal_detail_photoalbum
					.setAddResource(R.drawable.add_photo1);
			holder.personal_detail_photoalbum.setAddClickListener(addlListener);
			holder.personal_detail_photoalbum
					.setOnLongClickListener(photoLongClickListener);
		}
		holder.personal_detail_photoalbum
				.setPhotoResource(R.drawable.edp_default);
		holder.personal_detail_photoalbum.setOnClickListener(photoListener);

		holder.personal_detail_photoalbum.createChild();
	}

	/**
	 * Both flippers switch children with the same fade in and fade out pair.
	 */
	private void initFlipperAnim() {
		holder.personal_detail_photosvp.setInAnimation(
				PersonalHomepageActivity.this, R.anim.fade_in);
		holder.personal_detail_photosvp.setOutAnimation(
				PersonalHomepageActivity.this, R.anim.fade_out);
		holder.personal_detail_datavp.setInAnimation(
				PersonalHomepageActivity.this, R.anim.fade_in);
		holder.personal_detail_datavp.setOutAnimation(
				PersonalHomepageActivity.this, R.anim.fade_out);
	}

	// photo点击触发
	private OnClickListener photoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			manager.photoClick(v);
		}
	};

	// add btn点击触发
	private OnClickListener addlListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			manager.photoAdd(v);

		}
	};

	// photo长点击触发
	private OnLongClickListener photoLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			manager.photoLongClick(v);
			// Returning false leaves the long press unconsumed, so the view's normal click
			// handling can still run when the finger is lifted.
			return false;
		}
	};

	/**
	 * Details and photos are requested separately, each with a URL built from t_fid and uid.
	 */
	private void initData() {
		initDetailsData();
		initPhotosData();
	}

	private void initDetailsData() {
		String detailURL = URLSupervisor.getMyHomepageUrl(this, t_fid, uid);
		manager.initDetailsData(detailURL);
	}

	private void initPhotosData() {
		String photosURL = PhotosURLEntity.getPhotosUrl(this, t_fid, uid);
		manager.initPhotoAlbumData(photosURL);
	}

	/**
	 * <Function> 获取参数
	 * */
	private void getDataFromBundle() {
		// When the intent carries the user-detail bundle, the page shows the uid inside it;
		// without the bundle it shows the signed-in user's own page.
		Bundle itemBundle = getIntent().getBundleExtra(Constant.getUserDetailIntentExtra(this));
		if (itemBundle != null) {
			t_fid = AppContext.getFid(getApplicationContext());
			uid = itemBundle.getString("uid");

			// Both ids must be non-null and non-blank after trimming; for example, a uid of "  "
			// fails and errorBundleDataHandler is invoked.
			if (t_fid != null && uid != null && !t_fid.trim().equals("")
					&& !uid.trim().equals("")) {

			} else {
				errorBundleDataHandler();
			}
		} else {

			t_fid = AppContext.getFid(getApplicationContext());
			uid = UserInfoContext.getUid(getApplicationContext());
		}

	}

    // ###传递数据错误时的处理
    private void errorBundleDataHandler() {
    }

	/**
	 * <Function> 判断是否管理者
	 * */
	private Boolean isManager() {
		// Rechecked on every call against the signed-in uid; for example, a bundle uid "42" with
		// signed-in uid "42" gives true, and "17" gives false.
		Boolean isManager = false;
		// uid is null when the bundle has no "uid" entry; such a page is not the user's own.
		if (uid != null && uid.equals(UserInfoContext.getUid(this))) {
			isManager = true;
		}
		return isManager;
	}

	/**
	 * Runs when the manager reports that loading is complete; only the owner gets the top-bar edit
	 * text and click handler, and other viewers get neither.
	 */
	private DataLoadCompleteListener loadComplete = new DataLoadCompleteListener() {

		@Override
		public void dataComplete() {
			if (isManager()) {
				topBarManager.setRightTxt(R.string.personal_detail_editdata);
				topBarManager.setRightBtnOnClickListener(rightClickListener);
			}
		}
	};

	/**
	 * 个人信息修改按钮触发事件
	 * */
	private OnClickListener rightClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Started with REQUEST_CODE_EDITAVATAR so a successful return reloads the details in
			// onActivityResult.
			Intent intent = manager.getEditUserInfoIntent();
			startActivityForResult(intent, REQUEST_CODE_EDITAVATAR);
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The outer switch is on resultCode; only RESULT_OK reaches the per-request handling, and
		// cancelled or any other result codes change nothing.
		switch (resultCode) {
		case RESULT_OK:// -1
			switch (requestCode) {
			case REQUEST_CODE_EDITAVATAR:
				// Only the profile details are fetched again; the photo album is not reloaded.
				initDetailsData();
				break;
			// 选择图片处理
			case REQUEST_CODE_EDITIMAGE:
				// EditImageEntity.isPhotoAlbum is static shared state; it is cleared after posting
				// so a later result with the flag unset posts nothing.
				if (EditImageEntity.isPhotoAlbum == true) {
					manager.postPhoto();
					EditImageEntity.isPhotoAlbum = false;
				}
				break;
			// 相机拍照
			case CustomShowDialog.REQUEST_CODE_CAMERA:
				// The camera branch uses no data from the result intent, while the gallery branch
				// below needs it and skips a null intent.
				manager.takeCameraPhotoForAlbum();
				break;
			// 相册选图
			case CustomShowDialog.REQUEST_CODE_GALLERY:
				if (data != null) {
					manager.takeGalleryPhotoForAlbum(data);
				}
				break;
			}

			break;

		case RESULT_CANCELED:
			break;

		}
	}

}
