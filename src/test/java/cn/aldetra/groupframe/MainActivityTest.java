/*
 * Robolectric tests of the main frame: the bottom bar's tabs host child activities through a
 * LocalActivityManager, the bar hides and shows on a toggle broadcast or a vertical fling, and
 * back asks before exiting. start() also serves UpdateManagerTest, which needs the frame launched
 * the same way.
 */
package cn.aldetra.groupframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import cn.aldetra.groupframe.broadcast.BottomBarToggle;
import cn.aldetra.groupframe.test.Test1Activity;
import cn.aldetra.groupframe.test.Test3Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the frame as the app does. */
	public static MainActivity start() {
		// SDK 35 asks the (here absent) system context whether a child activity that a
		// LocalActivityManager launches is an SDK-sandbox one: switch that check's flag off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// setup runs the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ViewGroup bar(Activity frame) {
		return (ViewGroup) frame.findViewById(R.id.group_mainframe_content_bottombar);
	}

	@Test
	public void opensTabZeroAndATappedTabShowsItsScreenSelected() {
		MainActivity frame = start();
		ViewGroup container = (ViewGroup) frame.findViewById(R.id.group_mainframe_content_container_ly);
		// Child activities are kept under their tab index as a string id.
		assertTrue(frame.getLocalActivityManager().getActivity("0") instanceof Test1Activity);
		assertTrue(bar(frame).getChildAt(0).isSelected());

		bar(frame).getChildAt(2).performClick();
		assertTrue(frame.getLocalActivityManager().getActivity("2") instanceof Test3Activity);
		// Each tab opened adds its window's decor view to the container; tab 2 is the second
		// opened, so it is child 1.
		assertEquals(frame.getLocalActivityManager().getActivity("2").getWindow().getDecorView(), container.getChildAt(1));
		assertEquals(View.GONE, container.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, container.getChildAt(1).getVisibility());
		assertTrue(bar(frame).getChildAt(2).isSelected());
		assertFalse(bar(frame).getChildAt(0).isSelected());

		bar(frame).getChildAt(0).performClick();
		// Going back to tab 0 reuses its view rather than adding a third one.
		assertEquals(2, container.getChildCount());
		assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
		assertEquals(View.GONE, container.getChildAt(1).getVisibility());
	}

	/** Lets the bar's slide run to its end. */
	private static void slide() {
		// One second of looper time is taken to be long enough for the slide to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void theToggleBroadcastHidesAndShowsTheBottomBar() {
		MainActivity frame = start();
		// IN hides the bar and OUT shows it again.
		BottomBarToggle.toggleBottomBar(frame, BottomBarToggle.IN);
		slide();
		assertEquals(View.GONE, bar(frame).getVisibility());
		BottomBarToggle.toggleBottomBar(frame, BottomBarToggle.OUT);
		slide();
		assertEquals(View.VISIBLE, bar(frame).getVisibility());
	}

	private static void fling(Activity frame, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		// Down, a midpoint move and up within 20 ms at a fixed x of 100 make a fast, purely
		// vertical gesture.
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, toY, 0));
		slide();
	}

	@Test
	public void aVerticalFlingHidesOrShowsTheBottomBar() {
		MainActivity frame = start();
		// Moving up from 400 to 100 hides the bar; moving down from 100 to 400 shows it.
		fling(frame, 400, 100);
		assertEquals(View.GONE, bar(frame).getVisibility());
		fling(frame, 100, 400);
		assertEquals(View.VISIBLE, bar(frame).getVisibility());
	}

	@Test
	public void backAsksToConfirmExiting() {
		MainActivity frame = start();
		// Only the key-down is sent; the dialog must appear on it while the activity keeps
		// running.
		frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(frame.getString(R.string.sureExit), shadowOf(dialog).getMessage().toString());
		assertFalse(frame.isFinishing());
	}
}
