/*
 * Deletes one album photo. doInBackground calls the listener's hook first, then posts a form to
 * url and parses the reply into a PhotoReturnMesItem. postExecute reads the reply's flag. A
 * positive flag removes the ImageView from the PhotoAlbum and the matching item from
 * EditImageEntity.list. A negative flag only shows the message. The listener's postExecute runs
 * last in every case, including when no reply was parsed.
 */
package cn.aldetra.usercenter.app.os;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import cn.aldetra.context.UserInfoContext;
import cn.aldetra.os.LoadDataAsync;
import cn.aldetra.parse.gson.GsonUtil;
import cn.aldetra.usercenter.app.component.PhotoAlbum;
import cn.aldetra.usercenter.app.entity.EditImageEntity;
import cn.aldetra.usercenter.app.entity.PhotoReturnMesItem;
import cn.aldetra.utilpackage.PostFile;
import cn.aldetra.utilpackage.ToastUtil;

import java.util.HashMap;

public class AsyPhotoDelLoader implements LoadDataAsync.LoadDataListener
{

	private Activity mActivity;
	private String url;
	private PhotoAlbum photoAlbum;
	private ImageView view;
	private PhotoReturnMesItem returnMesItem;
	private String picid;
	private AsyPhotoDelListener listener;
	public AsyPhotoDelLoader(Activity activity, PhotoAlbum photoAlbum, String url, ImageView view, String picid)
	{

		this.mActivity = activity;
		this.photoAlbum = photoAlbum;
		this.view = view;
		this.url = url;
		this.picid = picid;
	}

	public void doInBackground() {
		
		
		if(listener!=null)
		{
			listener.doInBackground();
		}
		// 上传的表单
		HashMap<String, String> form = new HashMap<String, String>();
		// Both fields are sent with the request; formhash comes from the stored user info for this
		// activity.
		form.put("deletepicsubmit", "true");
		form.put("formhash", UserInfoContext.getFormhash(mActivity));
		String returnString = PostFile.post(url, form,null);
		returnMesItem = GsonUtil.fromJson(returnString, PhotoReturnMesItem.class);
		
		
	}

	public void postExecute() {

		
		// With no parsed reply, every UI change is skipped and only the listener callback below
		// runs.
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
					// Flag above zero means success; a flag of zero shows nothing.
					if (Integer.parseInt(returnMesItem.getFlag()) > 0)
					{
						ToastUtil.showToast(mActivity, returnMesItem.getMes());
						// The view is removed before the list entry, so the album and
						// EditImageEntity.list both lose the photo.
						this.photoAlbum.delectImage(view);
						
						delPhotoFromPhotosList();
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

	/**
	 * 从图片列表中删除
	 */
	private void delPhotoFromPhotosList()
	{
		int index = 0;// 相应的序列
		int count = EditImageEntity.list.size();
		// Searches from the end, so if picid appears twice (ignoring case), the later entry is
		// removed.
		for (int i = count - 1; i >= 0; i--)
		{
			if (EditImageEntity.list.get(i).getPicid().equalsIgnoreCase(picid))
			{
				index = i;
				break;
			}
		}
		// Logs the picid, not the list index that is removed.
		Log.v(this.getClass().getName(), "删除了图片，序列为：" + picid);
		// When no picid matches, index stays 0 and the first entry is removed.
		EditImageEntity.list.remove(index);
	}
	
	
	public void setListener(AsyPhotoDelListener listener)
	{
		this.listener = listener;
	}
	public interface AsyPhotoDelListener
	{
		public void doInBackground();
		public void postExecute();
	}
}
