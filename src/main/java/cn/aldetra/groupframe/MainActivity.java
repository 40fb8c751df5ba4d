/*
 * Hosts one child activity per bottom-bar tab inside a single ActivityGroup and swaps their window
 * views in a shared container. A tap on the bar goes through BottomBarManager to turnTargetView,
 * which starts or reuses the child kept under the tab's position as id, then hands its decor view
 * to showView, which leaves only that view visible. A vertical fling on this activity or a
 * TOGGLE_BOTTOMBAR broadcast hides or shows the bar through BottomBarTransition, after a
 * visibility check. Only when it has no parent does it run the update check and ask before exiting
 * on Back; onDestroy unregisters the receiver and clears both bar helpers.
 */
package cn.aldetra.groupframe;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.aldetra.context.AppContext;
import cn.aldetra.groupframe.broadcast.BottomBarToggle;
import cn.aldetra.groupframe.broadcast.GlobalBroadcast;
import cn.aldetra.groupframe.control.BottomBarManager;
import cn.aldetra.groupframe.control.BottomBarTransition;
import cn.aldetra.groupframe.data.BottomMenuData;
import cn.aldetra.groupframe.test.Test1Activity;
import cn.aldetra.groupframe.test.Test2Activity;
import cn.aldetra.groupframe.test.Test3Activity;
import cn.aldetra.groupframe.test.Test4Activity;
import cn.aldetra.updatewidget.controller.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActivityGroup implements
		OnGestureListener {

	private GlobalBroadcast mBroadcast;
	private BottomBarTransition mTransition;
	private BottomBarManager mBottomBarManager;
	private LinearLayout group_mainframe_content_container_ly;
	private ViewGroup group_mainframe_content_bottombar;
	/**
	 * Gets every touch from onTouchEvent; this activity is its listener, and only onFling acts on
	 * the gestures.
	 */
	private GestureDetector mGestureDetector;
	private String TAG = "MainFrame";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_mainframe_content);
		mGestureDetector = new GestureDetector(this);
		// initUI runs before initBroadcast because the receiver callback uses the bottom bar view
		// and mTransition, both set up in initUI.
		initUI();
		initBroadcast();
		getLatedVersion();
	}

	private void initUI() {
		group_mainframe_content_container_ly = (LinearLayout) findViewById(R.id.group_mainframe_content_container_ly);
		initBottomBar();
	}

	private void initBottomBar() {
		group_mainframe_content_bottombar = (ViewGroup) findViewById(R.id.group_mainframe_content_bottombar);
		initAnim();
		initBottomManager();
		// Opens tab 0 to match the selectMenu(0) call made in initBottomManager.
		turnTargetView(0);
	}
	/**
	 * 自动更新
	 */
	private void getLatedVersion(){
		try {
			// Runs only when this activity is not itself embedded in another ActivityGroup, so a
			// nested frame does not start a second update check.
			if(getParent() == null){//只有顶层Activity才有这个功能
				UpdateManager mUpdateManager = new UpdateManager(MainActivity.this,
						AppContext.getCachePath(getApplicationContext()).toString());
				mUpdateManager.update(AppContext.getPT_FID(getApplicationContext()));
			}
		} catch (NoClassDefFoundError e) {
			Log.e(TAG, "版本更新模块引用失效");
			e.printStackTrace();
		}
	}
	/**
	 * 初始化特效
	 */
	private void initAnim() {
		mTransition = BottomBarTransition.newInstance(this,
				group_mainframe_content_bottombar);
	}

	/**
	 * 按钮监听管理器
	 */
	private void initBottomManager() {
		mBottomBarManager = BottomBarManager
				.newInstance(group_mainframe_content_bottombar);
		mBottomBarManager.registerListener();
		// The first button is marked here, but the listener is only set afterwards, so this
		// selection does not call turnTargetView; initBottomBar opens tab 0 itself.
		mBottomBarManager.selectMenu(0);
		mBottomBarManager
				.setListener(new BottomBarManager.BottomBarListener() {
					@Override
					public void onClick(int position) {
						turnTargetView(position);
					}
				});
	}

	/**
	 * 广播接收器
	 */
	private void initBroadcast() {
		mBroadcast = new GlobalBroadcast(MainActivity.this);
		// Must be set before registerBoradcastReceiver at the end of this method, since the filter
		// is built from it.
		mBroadcast.ACTION_NAME = BottomBarToggle.TOGGLE_BOTTOMBAR;
		mBroadcast
				.setListener(new GlobalBroadcast.GlobalBroadListener() {
					@Override
					public void onReceive(Context context, Intent intent) {

						if (intent
								.getAction()
								.equalsIgnoreCase(
										BottomBarToggle.TOGGLE_BOTTOMBAR)) {
							// Reads the key that BottomBarToggle.toggleBottomBar writes; IN runs
							// setBottomBarIn, which hides the bar, OUT runs setBottomBarOut, which
							// shows it, and any other value does nothing.
							int state = intent.getExtras().getInt(
									"BottomBarToggle");
							switch (state) {
							case BottomBarToggle.IN:
								// Skips hiding a bar that is already GONE; the OUT branch likewise
								// skips showing a bar that is already VISIBLE.
								if (group_mainframe_content_bottombar
										.getVisibility() != View.GONE) {
									mTransition.setBottomBarIn();
								}
								break;
							case BottomBarToggle.OUT:
								if (group_mainframe_content_bottombar
										.getVisibility() != View.VISIBLE) {
									mTransition.setBottomBarOut();
								}
								break;
							}
						}
					}
				});
		mBroadcast.registerBoradcastReceiver();

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Screen y grows downward, so e1 below e2 means an upward fling: from y=800 to y=300 hides
		// the bar, from 300 to 800 shows it, and equal y values return false.
		if(e1.getY() > e2.getY()){
			if (group_mainframe_content_bottombar.getVisibility() != View.GONE) {
				mTransition.setBottomBarIn();
			}
			return true;
		}else if(e1.getY() < e2.getY()){
			if (group_mainframe_content_bottombar.getVisibility() != View.VISIBLE) {
				mTransition.setBottomBarOut();
			}
			return true;
		}
		return false;

	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch this activity receives goes to the detector, whose callbacks above decide
		// whether the event is consumed.
		return mGestureDetector.onTouchEvent(event);
	}

	//控制页面的显示
	private List<View> views = new ArrayList<View>();
	/**
	 * Keeps each child window view seen so far in the container, adding it once and later only
	 * toggling it. With views [A, B], showView(B) hides A and shows B; showView(C) hides both,
	 * then adds C at full size and appends it.
	 */
	private void showView(View view) {
		boolean found = false;
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) != null && !views.get(i).equals(view)) {
				views.get(i).setVisibility(View.GONE);
			} else if(views.get(i) != null && views.get(i).equals(view)){
				views.get(i).setVisibility(View.VISIBLE);
				found = true;
			}
		}
		// Only the first request for a given view reaches this and attaches it to the container.
		if (!found) {
			group_mainframe_content_container_ly.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			views.add(view);
		}
	}

	/**
	 * 顶层界面按返回键时弹出退出确认对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Only the top-level frame shows the dialog; when nested, keys go to super.
		if (getParent() == null) {
			// Repeat count 0 limits the dialog to the first Back event, so holding the key sends
			// the repeats to super instead of reopening it.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				exitDialog(this).show();
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 获取不同的子Activity
	 * 
	 * @param position
	 *            第几个选项卡
	 */
	private void turnTargetView(int position) {
		Intent mIntent = new Intent();
		BottomMenuData mBottomMenuData = BottomMenuData.getInstance();
		// When BottomMenuData holds a menu list, the tab position indexes it and that item's
		// activity class is started; otherwise positions 0 to 3 map to the four test activities.
		if(mBottomMenuData.getBottomMenuData()!=null){
			mIntent.setClass(getApplicationContext(), mBottomMenuData.getBottomMenuData().get(position).getActivityClass());
		}else{
			switch (position) {
			case 0:
				mIntent.setClass(getApplicationContext(), Test1Activity.class);
				break;
			case 1:
				mIntent.setClass(getApplicationContext(), Test2Activity.class);
				break;
			case 2:
				mIntent.setClass(getApplicationContext(), Test3Activity.class);
				break;
			case 3:
				mIntent.setClass(getApplicationContext(), Test4Activity.class);
				break;
			}
		}
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The id is the position as text, e.g. "2" for the third tab, so each tab keeps one child
		// record here; with SINGLE_TOP a repeat tap can reach that child, whose decor view
		// showView then finds already listed.
		Window window = getLocalActivityManager().startActivity(
				String.valueOf(position), mIntent);
		showView(window.getDecorView());
	}
	
	
	/**
	 * 程序退出确认提示
	 * 
	 * @param activity
	 *            Acitivty
	 * @return 确认对话框
	 */
	private Dialog exitDialog(Activity activity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(getResources().getString(R.string.attention));
		builder.setMessage(getResources().getString(R.string.sureExit));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MainActivity.this.finish();
						System.exit(0); // 退出程序
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					// Cancel does nothing beyond the dialog's own dismissal.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		return builder.create();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try {
			if (mBroadcast != null) {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered; an exception at any step here skips the steps after it, while
				// super.onDestroy still runs.
				unregisterReceiver(mBroadcast);
			}
			// Both clears null their static instance and the bar view they hold.
			mTransition.clear();
			mBottomBarManager.clear();
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "框架stop异常");
		} catch (Exception e) {
			Log.e(TAG, "底部按钮清空异常");
		}
		super.onDestroy();
	}
}
