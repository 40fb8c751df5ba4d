/*
 * Drives an edit-profile screen: it fills the form from the launching Intent's extras, loads the
 * current avatar, lets the user pick a birthday and a new portrait or album image, and posts the
 * edits to the server. Camera or gallery bitmaps go to EditImageActivity through EditImageEntity's
 * static holder, and the edited portrait comes back through setImageBitmap, which keeps it and its
 * bytes in dataHolder. Saving runs doPostInfoAction first, and its postExecute either reports that
 * result or chains doPostPicAction, which reads both results. getDataFromBundle has to run before
 * initDataBundle, which reads the fields it sets. mYear, mMonth and mDay are shared by parseDate,
 * the birthday picker and the upload.
 */
package cn.aldetra.usercenter.app.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import cn.aldetra.context.AppContext;
import cn.aldetra.context.UserInfoContext;
import cn.aldetra.os.AsyImageLoader;
import cn.aldetra.os.LoadDataAsync;
import cn.aldetra.parse.gson.GsonUtil;
import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.app.entity.EditImageEntity;
import cn.aldetra.usercenter.app.entity.ReturnUserMesItem;
import cn.aldetra.usercenter.app.entity.UserDataItem;
import cn.aldetra.usercenter.app.ui.EditImageActivity;
import cn.aldetra.usercenter.app.ui.EditUserInfoActivity;
import cn.aldetra.utilpackage.ImageTakerManager;
import cn.aldetra.utilpackage.ImageUtils;
import cn.aldetra.utilpackage.PostFile;
import cn.aldetra.utilpackage.ToastUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own image callback, so the avatar requested in loadAvatar arrives in imageLoaded.
 */
public class EditUserInfoManager implements AsyImageLoader.ImageCallback{
	
	/**
	 * Loads the avatar and, after a successful avatar upload, deletes the cached copies for the
	 * user's uid.
	 */
	private AsyImageLoader imageLoader;
	
	private EditUserInfoActivity.EditUserInfoViewHolder viewHolder;
	
	// 上传表单要填写的数据
	private UserDataItem dataHolder;
	
	// 上传表单获得的上传返回信息
	private ReturnUserMesItem infoReturnMes;
	
	/**
	 * Starts as an empty item and is replaced by the avatar upload's parsed reply before
	 * doPostPicAction's postExecute reads it.
	 */
	private ReturnUserMesItem picReturnMes;
	
	/**
	 * Birthday year; 0 means no birthday, and then no birth fields are posted. mMonth holds 1-12,
	 * not Calendar's 0-11.
	 */
	private int mYear = 0;
	
	private int mMonth = 0;
	
	private int mDay = 0;
	
	private Activity activity;
	
	/**
	 * Cache path from AppContext, used both as the avatar cache target for the loader and as the
	 * file camera captures are read from.
	 */
	private File imageFile;
	
	public EditUserInfoManager(Activity activity, 
			EditUserInfoActivity.EditUserInfoViewHolder viewHolder) {
		this.viewHolder = viewHolder;
		imageLoader = new AsyImageLoader();
		this.activity = activity;
		picReturnMes = new ReturnUserMesItem();
		dataHolder = new UserDataItem();
		imageFile = AppContext.getImageCachePath(activity);
	}
	
	/**
	 * 从Bundle中获取数据
	 */
	public void getDataFromBundle() {
		// 从activity中获取数据
		Intent intent = activity.getIntent();
		// getExtras returns null when the activity was started without extras; then every field is
		// reset to an empty string and uid to null.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			dataHolder.setUid(bundle.getString("uid"));
			dataHolder.setJob(bundle.getString("job"));
			dataHolder.setCompany(bundle.getString("company"));
			dataHolder.setEmail(bundle.getString("email"));
			dataHolder.setMobile(bundle.getString("mobile"));
			dataHolder.setCompanyAddress(bundle.getString("companyAddress"));
			dataHolder.setSex(bundle.getString("sex"));
			dataHolder.setSign(bundle.getString("sign"));
			dataHolder.setBirthday(bundle.getString("birthday"));
			dataHolder.setMobile2(bundle.getString("mobile2"));
		} else {
			dataHolder.setUid(null);
			dataHolder.setJob("");
			dataHolder.setCompany("");
			dataHolder.setEmail("");
			dataHolder.setMobile("");
			dataHolder.setCompanyAddress("");
			dataHolder.setSex("");
			dataHolder.setSign("");
			dataHolder.setBirthday("");
			dataHolder.setMobile2("");
		}
	}
	
	/**
	 * 加载头像
	 */
	public void loadAvatar(){
		// The avatar address comes from UserInfoContext; the drawable is delivered later to
		// imageLoaded, not returned here.
		imageLoader.loadDrawable(activity, UserInfoContext.getAvatar(activity), imageFile, this);
	}
	
	/**
	 * 通过Bundle数据初始化界面
	 */
	public void initDataBundle() {
		// 利用bundle里存放的数据初始化界面
		if (dataHolder != null) {
			// 初始化性别
			if (dataHolder.getSex().equals("1")) { // 男性
				// Only sex "1" checks male; any other value, including the empty string from a
				// missing bundle, checks female.
				viewHolder.rbrgMale.setChecked(true);
				
			} else { // 女性
				viewHolder.rbrgFemale.setChecked(true);
			}
			// 初始化职位
			viewHolder.etJob_content.setText(dataHolder.getJob());
			
			// 初始化公司地址
			viewHolder.etCompanyAddress_content.setText(dataHolder.getCompanyAddress());
			
			// 初始化所在单位
			viewHolder.etComyany_content.setText(dataHolder.getCompany());
			
			// 初始化邮箱
			viewHolder.etEmail_content.setText(dataHolder.getEmail());
			
			// 初始化手机号
			viewHolder.etMobile_content.setText(dataHolder.getMobile());
			
			// 初始化第二个手机号
			viewHolder.etMobile2_content.setText(dataHolder.getMobile2());
			
			viewHolder.etSign.setText(dataHolder.getSign());
			
			// 初始化生日
			viewHolder.tvBirthday_content.setText(dataHolder.getBirthday());
			
			// 生日选择按钮
			viewHolder.rlBirthday.setOnClickListener(birthdayClickListener);
			// Fills mYear/mMonth/mDay from the shown birthday so a save without opening the picker
			// sends that date; with none shown they stay 0 and no date is sent.
			parseDate(viewHolder.tvBirthday_content.getText().toString());
		}
	}
	
	/**
	 * 将时间字符串转换为年月日,无法解析时年月日为0(没有生日)
	 */
	private void parseDate(String date) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Empty or malformed text falls into the catch and sets the birthday fields to zero, so a
		// save leaves the birthday as it is.
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date myDate;
		try {
			myDate = df.parse(date);
		} catch (Exception e) {
			mYear = mMonth = mDay = 0;
			return;
		}
		// Example: "03/05/1990" parses to March 5, 1990, so mYear is 1990, Calendar.MONTH gives 2
		// and mMonth becomes 3, and mDay is 5.
		calendar.setTime(myDate);
		mYear = calendar.get(Calendar.YEAR);
		// 月份保存为1-12
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 照相获取图片
	 */
	public void takePhotoFromCamera() {
		// Recycles the previous portrait bitmap before replacing it and clears the view first,
		// since Android cannot draw a recycled bitmap.
		if (dataHolder.getBitmap()!=null&& !dataHolder.getBitmap().isRecycled()) {
			dataHolder.getBitmap().recycle();
			dataHolder.setBitmap(null);
			viewHolder.ivPortrait.setImageBitmap(null);
		}
		
		Bitmap bitmap = ImageTakerManager.getBitmapFromCameraByGeneral(activity, imageFile, 500, 250000);
		turnToEditImage("CODE_PORTRAIT", bitmap);
	}
	
	/**
	 * 转到图片编辑界面
	 * @param code
	 * @param bitmap
	 */
	private void turnToEditImage(String code, Bitmap bitmap) {
		// The bitmap travels to the editor through this static holder rather than the Intent; only
		// the code string is sent as an extra.
		EditImageEntity.setBitmap(bitmap);
		
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(), EditImageActivity.class);
		// The code, "CODE_PORTRAIT" or "CODE_PHOTOALBUM", goes under the IS_NOT_PORTRAIT key and
		// tells the editor which kind of image it is editing.
		intent.putExtra(EditImageActivity.IS_NOT_PORTRAIT, code);
		activity.startActivity(intent);
	}

	/**
	 * The album variants leave dataHolder's portrait bitmap untouched, so they recycle nothing.
	 */
	public void takeGalleryPhotoForAlbum(Intent data) {
		Bitmap bitmap = ImageTakerManager.getBitmapFromGallery(activity, data, 500, 250000);
		turnToEditImage("CODE_PHOTOALBUM", bitmap);
	}
	
	public void takeCameraPhotoForAlbum() {
		Bitmap bitmap = ImageTakerManager.getBitmapFromCameraByGeneral(activity, imageFile, 500, 250000);
		turnToEditImage("CODE_PHOTOALBUM", bitmap);
	}
	
	public void showPhoto(ImageView view, Bitmap bitmap) {
		// Shows the image in the album widget, then appends a fresh add slot after it.
		viewHolder.edit_PhotoAlbum.showPhoto(view, bitmap);
		// 增加添加项
		viewHolder.edit_PhotoAlbum.createAddView();
	}
	
	/**
	 * 照相获取图片,利用系统安排的的截图功能截图
	 */
	public void takePhotoFromCameraWithCut(Intent data) {
		
		if (dataHolder.getBitmap()!=null&& !dataHolder.getBitmap().isRecycled()) {
			dataHolder.getBitmap().recycle();
			dataHolder.setBitmap(null);
			viewHolder.ivPortrait.setImageBitmap(null);
		}

		// This single-argument overload takes the cropped image from the result Intent and passes
		// no size arguments.
		Bitmap resizePic = ImageTakerManager.getBitmapFromGallery(data);
		turnToEditImage("CODE_PORTRAIT", resizePic);


	}
	
	/**
	 * 从相册获取图片
	 * @param data
	 */
	public void takePhotoFromGallery(Intent data) {
		if (dataHolder.getBitmap()!=null && !dataHolder.getBitmap().isRecycled()) {
			dataHolder.getBitmap().recycle();
			dataHolder.setBitmap(null);
			viewHolder.ivPortrait.setImageBitmap(null);
		}
		
		Bitmap bitmap = ImageTakerManager.getBitmapFromGallery(activity, data, 500, 250000);
		turnToEditImage("CODE_PORTRAIT", bitmap);
	}
	
	
	/**
	 * 从回调界面传一个bitmap来改变图像内容
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap){
		// Called with the edited bitmap; takePhoto then shows it and prepares the upload bytes.
		dataHolder.setBitmap(bitmap);
		takePhoto();
	}
	
	private void takePhoto() {
		// A null bitmap only shows a read-failure toast; the view and the earlier picStream are
		// left as they were.
		if (dataHolder.getBitmap() == null) {
			ToastUtil.showToast(activity, activity.getResources().getString(R.string.readFileFaild));
		} else {
			viewHolder.ivPortrait.setImageBitmap(dataHolder.getBitmap());
			// Filename and byte array set here are what doPostPicAction later uploads.
			dataHolder.setFilename("temp.jpg");
			dataHolder.setPicStream(ImageTakerManager.translateBitmapToByteArray(dataHolder.getBitmap()));
		}
	}
	
	/**
	 * 点击数据上传
	 */
	public void doPostAction() {
		String mobile = viewHolder.etMobile_content.getText().toString();
		// Only the profile form is posted here; the avatar upload, if any, is started from that
		// request's postExecute.
		doPostInfoAction();
	}
	
	/**
	 * 上传基本数据
	 */
	private void doPostInfoAction(){
		
		// doInBackground stores the parsed reply in infoReturnMes, and postExecute then reads it
		// to decide the next step.
		LoadDataAsync loadDataAsync = new LoadDataAsync(activity);
		loadDataAsync.setLoadData(new LoadDataAsync.LoadDataListener() {
			
			@Override
			public void preExecute() {
				
			}
			
			@Override
			public void postExecute() {
				// 头像未改变时只处理基本数据的结果,否则继续上传头像
				if (dataHolder.getBitmap() == null) {
					callBackAction();
				} else {
					// If the current bitmap's drawable equals the avatar loaded at start, only the
					// form result is reported. If no avatar ever loaded, the original is null,
					// equals returns false, and the image is uploaded.
					if (ImageUtils.bitmapToDrawable(dataHolder.getBitmap()).equals(dataHolder.getOriginalDrawable())) {
						callBackAction();
					} else {
						doPostPicAction();
					}
				}
			}
			
			@Override
			public void doInBackground() {
				// The form is read from the views at send time, so edits made after the save click
				// would not be included.
				HashMap<String, String> params = new HashMap<String, String>();  
				String company = viewHolder.etComyany_content.getText().toString();
				String companyAddress = viewHolder.etCompanyAddress_content.getText().toString();
				String phone = viewHolder.etMobile_content.getText().toString();
				String mobile2 = viewHolder.etMobile2_content.getText().toString();
				String job = viewHolder.etJob_content.getText().toString();
				String email = viewHolder.etEmail_content.getText().toString();
				String sexStr;
				// Gender is "1" for male and "2" for every other state of the radio group.
				if(viewHolder.rbrgMale.isChecked()){
					sexStr = "1";
				}else{
					sexStr = "2";
				}
				String sign = viewHolder.etSign.getText().toString();
				params.put("company", company);
				// Server field names differ from the form: company address goes as field1, the
				// second mobile as field2, and email as emailnew.
				params.put("field1", companyAddress);
				params.put("field2", mobile2);
				params.put("mobile", phone);
				params.put("emailnew", email);
				params.put("position", job);
				params.put("gender", sexStr);
				params.put("sign", sign);
				// Without a birthday (mYear 0) the three fields are not sent and the server keeps its own.
				if (mYear > 0) {
					params.put("birthyear", mYear+"");
					params.put("birthmonth", mMonth+"");
					params.put("birthday", mDay+"");
				}
				// formhash from the logged-in session and profilesubmit=true go with every profile
				// post.
				params.put("formhash", UserInfoContext.getFormhash(activity));
				params.put("profilesubmit", "true");
				
			    String returnString = PostFile.post(getInfoUrl(), params, null);
				infoReturnMes = GsonUtil.fromJson(returnString, ReturnUserMesItem.class);
			}
		});
		loadDataAsync.execute();
	}
	
	/**
	 * 只上传基本数据时候的回调
	 */
	private void callBackAction(){
		// A null reply shows the generic failure toast. A flag above 0 sets RESULT_OK and closes
		// the screen, and a flag of 0 or below leaves it open after showing the server's message.
		if (infoReturnMes != null) {
			ToastUtil.showToast(activity, infoReturnMes.getMes());
			if (Integer.parseInt(infoReturnMes.getFlag()) > 0) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		} else {
			ToastUtil.showToast(activity, activity.getResources().getString(R.string.updateUserInfoFaild));
		}
	}
	
	/**
	 * 上传头像数据
	 */
	private void doPostPicAction() {
		LoadDataAsync loadDataAsync = new LoadDataAsync(activity);
		loadDataAsync.setLoadData(new LoadDataAsync.LoadDataListener() {
			
			@Override
			public void preExecute() {
				
			}
			
			@Override
			public void postExecute() {
				// Both replies are needed; if either is null, only the generic failure toast is
				// shown.
				if (infoReturnMes != null && picReturnMes != null) {
					if (Integer.parseInt(infoReturnMes.getFlag()) > 0 
							&& Integer.parseInt(picReturnMes.getFlag()) > 0) {
						ToastUtil.showToast(activity, 
								activity.getResources().getString(R.string.updateSuccess));
					} else {
						// The base-info failure is reported before the avatar failure, and a flag
						// of exactly 0 on either shows no toast.
						if(Integer.parseInt(infoReturnMes.getFlag()) < 0) {
							ToastUtil.showToast(activity, 
									activity.getResources().getString(R.string.baseInfoUpdateFaild));
						} else if(Integer.parseInt(picReturnMes.getFlag()) < 0) {
							ToastUtil.showToast(activity, 
									activity.getResources().getString(R.string.avatarUpdateFaild));
						}
					}
					// A successful avatar upload closes the screen even when the profile post
					// failed. It returns the new avatar address and deletes the uid's cached
					// images so the next load fetches the new one.
					if (Integer.parseInt(picReturnMes.getFlag()) > 0) {
						Intent intent = new Intent();
						intent.putExtra("avatar", picReturnMes.getAvatar());
						imageLoader.deleteImageCache(dataHolder.getUid());
						imageLoader.deleteImageDirCache(activity, dataHolder.getUid());
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
						// 头像上传成功后通知服务器加入头像消息队列
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// This notification runs on its own thread after finish(); its
								// reply is only logged and does not affect the result already set.
								HashMap<String, String> params = new HashMap<String, String>();  
								
								params.put("formhash", UserInfoContext.getFormhash(activity));
								params.put("submit", "true");
								
							    String returnString = PostFile.post(getAvatarQueueUrl(), params, null);
							    if (returnString != null) {
							    	ReturnUserMesItem returnMes = GsonUtil.fromJson(returnString, ReturnUserMesItem.class);
							    	if (returnMes != null) {
							    		Log.v("上传用户头像后插入消息对列",returnMes.getMes());
							    	}
							    }
							}
						}).start();

					}
					
				} else {
					ToastUtil.showToast(activity, activity.getResources().getString(R.string.updateUserInfoFaild));
				}
			}
			
			@Override
			public void doInBackground() {
			    // The avatar bytes prepared in takePhoto are sent as a file post with an empty map
			    // of extra fields.
			    String returnString = PostFile.postPhoto(getAvatarUrl(),
			    		dataHolder.getFormName(), new HashMap<String, String>(), 
			    		dataHolder.getPicStream());
			     
				picReturnMes = GsonUtil.fromJson(returnString, ReturnUserMesItem.class);
			}
		});
		loadDataAsync.execute();
	}

	/**
	 * 获取基本信息上传URL
	 */
	private String getInfoUrl() {
		StringBuilder builder = new StringBuilder();
		// Base URL plus the profile form path, with the forum id and the session id as query
		// values.
		builder.append(AppContext.getURL(activity)).append("home.php?mod=spacecp&ac=profile&op=work&t_fid=")
		.append(AppContext.getFid(activity)).append("&sid=").append(UserInfoContext.getSid(activity));
		return builder.toString();
	}
	
	/**
	 * 获取头像上传URL
	 */
	private String getAvatarUrl() {
		StringBuilder builder = new StringBuilder();
		// Built on the UCenter base URL, with the uid from the launching bundle rather than the
		// session's uid.
		builder.append(UserInfoContext.getUCenterURL(activity)).append("/index.php?m=user&a=rectavatar2&avatartype=virtual")
		.append("&uid=").append(dataHolder.getUid()).append("&t_fid=").append(AppContext.getFid(activity))
		.append("&sid=").append(UserInfoContext.getSid(activity));
		return builder.toString();
	}
	
	/**
	 * 点击图片选择生日按钮
	 */
	private View.OnClickListener birthdayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The shown text is parsed again so the picker opens on it; mMonth - 1 turns the
			// stored 1-12 month back into Calendar's 0-based month.
			parseDate(viewHolder.tvBirthday_content.getText().toString());
			Calendar shown = Calendar.getInstance(Locale.CHINA);
			if (mYear > 0)
				shown.set(mYear, mMonth - 1, mDay);
			DatePickerDialog dlg = new DatePickerDialog(activity,
					new DatePickerDialog.OnDateSetListener() { // 创建对话框，并为对话框设置监听器
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The picked values are stored here, so a save sends them; the label
							// text is only rebuilt for display and later re-parsing.
							mYear = year;
							mMonth = monthOfYear+1;
							mDay = dayOfMonth;
							String mm="",dd="";
							if (monthOfYear+1 < 10)
								mm = "0" + Integer.toString(monthOfYear+1);
							else
								mm = Integer.toString(monthOfYear+1);
							if (dayOfMonth < 10)
								dd = "0" + Integer.toString(dayOfMonth);
							else
								dd = Integer.toString(dayOfMonth);
							// Written as MM/dd/yyyy with zero padding, e.g. month index 2 and day
							// 5 of 1990 become "03/05/1990", the same pattern parseDate
							// parses.
							String dateString =  mm + "/" + dd + "/"
									+ Integer.toString(year);

							viewHolder.tvBirthday_content.setText(dateString);
						}
					}, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)); // 以当前生日(没有时以今天)初始化对话框,对话框月份从0开始
			dlg.show();
			
		}
	};

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		// 加载缓存没有加载错误才去加载图片
		if (imageDrawable!=null && imageDrawable.getIntrinsicWidth() > 0) {
			viewHolder.ivPortrait.setImageDrawable(imageDrawable);
			// The loaded drawable is kept as the original so the save step can tell whether the
			// portrait was changed.
			dataHolder.setOriginalDrawable(imageDrawable);
		} 
	}
	
	private String getAvatarQueueUrl() {
		StringBuilder builder = new StringBuilder();
		// Uses the session's uid from UserInfoContext, unlike getAvatarUrl, which uses the uid
		// from the bundle.
		builder.append(AppContext.getURL(activity)).append("ajax.php?mod=member&type=addavatar_queue&uid=")
		.append(UserInfoContext.getUid(activity)).append("&sid=").append(UserInfoContext.getSid(activity))
		.append("&t_fid=").append(AppContext.getFid(activity));
		return builder.toString();
	}
}
