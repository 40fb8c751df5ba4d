/*
 * Posts a caller-supplied form to one URL and turns the JSON reply into a PromptItem, as the
 * listener of a LoadDataAsync. doInBackground does the request on the task's worker thread and
 * stores the result in item; postExecute then shows a toast and reports to the CommonPostListener.
 * Call setCustomPost and setListener before the task runs.
 */
package cn.aldetra.os;

import android.app.Activity;

import cn.aldetra.os.entity.PromptItem;
import cn.aldetra.parse.gson.GsonUtil;
import cn.aldetra.utilpackage.PostFile;
import cn.aldetra.utilpackage.ToastUtil;

import java.util.HashMap;

public class AsyCommonPostLoader implements LoadDataAsync.LoadDataListener{

	private Activity mActivity;
	private String url;
	private PromptItem item;
	private CommonPostListener listener;
	private HashMap<String, String> customPost;

	public HashMap<String, String> getCustomPost() {
		return customPost;
	}

	public void setCustomPost(HashMap<String, String> customPost) {
		this.customPost = customPost;
	}



	public AsyCommonPostLoader(Activity activity,String url){
		this.mActivity = activity;
		this.url  = url;
	}

	@Override
	public void doInBackground() {
		// Without a custom post map no request is sent and the empty string is what gets parsed.
		String returnString = "";
        if(getCustomPost() != null){
        	returnString = PostFile.post(url, getCustomPost(), null);
        }
        try {
			item = GsonUtil.fromJson(returnString, PromptItem.class);
		} catch (Exception e) {
			// 解析失败时item为null，由postExecute在UI线程通知失败
			e.printStackTrace();
		}
	}

	@Override
	public void postExecute() {
		//数据缺失或接口异常
		if(item == null || item == null){
			// A null item, from a parse exception or an empty parse, gets the network-exception
			// toast and counts as failure.
			ToastUtil.showToast(mActivity, mActivity.getString(R.string.networkexception));
			if(listener != null)
				listener.failed();
		}else if(item.getFlag() != null || item.getMes() != null){
			// A positive flag is success and also hands the parsed item to getReturn; a negative
			// flag is failure; a flag of 0 shows nothing and calls no listener method.
			if(Integer.parseInt(item.getFlag()) > 0){
				ToastUtil.showToast(mActivity, item.getMes());
				if(listener != null){
					listener.succeed();
					listener.getReturn(item);
				}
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
	
	public void setListener(CommonPostListener listener){
		this.listener = listener;
	}

	public interface CommonPostListener{
		void succeed();
		void failed();
		void getReturn(PromptItem item);
	}
}
