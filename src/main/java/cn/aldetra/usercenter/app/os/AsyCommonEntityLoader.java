/*
 * Fetches JSON from one URL on a LoadDataAsync cycle and parses it with Gson into the Type given
 * to the constructor. preExecute, doInBackground and postExecute each forward to the optional
 * CommonEntityListener. The parsed value is kept in object between the background step and
 * postExecute. Any failure leaves object null, so the listener then receives null. setListener
 * must run before the task starts, or no callback fires.
 */
package cn.aldetra.usercenter.app.os;

import android.app.Activity;

import cn.aldetra.network.http.util.HttpUtil;
import cn.aldetra.os.LoadDataAsync;
import cn.aldetra.usercenter.R;
import cn.aldetra.utilpackage.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.client.ClientProtocolException;

public class AsyCommonEntityLoader implements LoadDataAsync.LoadDataListener
{
	private Activity mActivity;
	/**
	 * Needed because Gson cannot recover a generic type from a class literal, so callers pass a
	 * full Type.
	 */
	private Type type;
	private String url;
	private Object object;
	private CommonEntityListener listener;
	public AsyCommonEntityLoader(Activity activity,Type type,String url)
	{
		this.mActivity = activity;
		this.type = type;
		this.url = url;
		
	}
	public void doInBackground() {
		Gson gson = new Gson();
		try
		{
			String json = HttpUtil.getStrFromHttp(url);
			object = gson.fromJson(json, type);
		
			// Reached only after fetch and parse both succeed, so a failure skips the listener's
			// background hook.
			if(listener!=null)
			{
				listener.doInBackground();
			}
			
		} catch (JsonSyntaxException e)
		{
			object = null;
			e.printStackTrace();
		} catch (ClientProtocolException e)
		{
			object = null;
			e.printStackTrace();
		} catch (IOException e)
		{
			object = null;
			e.printStackTrace();
		}catch (Exception e)
		{
			object = null;
			// Only exceptions outside the three typed catches show the network error toast; parse
			// and I/O errors just leave object null.
			ToastUtil.showToast(mActivity, mActivity.getString(R.string.networkexception));
			e.printStackTrace();
		}
		
		
	}

	public void postExecute() {
		
		if(listener!=null)
		{
			// obj is null whenever the fetch or the parse failed.
			listener.postExecute(object);
		}
	}

	public void preExecute() {
	
		if(listener!=null)
		{
			listener.preExecute();
		}
	}

	public void setListener(CommonEntityListener listener)
	{
		this.listener = listener;
	}
	
	public interface CommonEntityListener
	{
		public void doInBackground();
		public void preExecute();
		public void postExecute(Object obj);
	}
}
