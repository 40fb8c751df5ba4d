/*
 * Sends a form post to one URL and turns the JSON reply into a PromptItem, as the listener of a
 * LoadDataAsync: doInBackground posts on the worker thread, then postExecute toasts the server
 * message and calls succeed or failed. Unlike AsyCommonPostLoader it builds a default body when no
 * custom map is set, and its listener never receives the parsed item.
 */
package cn.aldetra.os;

import android.app.Activity;

import cn.aldetra.context.UserInfoContext;
import cn.aldetra.os.entity.PromptItem;
import cn.aldetra.parse.gson.GsonUtil;
import cn.aldetra.utilpackage.PostFile;
import cn.aldetra.utilpackage.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AsyPostLoader implements LoadDataAsync.LoadDataListener{

	private Activity mActivity;
	private String url;
	private PromptItem item;
	private PostLoaderListener listener;
	/**
	 * Extra fields for the default body; ignored whenever setCustomPost holds a non-null map.
	 */
	public HashMap<String, String> postTemp;
	private HashMap<String, String> customPost;

	public HashMap<String, String> getCustomPost() {
		return customPost;
	}

	public void setCustomPost(HashMap<String, String> customPost) {
		this.customPost = customPost;
	}



	public AsyPostLoader(Activity activity,String url){
		this.mActivity = activity;
		this.url  = url;
	}

	@Override
	public void doInBackground() {
		String returnString;
        if(getCustomPost() != null){
        	returnString = PostFile.post(url, getCustomPost(), null);
        }else{
    		// Copying into a new map keeps the two fixed fields added next out of postTemp itself;
    		// they also replace any same-named keys it had.
    		HashMap<String, String> temp = new HashMap<String, String>();
    		if(postTemp != null){
    			Set<String> mapSet = postTemp.keySet();
    			Iterator<String> itor = mapSet.iterator(); 
    				while (itor.hasNext()) { 
    					String key = itor.next(); 
    					temp.put(key, postTemp.get(key));
    				}
    		}
    		temp.put("replysubmit", "true");
    		// The form hash is read from UserInfoContext at post time, not when the loader is
    		// built.
    		temp.put("formhash", UserInfoContext.getFormhash(mActivity));
    		returnString = PostFile.post(url, temp, null);
        }
        try {
			// A parse exception leaves item null, which postExecute reports as a network
			// exception.
			item = GsonUtil.fromJson(returnString, PromptItem.class);
		} catch (Exception e) {
			// 解析失败时item为null，由postExecute在UI线程通知失败
			e.printStackTrace();
		}
	}

	@Override
	public void postExecute() {
		if(item == null || item == null){
			ToastUtil.showToast(mActivity, mActivity.getString(R.string.networkexception));
			if(listener != null)
				listener.failed();
		}else if(item.getFlag() != null || item.getMes() != null){
			// A positive flag is success and a negative one failure; a flag of 0 shows no toast
			// and calls neither listener method.
			if(Integer.parseInt(item.getFlag()) > 0){
				ToastUtil.showToast(mActivity, item.getMes());
				if(listener != null)
					listener.succeed();
			}else if(Integer.parseInt(item.getFlag()) < 0){
				ToastUtil.showToast(mActivity, item.getMes());
				if(listener != null)
					listener.failed();
			}
		}else{
			ToastUtil.showToast(mActivity,item.getMes());
			if(listener != null)
    			listener.failed();
		}
	}

	@Override
	public void preExecute() {
		
	}
	
	public void setListener(PostLoaderListener listener){
		this.listener = listener;
	}

	public interface PostLoaderListener{
		public void succeed();
		public void failed();
	}
}
