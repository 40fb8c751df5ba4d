/*
 * Loads the user's photo list as an AsyncTask and then loads each thumbnail. doInBackground parses
 * JSON from url[0] into the field list and returns null, so onPostExecute works from the field,
 * not from its result. On success it clears the album, makes list the shared EditImageEntity.list,
 * sets the album count and starts one image load per item. imageLoaded puts each thumbnail at its
 * index and counts callbacks. When the count reaches the list size, it notifies the listener and
 * resets the count. If parsing fails, the listener is notified at once.
 */
package cn.aldetra.usercenter.app.os;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import cn.aldetra.context.AppContext;
import cn.aldetra.network.http.util.HttpUtil;
import cn.aldetra.os.AsyImageLoader;
import cn.aldetra.usercenter.app.component.PhotoAlbum;
import cn.aldetra.usercenter.app.entity.EditImageEntity;
import cn.aldetra.usercenter.app.entity.UserPhotoItem;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class AsyPhotosLoader extends AsyncTask<String, Integer, ArrayList<UserPhotoItem>> implements AsyImageLoader.ImageCallback
{
	private Activity mActivity;
	private List<UserPhotoItem> list;
	private PhotosListener listener;
	private PhotoAlbum mAlbum;
	private AsyImageLoader imageLoader = new AsyImageLoader();
	/**
	 * Reset to 0 once all thumbnails have reported, so a later load can count again from zero.
	 */
	private int count = 0;// 计数，已经加载图片的条目
	public int length = 0;// 图片的Item数目

	public AsyPhotosLoader(Activity activity,PhotoAlbum photoAlbum)
	{
		this.mActivity = activity;
		this.mAlbum = photoAlbum;
	}
	
	protected ArrayList<UserPhotoItem> doInBackground(String... url)
	{
		if(listener!=null)
		{
			listener.doInBackground();
		}
		
		// The anonymous TypeToken subclass keeps the List element type at runtime for Gson.
		Type type = new TypeToken<List<UserPhotoItem>>()
		{
		}.getType();
		Gson gson = new Gson();
		try
		{
			list = gson.fromJson(HttpUtil.getStrFromHttp(url[0]), type);
		}catch(JsonSyntaxException e)
		{
			list = null;
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			list = null;
			e.printStackTrace();
		} catch (IOException e)
		{
			list = null;
			e.printStackTrace();
		}catch (Exception e)
		{
			list = null;
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(ArrayList<UserPhotoItem> result)
	{
		super.onPostExecute(result);
		if (list != null)
		{
			this.mAlbum.clearUI();
			// The old list object is emptied as well as replaced, so anyone still holding it sees
			// it empty.
			if(EditImageEntity.list!=null)
			{
				EditImageEntity.list.clear();
			}
			// From here EditImageEntity.list and this loader's list are one object, so uploads and
			// deletes made through EditImageEntity change what imageLoaded reads.
			EditImageEntity.list = list;
			length = list.size();
			mAlbum.setCount(length);
			// An empty album has no thumbnail to wait for, so the listener is told at once.
			if (length == 0 && listener != null)
			{
				listener.onPostExecute();
			}
			// 保存到sdcard中
			for (int i = 0; i < length; i++)
			{
				// Every thumbnail goes to the same cache directory from AppContext.
				File file = AppContext.getImageCachePath(mActivity);
				imageLoader.loadDrawable(mActivity, list.get(i).getSmallpic(), file, this);

			}
		}
		else
		{
			if(listener!=null)
			{
				listener.onPostExecute();
			}
		}
	}

	public List<UserPhotoItem> getAllList()
	{
		return list;
	}

	public void setPhotosLinstener(PhotosListener listener)
	{
		this.listener = listener;
	}

	public interface PhotosListener
	{
		public void doInBackground();
		public void onPostExecute();
	}

	public void imageLoaded(Drawable imageDrawable, String imageUrl)
	{

		// An image that fails or has zero width keeps the default picture but is still counted, so
		// count reaches num and the listener is called.
		int num = list.size();
		for (int i = 0; i < num; i++)
		{
			if (list.get(i).getSmallpic().equalsIgnoreCase(imageUrl))
			{
				if (imageDrawable != null && imageDrawable.getIntrinsicWidth() > 0)
				{
					Log.v(this.getClass().getName(), list.get(i).getPicid());
					// i is the item's position in list, which sets the album slot that shows the
					// thumbnail.
					mAlbum.showPhoto(i,imageDrawable);
				}
				count++;
				if (count ==num)
				{
					if (listener != null)
					{
						listener.onPostExecute();
					}
					count = 0;
				}
			}
		}

		
	}

}
