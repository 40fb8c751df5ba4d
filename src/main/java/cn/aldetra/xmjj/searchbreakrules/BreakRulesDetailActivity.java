/*
 * Shows one traffic violation record handed over by the list screen. onCreate runs init, which
 * reads the serialized BreakRulesRecordItem from the launching Intent, sets up the top bar with a
 * back button, looks up the text views and then copies the record's fields into them. The steps
 * must run in that order, since boundDataToView reads both mData and mViewHolder. Nothing is
 * fetched or saved here; the screen only displays what the Intent carried.
 */
package cn.aldetra.xmjj.searchbreakrules;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.aldetra.utilpackage.TimeUtil;
import cn.aldetra.xmjj.searchbreakrules.controller.TopBarManager;
import cn.aldetra.xmjj.searchbreakrules.entity.BreakRulesRecordItem;

/**
 *
 * 这个类的主要功能:
 * 车辆违章信息的详细列表
 *
 *
 */
public class BreakRulesDetailActivity extends Activity {
	private TopBarManager topBarManager;
	
	private BreakRulesRecordItem mData;		//查询的里面需要的数据
	
	private ViewHolder mViewHolder;			//界面上的各 view 的整合对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.break_rules_detail);
		init();
	}
	
	/*********** 以下代码是 init() 里面所用到的方法 ***********/
	
	/**
	 * onCreate()初始方法
	 */
	private void init(){
		getDataFromBundle();
		initTopbar();
		initUI();
		boundDataToView();
	}
	
	/**
	 * 接收传递过来的值
	 */
	private void getDataFromBundle(){
		mData = new BreakRulesRecordItem();
		// The key "BreakRulesRecordItem" matches the one BreakRulesListActivity uses when starting
		// this screen. If the extra is absent, mData ends up null and the first getter in
		// boundDataToView throws NullPointerException.
		mData = (BreakRulesRecordItem)this.getIntent().getSerializableExtra("BreakRulesRecordItem");
	}

	/**
	 * 初始化顶部
	 */
	private void initTopbar(){
		View ll = findViewById(R.id.topbarBreakRulesDetail);
		topBarManager = new TopBarManager(ll, this, true);
		topBarManager.setChannelText(R.string.break_rules_detail);
		topBarManager.setLeftTxt(R.string.back);
		topBarManager.setLeftBtnOnClickListener(new MyOnClickListener(SWITCH_BACK));
	}
	
	/**
	 * 初始化 UI 控件以及获取初始化后的数据
	 */
	private void initUI(){
		mViewHolder = new ViewHolder();
		
		mViewHolder.tvBreakRulesDetailDateline = (TextView)findViewById(R.id.tvBreakRulesDetailDateline);
		mViewHolder.tvBreakRulesDetailLocale = (TextView)findViewById(R.id.tvBreakRulesDetailLocale);
		mViewHolder.tvBreakRulesDetailConduct = (TextView)findViewById(R.id.tvBreakRulesDetailConduct);
		mViewHolder.tvBreakRulesDetailScore = (TextView)findViewById(R.id.tvBreakRulesDetailScore);
		mViewHolder.tvBreakRulesDetailAmerce = (TextView)findViewById(R.id.tvBreakRulesDetailAmerce);
		mViewHolder.tvBreakRulesDetailStatus = (TextView)findViewById(R.id.tvBreakRulesDetailStatus);
		
		//缴费通知编号
		mViewHolder.tvBreakRulesDetailNotId = (TextView)findViewById(R.id.tvBreakRulesDetailNotId);
	}
	
	/**
	 * 初始化数据
	 */
	private void boundDataToView(){
		mViewHolder.tvBreakRulesDetailNotId.setText(mData.getNotification_id());
		// The raw dateline value goes through TimeUtil.getStrTime before display instead of being
		// shown as stored.
		mViewHolder.tvBreakRulesDetailDateline.setText(TimeUtil.getStrTime(mData.getDateline()));
		mViewHolder.tvBreakRulesDetailLocale.setText(mData.getLocale());
		mViewHolder.tvBreakRulesDetailConduct.setText(mData.getConduct());
		mViewHolder.tvBreakRulesDetailScore.setText(mData.getScore());
		mViewHolder.tvBreakRulesDetailAmerce.setText(mData.getAmerce());
		String status = mData.getStatus();
		String statusStr = "";
		// status must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. The values 0, 1 and 2 pick a label and a colour; any other number
		// leaves the text empty and the colour at its layout default. Example: "2" selects the
		// handled-but-unpaid label in red.
		switch (Integer.valueOf(status)){
			case 0:			//未处理、未缴费
				statusStr = getResources().getString(R.string.break_rules_list_status_handle_no_pay_no);
				// Red marks the two states still awaiting payment (0 and 2), and blue marks the
				// settled state 1.
				mViewHolder.tvBreakRulesDetailStatus.setTextColor(getResources().getColor(R.color.red));
				break;
			case 1:			//已处理、已缴费
				statusStr = getResources().getString(R.string.break_rules_list_status_handle_yes_pay_yes);
				mViewHolder.tvBreakRulesDetailStatus.setTextColor(getResources().getColor(R.color.blue));
				break;
			case 2:			//已处理、未缴费
				statusStr = getResources().getString(R.string.break_rules_list_status_handle_yes_pay_no);
				mViewHolder.tvBreakRulesDetailStatus.setTextColor(getResources().getColor(R.color.red));
				break;
		}
		mViewHolder.tvBreakRulesDetailStatus.setText(statusStr);
	}
	
	/*************************************************/
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Tag that tells the shared MyOnClickListener which action to run; here only the back button
	 * uses it.
	 */
	private static final int SWITCH_BACK = 0x1000;
	
	private class MyOnClickListener implements View.OnClickListener{

		private int switchView = 0;
		
		public MyOnClickListener(int switchView){
			super();
			this.switchView = switchView;
		}

		@Override
		public void onClick(View v) {
			// Any tag other than SWITCH_BACK makes the click do nothing.
			switch (switchView) {
				case SWITCH_BACK: 
					BreakRulesDetailActivity.this.finish();
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Holds the views looked up once in initUI, so boundDataToView does not need to call
	 * findViewById again.
	 */
	private class ViewHolder{
		TextView tvBreakRulesDetailNotId;
		TextView tvBreakRulesDetailDateline;
		TextView tvBreakRulesDetailLocale;
		TextView tvBreakRulesDetailConduct;
		TextView tvBreakRulesDetailScore;
		TextView tvBreakRulesDetailAmerce;
		TextView tvBreakRulesDetailStatus;
		
	}
}
