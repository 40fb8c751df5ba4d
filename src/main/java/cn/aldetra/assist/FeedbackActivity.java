/*
 * Lets the user type feedback and post it to the server. Each tap goes through an OnViewClick that
 * carries a fixed action code into onClickSwitch. Submitting runs checkForm and, only if it
 * passes, hands a new PostFeedback to LoadDataAsync. PostFeedback fills the form parameters in
 * preExecute, posts them and parses the JSON reply in doInBackground, then shows the server's
 * message in postExecute. It opens MyFeedbackActivity when the returned flag is positive.
 */
package cn.aldetra.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldetra.assist.entity.ReturnMessageItem;
import cn.aldetra.context.AppContext;
import cn.aldetra.context.UserInfoContext;
import cn.aldetra.os.LoadDataAsync;
import cn.aldetra.parse.gson.GsonUtil;
import cn.aldetra.topbar.controller.TopBarManager;
import cn.aldetra.utilpackage.PostFile;
import cn.aldetra.utilpackage.ToastUtil;

import java.util.HashMap;

/*
 * @description 意见反馈界面
 */
public class FeedbackActivity extends Activity {

	private LoadDataAsync loadDataAsync;
	private TopBarManager topBarManager;
	private ViewHolder viewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.umeng_fb_send_feedback);

		initUI();
		initTopbar();

	}

	/*
	 * 初始化布局
	 */
	private void initUI() {
		viewHolder = new ViewHolder();
		viewHolder.umeng_fb_content = (EditText) findViewById(R.id.umeng_fb_content);
		viewHolder.umeng_fb_submit = (TextView) findViewById(R.id.umeng_fb_submit);

		// Action code 1 routes the tap through onClickSwitch to validation and posting.
		viewHolder.umeng_fb_submit.setOnClickListener(new OnViewClick(1));
	}

	/*
	 * 初始化顶部条
	 */
	private void initTopbar() {
		View view = findViewById(R.id.feedbackTopbar);
		topBarManager = new TopBarManager(view, this, true);
		topBarManager.setChannelText(R.string.feedback);
		// Action code 2 opens MyFeedbackActivity without posting anything.
		topBarManager.setRightBtnOnClickListener(new OnViewClick(2));
		topBarManager.setRightTxt(R.string.my_feedback);
		topBarManager.setLeftBtnVisibile(View.GONE);

	}

	/**
	 * 检查表单的正确性
	 * 
	 * @return
	 */
	private boolean checkForm() {
		boolean isValid = false;

		String feedback_content = viewHolder.umeng_fb_content.getText()
				.toString();
		// Only a truly empty text fails here; a text of nothing but spaces counts as content and
		// passes.
		if (feedback_content.equals("") || feedback_content.length() == 0) {
			ToastUtil.showToast(getApplicationContext(),
					getResources().getString(R.string.UsedToWriteSomething));
		} else if (feedback_content.length() > 140) {
			ToastUtil.showToast(getApplicationContext(),
					getResources().getString(R.string.word_limit));
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 执行Post的操作
	 */
	private void executePostAction() {
		loadDataAsync = new LoadDataAsync(this);
		// A new task is built for every valid submit; the field keeps only the latest one.
		loadDataAsync.setLoadData(new PostFeedback());
		loadDataAsync.execute();
	}

	/**
	 * 点击事件的事件转交操作
	 * 0：返回，1：提交，2：我的反馈
	 * 
	 * @param action
	 */
	private void onClickSwitch(int action) {
		switch (action) {
		case 0:
			finish();
			break;
		case 1:
			if (checkForm()) {
				executePostAction();
			}
			break;
		case 2:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					MyFeedbackActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	

	/**
	 * Post反馈内容类
	 */
	private class PostFeedback implements LoadDataAsync.LoadDataListener {

		private final String MESSAGE = "message";
		private final String SUGGESTION_SUBMIT = "suggestionsubmit";
		private final String FORMHASH = "formhash";
		/**
		 * Built in preExecute from the text box as it is at that moment and read by
		 * doInBackground, so preExecute has to run first.
		 */
		private HashMap<String, String> params;
		private ReturnMessageItem returnMsgHolder;

		private PostFeedback() {
		}

		@Override
		public void doInBackground() {
			String returnString = PostFile.post(getUrl(), params, null);
			returnMsgHolder = GsonUtil.fromJson(returnString,
					ReturnMessageItem.class);
			
		}

		@Override
		public void postExecute() {
			// No reply, or one that parses to nothing, is told as a network error.
			if (returnMsgHolder == null) {
				ToastUtil.showToast(getApplicationContext(),
						getString(R.string.networkexception));
				return;
			}
			ToastUtil.showToast(getApplicationContext(),
					returnMsgHolder.getMes());
			
			// A flag of 1 opens the feedback list after the toast. A flag of 0 or less leaves the
			// user on this screen, with the typed text still in place.
			if (Integer.valueOf(returnMsgHolder.getFlag()) > 0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						MyFeedbackActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void preExecute() {
			params = new HashMap<String, String>();
			params.put(MESSAGE, viewHolder.umeng_fb_content.getText()
					.toString());
			params.put(SUGGESTION_SUBMIT, "true");
			// The form hash stored for the user goes along with the message and the submit marker.
			params.put(FORMHASH,
					UserInfoContext.getFormhash(getApplicationContext()));
			// doInBackground overwrites this with the parse result, so the null check in
			// postExecute reflects the reply and not this placeholder.
			returnMsgHolder = new ReturnMessageItem();
		}

		private String getUrl() {
			StringBuilder url = new StringBuilder();
			// With base B, sid S and fid F, the URL is B followed by
			// ajax.php?mod=suggestion&type=submit&sid=S&t_fid=F. The values are appended as they
			// are, without encoding.
			url.append(AppContext.getURL(getApplicationContext()))
					.append("ajax.php?mod=suggestion&type=submit&sid=")
					.append(UserInfoContext.getSid(getApplicationContext()))
					.append("&t_fid=")
					.append(AppContext.getFid(getApplicationContext()));
			return url.toString();
		}
	}

	/*
	 * UI结构体
	 */
	private class ViewHolder {
		private EditText umeng_fb_content;
		private TextView umeng_fb_submit;
	}

	/**
	 * 自定义View的点击事件
	 * 
	 */
	private class OnViewClick implements View.OnClickListener {

		private int action;

		/**
		 * The code is fixed at construction, so one listener class serves both the submit text and
		 * the top bar button.
		 */
		OnViewClick(int action) {
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			onClickSwitch(action);
		}
	}
}
