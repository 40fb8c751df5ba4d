/*
 * Shows one feedback thread, picked by the sgid in the launching intent, and lets the current user
 * reply to it. On create it loads the thread through LoadDataAsync with a LoadData listener and
 * appends the messages to the items list, which the adapter reads directly. A send click appends a
 * row in state 0 and builds the form map. The adapter, on drawing an own row in state 0, starts a
 * PostPrivateMessage unless one is running, and that task sets the row to 1 or -1 and redraws. The
 * shared isPosting flag keeps posts to one at a time, so queued rows go out as later redraws reach
 * them.
 */
package cn.aldetra.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.aldetra.assist.entity.FeedbackItem;
import cn.aldetra.assist.entity.ReturnMessageItem;
import cn.aldetra.component.PullRefreshListView;
import cn.aldetra.context.AppContext;
import cn.aldetra.context.UserInfoContext;
import cn.aldetra.network.http.util.HttpUtil;
import cn.aldetra.os.AsyImageLoader;
import cn.aldetra.os.LoadDataAsync;
import cn.aldetra.os.LoadDataAsync.LoadDataListener;
import cn.aldetra.parse.gson.GsonUtil;
import cn.aldetra.topbar.controller.TopBarManager;
import cn.aldetra.usercenter.app.ui.PersonalHomepageActivity;
import cn.aldetra.usercenter.app.util.Constant;
import cn.aldetra.utilpackage.KeyboardUtil;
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

public class MyFeedbackDetailActivity extends Activity {
	private String sgid;// 反馈建议ID
	/**
	 * Stays null until the first send click; only PostPrivateMessage's constructor copies it, and
	 * that runs only from getView for state-0 rows, which exist only after a click has filled this
	 * map.
	 */
	private HashMap<String, String> param;
	private MyFeedbackDetailAdapter adapter;
	private PullRefreshListView listView;
	/**
	 * The same list object the adapter holds as chatMessages, so adding here and calling
	 * notifyDataSetChanged is how rows appear.
	 */
	private ArrayList<FeedbackItem> items;
	private TopBarManager topBarManager;
	private int pageIndex = 1;

	private Button btnSend;
	private EditText etContent;
	private FeedbackItem sendingItem;
	private LoadDataAsync loadDataAsync;

	/**
	 * 提交反馈信息按钮
	 */
	private OnClickListener sendClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String str = etContent.getText().toString();
			// Only the empty string is refused; a message of three spaces passes and is sent.
			if (checkSendContent(str) == false)
				ToastUtil.showToast(getApplicationContext(),
						getResources().getString(R.string.UsedToWriteSomething));
			else {
				// The item is appended with state 0 before any request exists. When the adapter
				// next draws this row, getView sees state 0 and starts PostPrivateMessage for it
				// with the param map built just below.
				sendingItem = new FeedbackItem();
				sendingItem.setMessage(str);
				// Using the current user's uid makes getView pick the outgoing layout, the only
				// one with the progress bar and state icon that the send states drive.
				sendingItem.setUid(UserInfoContext
						.getUid(getApplicationContext()));
				sendingItem.setAvatar(UserInfoContext
						.getAvatar(getApplicationContext()));
				sendingItem.setDateline("1分钟前");
				sendingItem.setSendState(0);
				items.add(sendingItem);

				// param holds the form of the latest click; each post copies it with its own
				// row's message, so a click during a post changes neither that post nor its row.
				param = new HashMap<String, String>();
				param.put("formhash", UserInfoContext
						.getFormhash(getApplicationContext()));
				param.put("message", str);
				param.put("replysubmit", "true");
				adapter.notifyDataSetChanged();
				etContent.setText("");
				if (KeyboardUtil.checkKeyboardStatus(
						MyFeedbackDetailActivity.this).equals("keyboard_show"))
					KeyboardUtil.hideKeyboard(MyFeedbackDetailActivity.this);
			}
		}

	};

	/**
	 * 下面处理发送网络请求的方法
	 */
	private class PostPrivateMessage extends AsyncTask<String, String, String> {
		private ReturnMessageItem returnMsgHolder = null;
		private FeedbackItem sendingItem;
		private HashMap<String, String> param;

		private PostPrivateMessage(FeedbackItem item) {
			sendingItem = item;
			param = new HashMap<String, String>(MyFeedbackDetailActivity.this.param);
			param.put("message", item.getMessage());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success needs no exception and a flag that parses to a positive integer: a flag of
			// "1" gives state 1, while "0" or "-2" gives -1.
			if (hasException == false) {
				if (returnMsgHolder == null || returnMsgHolder.equals("")
						|| Integer.valueOf(returnMsgHolder.getFlag()) <= 0)
					sendingItem.setSendState(-1);
				else
					sendingItem.setSendState(1);
			} else
				sendingItem.setSendState(-1);
			// hasException is one field shared by every task, so resetting it here keeps one
			// failed post from marking the next post as failed.
			hasException = false;
			adapter.notifyDataSetChanged();
			// With isPosting cleared, the next getView that meets a row still in state 0, such as
			// one from the redraw just requested, starts that row's post.
			isPosting = false;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String returnString = null;
			try {
				// Sends the copied form (formhash, message, replysubmit) to the reply URL; the
				// reply body is parsed into returnMsgHolder for onPostExecute.
				returnString = PostFile.postJsutForWritePrivateMsgActivity(
						getSendNewPrivateMsgUrl(), param, null);
			} catch (IOException e) {
				// returnString stays null after this catch, and it is still handed to the JSON
				// parser below. The row's state and isPosting are set in onPostExecute, on the UI
				// thread, from hasException.
				hasException = true;
				e.printStackTrace();
			}
			returnMsgHolder = GsonUtil.fromJson(returnString,
					ReturnMessageItem.class);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// AsyncTask runs onPreExecute inside execute() on the calling thread, so isPosting is
			// already true when getView returns, and drawing the same row again does not start a
			// second post.
			isPosting = true;
		}

		/**
		 * 提交反馈回复的地址
		 */
		private String getSendNewPrivateMsgUrl() {
			// Base URL from AppContext, then the reply action with this thread's sgid, the forum
			// id and the session id as query parameters.
			StringBuilder str = new StringBuilder();
			str.append(
					AppContext
							.getURL(MyFeedbackDetailActivity.this
									.getApplicationContext()))
					.append("ajax.php?mod=suggestion&type=reply&sgid=")
					.append(sgid)
					.append("&t_fid=")
					.append(AppContext
							.getFid(MyFeedbackDetailActivity.this
									.getApplicationContext()))
					.append("&sid=")
					.append(UserInfoContext
							.getSid(MyFeedbackDetailActivity.this
									.getApplicationContext()));

			Log.v("sendprivateMsgUrl", str.toString());
			return str.toString();
		}
	}

	private Boolean hasException = false;
	/**
	 * Set and cleared only in the task's UI-thread callbacks and read in getView, so it is only
	 * touched on the UI thread.
	 */
	private boolean isPosting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_detail);

		// Order matters: sgid must be read before either URL is built, and initUI must create
		// items and the adapter before loading or sending can add rows.
		getDataFromBundle();
		initUI();
		initTopbar();
		executeAction();
	}

	/**
	 * 获取上一个界面传进来的数据
	 */
	private void getDataFromBundle() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras holding an "sgid" string; both the view and reply
		// URLs use it.
		sgid = bundle.getString("sgid");
	}

	/**
	 * 初始化UI界面内容
	 */
	private void initUI() {
		items = new ArrayList<FeedbackItem>();

		btnSend = (Button) findViewById(R.id.btnWritePrivateMsgSend);
		btnSend.setOnClickListener(sendClickListener);
		etContent = (EditText) findViewById(R.id.text_editor);

		listView = (PullRefreshListView) findViewById(R.id.feedback_detail_listview);
		// The footer is hidden because the whole thread comes from one request; there is no
		// further page to load.
		listView.setLoadMoreViewVisibility(View.GONE);

		adapter = new MyFeedbackDetailAdapter(this, items);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化顶部栏
	 */
	private void initTopbar() {
		View view = findViewById(R.id.feedback_detail_topbar);
		topBarManager = new TopBarManager(view, this, true);
		topBarManager.setChannelText(R.string.my_feedback);
	}

	/**
	 * 用异步任务加载数据
	 */
	private void executeAction() {
		loadDataAsync = new LoadDataAsync(this);
		// LoadData supplies the preExecute, doInBackground and postExecute callbacks that
		// LoadDataAsync drives.
		loadDataAsync.setLoadData(new LoadData());
		loadDataAsync.execute();
	}

	/**
	 * 检查发送的内容是否为空
	 */
	private Boolean checkSendContent(String str) {
		// Returns false for an empty string and true for any other text.
		if (str.equals("") || str == null)
			return false;
		else
			return true;
	}

	/**
	 * 内部类 实现接口 加载会话的数据
	 */
	private class LoadData implements LoadDataListener {
		/**
		 * Reset to an empty list in preExecute and set to null on any parse or network error,
		 * which postExecute treats as failure.
		 */
		private ArrayList<Object> objects;

		@Override
		public void doInBackground() {
			String msgUrl = getUrl();
			Log.v(MyFeedbackDetailActivity.class.getSimpleName(), msgUrl);
			Type type = new TypeToken<LinkedList<FeedbackItem>>() {
			}.getType();
			try {
				objects = GsonUtil.fromJsonArray(HttpUtil.getStrFromHttp(msgUrl), type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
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
			if (objects == null) {
				ToastUtil.showToast(getApplicationContext(),
						getResources().getString(R.string.loadDataFail));
			} else {
				// Loaded messages are appended, not merged, so a reply sent before loading
				// finished stays above the loaded thread.
				for (Object item : objects) {
					items.add((FeedbackItem) item);
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void preExecute() {
			objects = new ArrayList<Object>();
		}

		private String getUrl() {
			// Base URL, then the view action with sgid, session id and forum id; unlike the reply
			// URL, sid comes before t_fid.
			StringBuilder sb = new StringBuilder();
			sb.append(
					AppContext
							.getURL(MyFeedbackDetailActivity.this
									.getApplicationContext()))
					.append("ajax.php?mod=suggestion&type=view&sgid=")
					.append(sgid)
					.append("&sid=")
					.append(UserInfoContext
							.getSid(MyFeedbackDetailActivity.this
									.getApplicationContext()))
					.append("&t_fid=")
					.append(AppContext
							.getFid(MyFeedbackDetailActivity.this
									.getApplicationContext()));
			return sb.toString();
		}
	}

	/**
	 * 内部类 会话界面数据适配器
	 */
	private class MyFeedbackDetailAdapter extends BaseAdapter {
		private ArrayList<FeedbackItem> chatMessages;
		private Activity activity;
		/**
		 * Read once at construction and compared with each row's uid to choose between the
		 * outgoing and incoming layouts.
		 */
		private String uid;
		private AsyImageLoader imageLoader;

		public MyFeedbackDetailAdapter(Activity activity,
				ArrayList<FeedbackItem> chatMessages) {

			this.activity = activity;
			this.chatMessages = chatMessages;
			this.uid = UserInfoContext.getUid(activity);
			imageLoader = new AsyImageLoader();
		}

		@Override
		public int getCount() {
			return chatMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return chatMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChattingViewHolder holder = null;
			FeedbackItem chatMessage = chatMessages.get(position);
			String flag = chatMessage.getUid();
			// A recycled view is reused only when its holder was built for the same author uid;
			// otherwise a new view is inflated, because the two layouts hold different child
			// views.
			if (convertView == null || !((holder = (ChattingViewHolder) convertView
					.getTag()).flag.equals(flag))) {

				holder = new ChattingViewHolder();
				holder.flag = flag;
				// Only the outgoing layout has the progress bar and state icon, so only holders
				// for own rows fill those fields.
				if (flag.equals(uid)) {
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.chatting_item_to_picture, null);
					holder.uploading_pb = (ProgressBar) convertView
							.findViewById(R.id.uploading_pb);
					holder.chatting_state_iv = (ImageView) convertView
							.findViewById(R.id.chatting_state_iv);
				} else {
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.chatting_item_from_picture, null);
				}
				holder.content = (TextView) convertView
						.findViewById(R.id.chatting_content_itv);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.chatting_avatar);
				holder.chatting_time_tv = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);
				// The click listener is attached only when the view is inflated, keeping the
				// position it had then.
				holder.avatar.setOnClickListener(new OnViewClick(position));
				convertView.setTag(holder);
			}

			// The send-state switch runs only for own rows, since incoming holders leave the
			// progress and state views null.
			if (flag.equals(uid)) {
				switch (chatMessage.getSendState()) {
				case -1:
					holder.uploading_pb.setVisibility(View.GONE);
					// State -1 swaps the spinner for the icon_delwords image to mark a failed
					// send.
					holder.chatting_state_iv.setVisibility(View.VISIBLE);
					holder.chatting_state_iv
							.setBackgroundResource(R.drawable.icon_delwords);
					break;
				case 0:
					holder.chatting_state_iv.setVisibility(View.GONE);
					holder.uploading_pb.setVisibility(View.VISIBLE);
					// While another post is running, this row keeps its spinner and stays in state
					// 0 until a later redraw finds isPosting false.
					if (isPosting == false) {
						PostPrivateMessage postPrivateMessage = new PostPrivateMessage(chatMessage);
						postPrivateMessage.execute();
					}
					break;
				case 1:
					holder.uploading_pb.setVisibility(View.GONE);
					// State 1 shows the state icon without setting its background, so the image it
					// shows comes from the inflated layout or an earlier -1 draw on this view.
					holder.chatting_state_iv.setVisibility(View.VISIBLE);
					break;
				}
			}

			holder.content.setText(chatMessage.getMessage());
			holder.chatting_time_tv.setText(chatMessage.getDateline());
			// Avatars load through the adapter's AsyImageLoader, either from its cache or in the
			// background.
			setViewImage(activity, holder.avatar, chatMessage.getAvatar());
			return convertView;
		}

		/*********************************************
		 * 聊天项(消息, 发布者头像, 时间)
		 * 
		 */
		public class ChattingViewHolder {
			private String flag;// 自己的 还是 别人的
			private TextView content;// 聊天内容
			private ImageView avatar;// 发布人头像
			private TextView chatting_time_tv;// 发布时间
			private ProgressBar uploading_pb;
			private ImageView chatting_state_iv;
		}

		private class OnViewClick implements OnClickListener {
			private int position;

			public OnViewClick(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, PersonalHomepageActivity.class);
				// Needed because the Activity context may not be an activity; the profile screen
				// gets the forum id and the row author's uid in a bundle under the key from
				// Constant.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle b = new Bundle();
				b.putString("t_fid", AppContext.getFid(activity));
				b.putString(
						"uid",
						chatMessages.get(position).getUid());

				intent.putExtra(
						Constant
								.getUserDetailIntentExtra(getApplicationContext()),
						b);
				activity.startActivity(intent);
			}

		}

		/**
		 * 给 对话项添加头像
		 */
		private void setViewImage(final Context context, final ImageView v,
				String url) {
			// The tag records which URL this view wants now; the callback below compares against
			// it, so a late download for a reused view's earlier row is dropped.
			v.setTag(url);
			Drawable cacheImage = imageLoader.getCacheDrawable(url);
			if (cacheImage != null)
				v.setImageDrawable(cacheImage);
			else {
				// A reused row shows the placeholder until its own avatar arrives.
				v.setImageResource(R.drawable.portrait);
				File file = AppContext.getImageCachePath(context);
				imageLoader.loadDrawable(context, url, file,
						new AsyImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// Results that are null or have no intrinsic width are ignored,
								// and the view keeps the placeholder.
								if (imageDrawable != null
										&& imageDrawable.getIntrinsicWidth() > 0) {
									String s = (String) v.getTag();
									if (s != null && imageUrl.equals(s))
										v.setImageDrawable(imageDrawable);
								}
							}
						});
			}
		}

	}
}
