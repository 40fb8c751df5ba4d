/*
 * Shows the cars the user follows and is the entry point to their violation records. A
 * CarListManager loads the saved cars into mData, which a CarListAdapter displays, and tapping a
 * car opens BreakRulesListActivity for it. The left top-bar button toggles a delete mode in the
 * adapter, and the right one opens AddCarActivity for a result. New or refreshed cars reach mData
 * through the add result, an add broadcast, or a refresh broadcast that replaces the entry with
 * the same plate, each followed by notifyDataSetChanged. Vertical flings on the list slide a
 * bottom bar, and an about-us button when it is enabled, in or out.
 */
package cn.aldetra.xmjj.searchbreakrules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.aldetra.assist.AboutUSActivity;
import cn.aldetra.context.AppContext;
import cn.aldetra.groupframe.broadcast.BottomBarToggle;
import cn.aldetra.groupframe.control.BottomBarTransition;
import cn.aldetra.updatewidget.controller.UpdateManager;
import cn.aldetra.xmjj.searchbreakrules.adapter.CarListAdapter;
import cn.aldetra.xmjj.searchbreakrules.content.BroadcastReceiverConstant;
import cn.aldetra.xmjj.searchbreakrules.controller.CarListManager;
import cn.aldetra.xmjj.searchbreakrules.controller.TopBarManager;
import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;

import java.util.ArrayList;

/**
 *
 * 这个类的主要功能:
 * 目前关心的车辆列表
 *
 *
 */

public class CarListActivity extends Activity implements GestureDetector.OnGestureListener{

	private TopBarManager mTopBarManager;
	
	/**
	 * True while the adapter shows delete controls. Only changeDeleteState and
	 * resetToNotDeleteState change it, and each does so together with the button text and the
	 * adapter state.
	 */
	private boolean isDeleteState = false;
	
	private CarListManager mCarListManager;
	
	/**
	 * This is the list passed to the adapter. The handlers below add items to it or replace items
	 * in it, then call notifyDataSetChanged instead of building a new adapter.
	 */
	private ArrayList<CarItem> mData;						//需要展示的数据
	
	private CarListAdapter adapter;							//适配器
	
	private ViewHolder mViewHolder;							//界面上的各 view 的整合对象
	
	private DataReceiver mDataReceiver;						//用于接收广播
	
	private GestureDetector mGestureDetector;				//注册手势，判断如何进行布局
	
	/**
	 * Created only when the about-us flag is on; otherwise it stays null, which is why onFling
	 * checks it.
	 */
	private BottomBarTransition transition;					//过渡效果：如何显示关于我们
	
	//startActivityForResult()使用
	public static final int REQUEST_CODE_ADD = 1;			//添加界面的请求标识
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_list);
		init();
	}
	
	/*********** 以下代码是 init() 里面所用到的方法 ***********/

	/**
	 * onCreate()初始方法
	 */
	private void init(){
		//注册广播
		registerBroadcast();
		// initUI must come before bingListener, initParams and getAboutUs, because all three use
		// views held in mViewHolder.
		initUI();
		bingListener();
		initTopbar();
		initParams();
		//是否提示更新
		update();
		//获取关于我们
		getAboutUs();
	}

	/**
	 * 检查更新,只在父Activity中进行检查
	 */
	private void update(){
		//只让最顶层的 Activity 提示更新
		if (this.getParent() == null){
			//获取项目名称
			UpdateManager mUpdateManager = new UpdateManager(this, AppContext.getProjectName(getApplicationContext()));
			// getParent() is null only when this activity is not embedded in a parent activity, so
			// an embedded copy skips the update check.
			mUpdateManager.update(AppContext.getPT_FID(getApplicationContext()));
		}
	}
	
	private void getAboutUs(){
		// The string resource is parsed with Boolean.valueOf, so only "true" in any letter case
		// enables the button. Any other text leaves the button unwired and transition null.
		if (Boolean.valueOf(this.getString(R.string.IS_SHOW_ABOUTUS))){
			transition=BottomBarTransition.newInstance(this,mViewHolder.aboutusButton );
			// The bar starts slid out, and an upward fling brings it in.
			transition.setBottomBarOut();
			mViewHolder.aboutusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), AboutUSActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	

	/**
	 * 注册控件以及获取资源
	 */
	private void initUI(){
		mViewHolder = new ViewHolder();
		mGestureDetector = new GestureDetector(CarListActivity.this);
		
		//初始化需要选择的车辆数据列表
		mViewHolder.lvAddCar = (ListView)findViewById(R.id.lvAddCar);
		mViewHolder.lvAddCar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector only watches the events. Returning false lets the ListView still
				// handle scrolling and item clicks itself.
				mGestureDetector.onTouchEvent(event);
				return false;
			}
		});
		//关于我们初始化
		mViewHolder.aboutusButton=(LinearLayout) findViewById(R.id.about_us_btn_ly);
	}
	
	/**
	 * 对列表注册监听事件
	 */
	private void bingListener(){
		mViewHolder.lvAddCar.setOnItemClickListener(mOnItemClickListener);
	}
	
	/**
	 * 初始化 Android 框中上面标题处信息
	 */
	private void initTopbar(){
		View ll = findViewById(R.id.topbarCarList);
		mTopBarManager = new TopBarManager(ll, this, true);
		mTopBarManager.setChannelText(R.string.car_list_record);
		mTopBarManager.setRightTxt(R.string.car_list_add);
		mTopBarManager.setRightBtnOnClickListener(new MyOnClickListener(SWITCH_START_ACT_TO_ADD));
		mTopBarManager.setLeftTxt(R.string.edit);
		// The left button starts as edit and toggles delete mode; its text becomes cancel while
		// that mode is on.
		mTopBarManager.setLeftBtnOnClickListener(new MyOnClickListener(SWITCH_DELETE));
	}
	
	/**
	 * 初始化相关参数
	 */
	private void initParams(){
		//manager 也交给适配器使用
		mCarListManager = new CarListManager(getApplicationContext());
		mData = new ArrayList<CarItem>();
		mData = mCarListManager.getCarSearchList();
		adapter = new CarListAdapter(CarListActivity.this, mData,mCarListManager);
		mViewHolder.lvAddCar.setAdapter(adapter);
	}
	
	/*************************************************/
	
	/**
	 * 跳转到车辆违章记录列表 Activity
	 * @param item
	 */
	private void intentToBreakRulesList(CarItem item){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), BreakRulesListActivity.class);
		intent.putExtra("CarItem", item);
		startActivity(intent);
	}
	
	/**
	 * 列表间的点击监听事件
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position maps straight into mData, the list the adapter displays.
			CarItem item = mData.get(position);
			intentToBreakRulesList(item);
		}

	};
	
	/**
	 * 若处于删除状态则重置为非删除状态
	 */
	private void resetToNotDeleteState(){
		if (isDeleteState){		//其他界面转到本界面时重置所有状态
			changeToNotDeleteState();
			// The flag is flipped only after the views are restored, so flag and display stay in
			// step. When delete mode is off, this method does nothing.
			isDeleteState = !isDeleteState;
		}
	}

	/**
	 * 改变编辑删除状态
	 */
	private void changeDeleteState(){
		if (!isDeleteState){
			//这种状态将标题以及响应的点击事件改变
			changeToDeleteState();
		}else {
			changeToNotDeleteState();
		}
		// Example: starting in normal mode, a tap shows cancel and the delete controls and sets
		// the flag to true; the next tap restores edit and sets it back to false.
		isDeleteState = !isDeleteState;
	}
	
	/**
	 * 改变成准备删除的状态
	 */
	private void changeToDeleteState(){
		mTopBarManager.setLeftTxt(R.string.cancel);
		adapter.changeDeleteState(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 改变成非准备删除的状态
	 */
	private void changeToNotDeleteState(){
		mTopBarManager.setLeftTxt(R.string.edit);
		adapter.changeDeleteState(false);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 开始一个 Activity 到添加车辆信息
	 * startActivityForResult()主要实现目的在跳转后能进行相应的数据更新操作
	 */
	private void startActicityToAdd(){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), AddCarActivity.class);
		startActivityForResult(intent, REQUEST_CODE_ADD);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the add screen is acted on; a cancelled add leaves the list
		// untouched.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
				case REQUEST_CODE_ADD:		
					//直接给适配器的值添加一个 item
					CarItem item = (CarItem)data.getSerializableExtra("CarItem");
					// The added car is appended at the end of mData. data must carry a CarItem
					// under "CarItem", or a null item is appended, or a NullPointerException is
					// thrown if data itself is null.
					mData.add(item);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 用广播传来的车辆信息替换列表中车牌相同的项
	 */
	private void refreshBroadcast(CarItem item){
		// Every entry whose plate equals the incoming car's plate is replaced, not just the first.
		// If none match, the list stays as it was. Plates are compared with equals, so letter case
		// matters.
		for (int i=0; i<mData.size(); i++){
			if (mData.get(i).getLicense_plate().equals(item.getLicense_plate())){
				mData.set(i, item);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 添加一辆车后刷新车辆列表
	 */
	private void addCarThenRefreshBroadcast(Intent data){
		CarItem item = (CarItem)data.getSerializableExtra("CarItem");
		mData.add(item);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 注册接收器
	 */
	private void registerBroadcast(){
		// The receiver is registered in onCreate and unregistered in onDestroy, so it listens for
		// the whole life of the activity, even while other screens are on top.
		mDataReceiver = new DataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastReceiverConstant.getRefreshCarListActionName(getApplicationContext()));
		intentFilter.addAction(BroadcastReceiverConstant.getAddCarThenRefreshActionName(getApplicationContext()));
		registerReceiver(mDataReceiver, intentFilter);
	}
	
	/**
	 * 接收广播
	 */
	private class DataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are compared, ignoring case, against the same names added to the filter. The
			// refresh action replaces an entry by plate, and the add action appends one.
			if (intent.getAction().equalsIgnoreCase(BroadcastReceiverConstant.getRefreshCarListActionName(getApplicationContext()))){
				CarItem item = (CarItem)intent.getSerializableExtra("CarItem");
				refreshBroadcast(item);
			}else if (intent.getAction().equalsIgnoreCase(BroadcastReceiverConstant.getAddCarThenRefreshActionName(getApplicationContext()))){
				addCarThenRefreshBroadcast(intent);
			}
		}
		
	}
	
	
	/**
	 * 注销接收器
	 */
	private void unRegisterBroadcast(){
		unregisterReceiver(mDataReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This single unregister matches the single registration made in onCreate.
		unRegisterBroadcast();
	}

	/**
	 * Tags that tell the shared MyOnClickListener which top-bar button it serves; any other value
	 * is ignored.
	 */
	private static final int SWITCH_DELETE = 0x1000;
	private static final int SWITCH_START_ACT_TO_ADD = 0x2000;
	
	private class MyOnClickListener implements View.OnClickListener{

		private int switchView = 0;
		
		public MyOnClickListener(int switchView){
			super();
			this.switchView = switchView;
		}

		@Override
		public void onClick(View v) {
			switch (switchView) {
				case SWITCH_DELETE: 
					changeDeleteState();
					break;
				case SWITCH_START_ACT_TO_ADD:
					startActicityToAdd();
					// Going to the add screen also drops delete mode, so the list is in normal
					// mode when the user returns.
					resetToNotDeleteState();
					break;
				default:
					break;
			}
		}
		
	}
	
	
	private class ViewHolder{
		
		ListView lvAddCar;
		
		LinearLayout aboutusButton;
		
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// The gesture callbacks other than onFling return false or do nothing, so only vertical
		// flings have an effect.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,float arg3) {
        // e1 is where the fling began and e2 where it ended. Screen y grows downward, so e1.y
        // greater than e2.y means the finger moved up. Example: from y 500 to 200 the bars slide
        // in, from 200 to 500 they slide out, and equal y values leave result false.
        boolean result = false;  
        //向上轻扫  
        if(  e1.getY() > e2.getY()  ) {  
        	if(transition!=null)
            	transition.setBottomBarIn();
        	// BottomBarToggle is called on every upward or downward fling, even when transition is
        	// null.
        	BottomBarToggle.toggleBottomBar(CarListActivity.this, BottomBarToggle.IN);
            result = true;  
        }  
        //向下轻扫  
        else if(  e1.getY() < e2.getY()  ) {  
        	if(transition!=null)
            	transition.setBottomBarOut();
        	BottomBarToggle.toggleBottomBar(CarListActivity.this, BottomBarToggle.OUT);
            result = true;  
        }  
		return result;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
}
