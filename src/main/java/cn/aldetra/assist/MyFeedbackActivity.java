/*
 * Lists the user's earlier feedback in a PullRefreshListView. onCreate fetches the list once as
 * JSON and appends the rows to mData, the list the adapter reads. Tapping a row opens
 * MyFeedbackDetailActivity with that row's id as "sgid". A long press opens a dialog whose choice
 * posts a delete request, and on a positive flag the row is removed locally. List positions run
 * one ahead of mData indices, so both handlers subtract one before indexing. Both network jobs run
 * through LoadDataAsync and share the loadDataAsync field, which holds whichever task was started
 * last.
 */
package cn.aldetra.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldetra.assist.entity.FeedbackItem;
import cn.aldetra.assist.entity.ReturnMessageItem;
import cn.aldetra.component.PullRefreshListView;
import cn.aldetra.context.AppContext;
import cn.aldetra.context.UserInfoContext;
import cn.aldetra.network.http.util.HttpUtil;
import cn.aldetra.os.AsyImageLoader;
import cn.aldetra.os.LoadDataAsync;
import cn.aldetra.parse.gson.GsonUtil;
import cn.aldetra.topbar.controller.TopBarManager;
import cn.aldetra.utilpackage.PostFile;
import cn.aldetra.utilpackage.ToastUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.http.client.ClientProtocolException;

/*
 * @description 我的反馈界面
 */
public class MyFeedbackActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private PullRefreshListView listView;
	private int pageIndex;
	private LoadDataAsync loadDataAsync;
	/**
	 * Filled by MyLoadDataListener and shrunk by DeleteListener. getCount, getItem and getView all
	 * read it directly.
	 */
	private ArrayList<FeedbackItem> mData;
	private MyFeedbackAdapter adapter;
	private TopBarManager topBarManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.feedback);
		initUI();
		initTopbar();

		// 执行加载数据的操作
		executeLoadDataAction();
	}

	/*
	 * 初始化布局
	 */
	private void initUI() {
		listView = (PullRefreshListView) findViewById(R.id.lvFeedback);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// The list is created before the adapter is attached, so getCount has a list to measure
		// from the start.
		mData = new ArrayList<FeedbackItem>();

		adapter = new MyFeedbackAdapter();
		listView.setAdapter(adapter);
	}

	/*
	 * 初始化顶部条
	 */
	private void initTopbar() {
		View view = findViewById(R.id.feedback_topbar);
		topBarManager = new TopBarManager(view, this, true);
		topBarManager.setChannelText(R.string.my_feedback);
		topBarManager.setLeftBtnVisibile(View.GONE);

	}

	/**
	 * 加载数据事件
	 */
	private void executeLoadDataAction() {
		loadDataAsync = new LoadDataAsync(this);
		// No progress dialog is shown; the list's header and footer text show the loading state
		// instead.
		loadDataAsync.setshowProgressBarOrNot(false);
		loadDataAsync.setLoadData(new MyLoadDataListener());
		loadDataAsync.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MyFeedbackDetailActivity.class);
		// The first data row arrives at position 1 and maps to mData index 0, so tapping it sends
		// the id of mData.get(0).
		intent.putExtra("sgid", mData.get(position - 1).getId());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 删除的操作
		showDilog(position - 1);
		// Returning true consumes the long press, so onItemClick does not also open the detail
		// screen.
		return true;
	}

	/**
	 * 显示对话框
	 * 
	 * @param position
	 */
	private void showDilog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您要做什么？");
		// 说明是空的，则不需要操作
		if (!mData.equals("") && mData.size() != 0 && mData != null) {
			// The which index is never read, so every entry of the feedback_item array starts the
			// same delete.
			builder.setItems(getResources().getStringArray(R.array.feedback_item),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DeleteFeedback deleteFeedback = new DeleteFeedback(
									position);
							deleteFeedback.executeDeleteAction();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * 删除用户的反馈信息
	 */
	private class DeleteFeedback {

		/**
		 * The mData index captured when the dialog opened. Both getUrl and postExecute read it.
		 */
		private int position;

		public DeleteFeedback(int position) {
			this.position = position;
		}

		/**
		 * 执行Delete操作
		 */
		public void executeDeleteAction() {
			// Replaces the shared loadDataAsync field, so after a delete the field no longer
			// refers to the list load.
			loadDataAsync = new LoadDataAsync(MyFeedbackActivity.this);
			loadDataAsync.setLoadData(new DeleteListener());
			loadDataAsync.execute();
		}

		/**
		 * 获取URL
		 * @return
		 */
		private String getUrl() {
			StringBuilder sb = new StringBuilder();
			// With an item id of 7, sid S and fid F, the URL is the base followed by
			// ajax.php?mod=delete&type=suggestion&tid=7&sid=S&t_fid=F.
			sb.append(AppContext.getURL(getApplicationContext()))
			  .append("ajax.php?mod=delete&type=suggestion&tid=")
			  .append(mData.get(position).getId())
			  .append("&sid=")
			  .append(UserInfoContext.getSid(getApplicationContext()))
			  .append("&t_fid=")
			  .append(AppContext.getFid(getApplicationContext()));
			return sb.toString();
		}

		/**
		 * Delete操作部分
		 */
		protected class DeleteListener implements LoadDataAsync.LoadDataListener {

			private final String FORMHASH = "formhash";
			private final String DELETE_SUBMIT = "deletesubmit";
			private ReturnMessageItem returnMsgHolder;
			private HashMap<String, String> params;

			protected DeleteListener() {
			}

			@Override
			public void doInBackground() {
				String returnString = PostFile.post(getUrl(), params, null);
				returnMsgHolder = GsonUtil.fromJson(returnString,
						ReturnMessageItem.class);
			}

			@Override
			public void postExecute() {
				// A null parse result shows no toast and leaves the list unchanged.
				if (returnMsgHolder != null) {
					ToastUtil.showToast(getApplicationContext(),
							returnMsgHolder.getMes());
					// Only a positive flag removes the row at the captured index and refreshes the
					// list; otherwise only the server's message appears.
					if (Integer.valueOf(returnMsgHolder.getFlag()) > 0) {
						mData.remove(position);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void preExecute() {
				// A placeholder only; doInBackground replaces it with the parse result, which may
				// be null.
				returnMsgHolder = new ReturnMessageItem();
				params = new HashMap<String, String>();
				params.put(FORMHASH,
						UserInfoContext.getFormhash(getApplicationContext()));
				// Only the form hash and the delete marker are posted; the item itself is named by
				// tid in the URL.
				params.put(DELETE_SUBMIT, "true");
			}
		}
	}

	/**
	 * 加载数据列表的Adapter
	 */
	private class MyFeedbackAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		private AsyImageLoader imageLoader;

		public MyFeedbackAdapter() {
			mLayoutInflater = LayoutInflater
					.from(getApplicationContext());
			imageLoader = new AsyImageLoader();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the adapter position, not the feedback id; the click handlers read
			// the real id from mData instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			final FeedbackItem item = mData.get(position);
			// Recycled rows reuse the ViewHolder stored as the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.feedback_row,
						null);
				viewHolder = new ViewHolder();
				viewHolder.iv_feedback_row_avatar = (ImageView) convertView
						.findViewById(R.id.iv_feedback_row_avatar);
				viewHolder.tv_feedback_row_content = (TextView) convertView
						.findViewById(R.id.tv_feedback_row_content);
				viewHolder.tv_feedback_row_dateline = (TextView) convertView
						.findViewById(R.id.tv_feedback_row_dateline);
				viewHolder.tv_feedback_row_username = (TextView) convertView
						.findViewById(R.id.tv_feedback_row_username);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Runs on every bind, whether the row is new or recycled, so the image view's tag is
			// reset to this row's avatar URL each time.
			setViewImage(getApplicationContext(),
					viewHolder.iv_feedback_row_avatar, item.getAvatar());
			viewHolder.tv_feedback_row_username.setText(item.getUsername());
			viewHolder.tv_feedback_row_dateline.setText(item.getDateline());
			viewHolder.tv_feedback_row_content.setText(item.getMessage());
			return convertView;
		}

		/**
		 * 加载图片
		 * 
		 * @param context
		 * @param imageView
		 * @param url
		 */
		private void setViewImage(Context context,
				final ImageView imageView, String url) {
			// The tag records which URL this view wants now, and the load callback checks it
			// before drawing.
			imageView.setTag(url);

			// 获取Drawable数据
			Drawable cacheImage = imageLoader.getCacheDrawable(url);

			// 说明有数据
			if (cacheImage != null) {
				imageView.setImageDrawable(cacheImage);
			}
			// 没有数据
			else {
				// A reused row shows the placeholder until its own avatar arrives.
				imageView.setImageResource(R.drawable.portrait);
				// 获取缓存图片目录
				File cachedImageDir = AppContext
						.getImageCachePath(context);

				// 加载数据
				imageLoader.loadDrawable(context, url, cachedImageDir,
						new AsyImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// Drawables with no width are dropped, so a failed or empty
								// download leaves the placeholder.
								if (imageDrawable != null
										&& imageDrawable
												.getIntrinsicWidth() > 0) {
									// If the row was rebound to another item while the download
									// ran, the tag holds a different URL and this image is
									// dropped.
									String imageViewUrl = (String) imageView
											.getTag();
									if (imageViewUrl != null
											&& imageUrl.equals(imageViewUrl)) {
										imageView.setImageDrawable(imageDrawable);
									}
								}
							}
						});
			}
		}

		private class ViewHolder {
			private ImageView iv_feedback_row_avatar;
			private TextView tv_feedback_row_content;
			private TextView tv_feedback_row_dateline;
			private TextView tv_feedback_row_username;
		}
	}

	/**
	 * 
	 * 根据url从网上获取反馈列表，加入到mData中
	 */
	private class MyLoadDataListener implements LoadDataAsync.LoadDataListener {

		private ArrayList<Object> objects;

		@Override
		public void doInBackground() {
			// The anonymous TypeToken subclass keeps the element type FeedbackItem, so it survives
			// erasure and reaches the parser.
			Type type = new TypeToken<LinkedList<FeedbackItem>>() {
			}.getType();
			try {
				String result = HttpUtil.getStrFromHttp(getUrl());
				// The parsed rows are held as plain Objects and cast back to FeedbackItem in
				// postExecute.
				objects = GsonUtil.fromJsonArray(result, type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Parse or network errors all give null, so nothing is added, the list stays as it
				// was and postExecute tells of the error.
				objects = null;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				objects = null;
			} catch (IOException e) {
				e.printStackTrace();
				objects = null;
			}
		}

		@Override
		public void postExecute() {
			if (objects == null)
				ToastUtil.showToast(getApplicationContext(),
						getString(R.string.networkexception));
			if (objects != null && objects.size() != 0 && !objects.equals("")) {
				for (Object object : objects) {
					// Rows are appended to mData on the UI thread, just before the adapter is told;
					// no page clearing happens, so loading again adds duplicates.
					mData.add((FeedbackItem) object);
				}
			}
			// Runs whether or not the load worked, so the header is hidden and the footer returns
			// to the get_more text in every case.
			adapter.notifyDataSetChanged();
			listView.setHeaderViewVisible(false);
			listView.setLoadMoreTxt(getResources().getString(
					R.string.get_more));
		}

		@Override
		public void preExecute() {
			objects = new ArrayList<Object>();
			// The pull header is shown and the footer reads loading until postExecute reverses
			// both.
			listView.setHeaderViewVisible(true);
			listView.setLoadMoreTxt(getResources().getString(
					R.string.loading));
		}

		/**
		 * 获取Url地址
		 * 
		 * @return
		 */
		private String getUrl() {
			StringBuilder urlString = new StringBuilder();
			// With base B, sid S and fid F, the URL is B followed by
			// ajax.php?mod=suggestion&type=list&sid=S&t_fid=F. It carries no page number.
			urlString
					.append(AppContext
							.getURL(getApplicationContext()))
					.append("ajax.php?mod=suggestion&type=list&sid=")
					.append(UserInfoContext.getSid(getApplicationContext()))
					.append("&t_fid=")
					.append(AppContext
							.getFid(getApplicationContext()));
			return urlString.toString();
		}
	}

}
