/*
 * Lists the violation records stored for one car and lets the user open any of them or refresh
 * them. The car arrives as a serialized CarItem extra. Its plate titles the top bar and keys the
 * lookup in BreakRulesRecordManager, while its fine, count and score fill the summary row. Tapping
 * a row sends that record to BreakRulesDetailActivity. The refresh button hands the car to
 * AddCarManager, which reports back through refreshHandler with loading, done or error messages;
 * on done the records are reloaded, the view is rebuilt and a broadcast tells the car list to
 * replace its copy of this car.
 */
package cn.aldetra.xmjj.searchbreakrules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldetra.xmjj.searchbreakrules.adapter.BreakRulesListAdapter;
import cn.aldetra.xmjj.searchbreakrules.content.BroadcastReceiverConstant;
import cn.aldetra.xmjj.searchbreakrules.controller.AddCarManager;
import cn.aldetra.xmjj.searchbreakrules.controller.BreakRulesRecordManager;
import cn.aldetra.xmjj.searchbreakrules.controller.TopBarManager;
import cn.aldetra.xmjj.searchbreakrules.entity.BreakRulesRecordItem;
import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;

import java.util.ArrayList;

/**
 *
 * 这个类的主要功能:
 * 车辆违章列表页面
 *
 *
 */
public class BreakRulesListActivity extends Activity {
	private TopBarManager mTopBarManager;
	
	private ProgressDialog mProgressDialog;
	
	private CarItem mCarItem;								//获取的需要展示的车
	private BreakRulesRecordManager mBreakRulesRecordManager;
	private AddCarManager mAddCarManager;
	/**
	 * Holds the records for the current plate. initData replaces it as a whole, and it is indexed
	 * by list position when a row is tapped.
	 */
	private ArrayList<BreakRulesRecordItem> mData;
	private BreakRulesListAdapter adapter;
	
	private ViewHolder mViewHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.break_rules_list);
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
		// initData must run before boundDataToView, which wraps mData in the adapter. initTopbar
		// needs mCarItem, so getDataFromBundle has to come first.
		initData();
		bingListener();
		boundDataToView();
	}
	
	/**
	 * 接收传递过来的值
	 */
	private void getDataFromBundle(){
		// The key "CarItem" matches the one CarListActivity uses. getExtras() must be non-null
		// here, or onCreate throws NullPointerException.
		mCarItem = (CarItem) this.getIntent().getExtras().getSerializable("CarItem");
	}
	
	/**
	 * 初始化顶部
	 */
	private void initTopbar(){
		View topbarLy = findViewById(R.id.topbarBreakRulesList);
		mTopBarManager = new TopBarManager(topbarLy, this, true);
		mTopBarManager.setChannelText(mCarItem.getLicense_plate());
		mTopBarManager.setLeftTxt(R.string.back);
		mTopBarManager.setLeftBtnOnClickListener(new MyOnClickListener(SWITCH_BACK));
		mTopBarManager.setRightTxt(R.string.refresh);
		mTopBarManager.setRightBtnOnClickListener(new MyOnClickListener(SWITCH_REFRESH));
	}
	
	/**
	 * 初始化 UI 控件以及获取初始化后的数据
	 */
	private void initUI(){
		mViewHolder = new ViewHolder();
		mViewHolder.lvBreakRulesList = (ListView)findViewById(R.id.lvBreakRulesList);
		mViewHolder.tvBreakRulesAmerce = (TextView)findViewById(R.id.tvBreakRulesAmerce);
		mViewHolder.tvBreakRulesAmount = (TextView)findViewById(R.id.tvBreakRulesAmount);
		mViewHolder.tvBreakRulesScore = (TextView)findViewById(R.id.tvBreakRulesScore);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		if (mData == null){
			mData = new ArrayList<BreakRulesRecordItem>();
		}else{
			mData.clear();
		}
		// The manager is built once, and the null check makes every later refresh reuse it.
		if (mBreakRulesRecordManager == null){
			mBreakRulesRecordManager = new BreakRulesRecordManager(getApplicationContext());
		}
		// Records are looked up by licence plate, so they reflect whatever the manager last stored
		// for that plate.
		mData = mBreakRulesRecordManager.getCarSearchList(mCarItem.getLicense_plate());
	}

	private void bingListener(){
		mViewHolder.lvBreakRulesList.setOnItemClickListener(mOnItemClickListener);
	}
	
	/**
	 * 初始化数据
	 */
	private void boundDataToView(){
		String mAmerce = mCarItem.getAmerce();
		String mAmount = mCarItem.getBreak_rules_amount();
		String mScore = mCarItem.getScore();
		mViewHolder.tvBreakRulesAmerce.setText(getResources().getString(R.string.car_list_amerce) + ":" + mAmerce);
		mViewHolder.tvBreakRulesAmount.setText(getResources().getString(R.string.car_list_break_rules) + ":" + mAmount);
		mViewHolder.tvBreakRulesScore.setText(getResources().getString(R.string.car_list_score) + ":" + mScore);
		// A new adapter is built on every call, so each refresh binds the list to the freshly
		// loaded mData.
		adapter = new BreakRulesListAdapter(getApplicationContext(), mData);
		mViewHolder.lvBreakRulesList.setAdapter(adapter);
	}
	
	/*************************************************/

	/**
	 * 列表间的点击监听事件
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mData directly, because no header rows are added to this list.
			BreakRulesRecordItem item = mData.get(position);
			intentToDetail(item);
		}
	};
	
	/**
	 * 跳转到详情的 acitivyt
	 * @param item
	 */
	private void intentToDetail(BreakRulesRecordItem item){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), BreakRulesDetailActivity.class);
		intent.putExtra("BreakRulesRecordItem", item);
		startActivity(intent);
	}

	/**
	 * 刷新当前车辆违章记录
	 */
	private void refresh(){
		if (mAddCarManager == null){
			// refreshHandler is passed in only when the manager is first created. Later progress
			// messages come back to it on the main thread, since the Handler was created there
			// without an explicit Looper.
			mAddCarManager = new AddCarManager(getApplicationContext(),refreshHandler);
		}
		mAddCarManager.refresh(mCarItem);
	}
	
	/**
	 * 刷新界面数据
	 */
	private void refreshView(){
		boundDataToView();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 发送广播至车列表(发送刷新的 action)
	 */
	private void sendBroadcastToRefreshCarList(){
		Intent intent = new Intent();
		// The action name comes from BroadcastReceiverConstant so it matches the filter
		// CarListActivity registers. The car travels under "CarItem" so the receiver can match it
		// by plate.
		intent.setAction(BroadcastReceiverConstant.getRefreshCarListActionName(getApplicationContext()));
		intent.putExtra("CarItem", mCarItem);
		sendBroadcast(intent);
	}
	
	/**
	 * 建立一个进度框
	 */
	private void buildProgressDialog(){
		// A new dialog is built each time loading starts. It cannot be cancelled, so it stays
		// until a done or error message dismisses it.
		mProgressDialog = new ProgressDialog(BreakRulesListActivity.this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(false);
	}
	
	private Handler refreshHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The what codes are the thread-state constants declared on AddCarActivity, which the
			// messages sent to this handler carry.
			switch (msg.what) {
				case AddCarActivity.ADD_CAR_THREAD_STATE_LOADING:		//进行刷新之前进行的一些操作,例如显示一个进度框
					buildProgressDialog();
					mProgressDialog.show();
					break;
				case AddCarActivity.ADD_CAR_THREAD_STATE_DONE:		//刷新成功之后进行的操作
					mProgressDialog.dismiss();
					Toast.makeText(getApplicationContext(), R.string.refresh_success, Toast.LENGTH_SHORT).show();
					// Order matters here: reload the records first, then rebuild the view from
					// them, then notify the car list.
					initData();
					refreshView();
					sendBroadcastToRefreshCarList();
					break;
				case AddCarActivity.ADD_CAR_THREAD_STATE_ERROR:		//刷新失败之后进行的操作
					mProgressDialog.dismiss();
					// Error text, if any, travels in the message Bundle under "msg". A missing
					// bundle or a null or empty string falls back to the generic refresh_failed
					// text.
					Bundle bundle = msg.getData();
					if (bundle == null){
						Toast.makeText(getApplicationContext(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
						return;
					}
					String errMsg = bundle.getString("msg");
					if (errMsg == null || errMsg.equals("")){
						Toast.makeText(getApplicationContext(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
					break;
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed makes Android report a leaked
		// window, so it is dismissed first.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Tags that tell the shared MyOnClickListener which top-bar button it serves; any other value
	 * is ignored.
	 */
	private static final int SWITCH_BACK = 0x1000;
	private static final int SWITCH_REFRESH = 0x2000;
	private class MyOnClickListener implements View.OnClickListener{

		private int switchView = 0;
		
		public MyOnClickListener(int switchView){
			super();
			this.switchView = switchView;
		}

		@Override
		public void onClick(View v) {
			switch (switchView) {
				case SWITCH_BACK: 
					BreakRulesListActivity.this.finish();
					break;
				case SWITCH_REFRESH:
					BreakRulesListActivity.this.refresh();
					break;
				default:
					break;
			}
		}
		
	}
	
	private class ViewHolder{
		
		ListView lvBreakRulesList;
		
		TextView tvBreakRulesAmerce,tvBreakRulesAmount,tvBreakRulesScore;
		
	}
}
