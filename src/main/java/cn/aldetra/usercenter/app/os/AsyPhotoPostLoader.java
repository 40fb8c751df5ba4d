/*
 * Uploads one bitmap as a new album photo. doInBackground calls the listener's hook, encodes the
 * bitmap to bytes, posts it under the field attach with two form values, and parses the reply. In
 * postExecute a positive flag shows the bitmap in the given view, adds a fresh add tile to the
 * album, and appends a UserPhotoItem built from the reply to EditImageEntity.list. A negative flag
 * only shows the message. The listener's postExecute runs last every time.
 */
package cn.aldetra.usercenter.app.os;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.aldetra.context.UserInfoContext;
import cn.aldetra.os.LoadDataAsync;
import cn.aldetra.parse.gson.GsonUtil;
import cn.aldetra.usercenter.app.component.PhotoAlbum;
import cn.aldetra.usercenter.app.entity.EditImageEntity;
import cn.aldetra.usercenter.app.entity.PhotoReturnMesItem;
import cn.aldetra.usercenter.app.entity.UserPhotoItem;
import cn.aldetra.utilpackage.ImageTakerManager;
import cn.aldetra.utilpackage.PostFile;
import cn.aldetra.utilpackage.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AsyPhotoPostLoader implements LoadDataAsync.LoadDataListener
{

	private Activity mActivity;
	private String url;
	/**
	 * Field name under which postPhoto sends the image bytes.
	 */
	private String formName = "attach";
	private String filename = "temp.jpg";
	private ImageView view;
	private PhotoAlbum photoAlbum;
	private Bitmap bitmap;
	private PhotoReturnMesItem returnMesItem;
	private AsyPhotoPostListener listener;
	public AsyPhotoPostLoader(Activity activity,Bitmap bitmap,String url,ImageView view,PhotoAlbum photoAlbum)
	{

		this.mActivity = activity;
		this.view = view;
		this.photoAlbum = photoAlbum;
		this.bitmap = bitmap;
		this.url = url;
	}

	public void doInBackground() {
		
	
		if(listener!=null)
		{
			listener.doInBackground();
		}
		// 上传的表单
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("clientuploadsubmit", "true");
		form.put("formhash", UserInfoContext.getFormhash(mActivity));

		// The bitmap is encoded during the background step, so it must stay valid until the upload
		// finishes.
		byte[] photoBytes = ImageTakerManager.translateBitmapToByteArray(bitmap);
		String returnString = PostFile.postPhoto(url, formName, form, photoBytes);
		// returnMesItem carries the flag and message, plus the picid and URLs that
		// addPhoto2PhotosList uses.
		returnMesItem = GsonUtil.fromJson(returnString, PhotoReturnMesItem.class);
		
	}

	public void postExecute() {

		
		if (returnMesItem != null)
		{
			if (returnMesItem != null)
			{

				// A missing or non-numeric flag only shows mes, which may be null.
				if (returnMesItem.getFlag() == null || !returnMesItem.getFlag().matches("[+-]?\\d+"))
				{
					ToastUtil.showToast(mActivity, returnMesItem.getMes());
				}
				else
				{
					// Flag above zero means success; zero does nothing.
					if (Integer.parseInt(returnMesItem.getFlag()) > 0)
					{
						ToastUtil.showToast(mActivity, returnMesItem.getMes());
						// 设置图片
						photoAlbum.showPhoto(view, bitmap);
						// 添加一个新的图标
						photoAlbum.createAddView();
						// The list entry is added after the UI is updated, so the album view and
						// EditImageEntity.list stay in step.
						addPhoto2PhotosList();
					}
					else if (Integer.parseInt(returnMesItem.getFlag()) < 0)
					{
						ToastUtil.showToast(mActivity, returnMesItem.getMes());
					}

				}
			}
		}
		if(listener!=null)
		{
			listener.postExecute();
		}
		
	}
	
	
	public void preExecute() {
		
	}

	private void addPhoto2PhotosList()
	{
		// Every field comes from the server reply, so the entry uses the server's picid and URLs
		// rather than local data.
		UserPhotoItem item = new UserPhotoItem();
		item.setPicid(returnMesItem.getPicid());
		item.setBigpic(returnMesItem.getBigpic());
		item.setSmallpic(returnMesItem.getSmallpic());

		// Recreates the shared list if it was cleared to null, so the append cannot fail on a null
		// list.
		if (EditImageEntity.list == null)
		{
			EditImageEntity.list = new ArrayList<UserPhotoItem>();
		}
		EditImageEntity.list.add(item);
	}
	
	public void setListener(AsyPhotoPostListener listener)
	{
		this.listener = listener;
	}
	
	public interface AsyPhotoPostListener
	{
		public void doInBackground();
		public void postExecute();
	}
}
