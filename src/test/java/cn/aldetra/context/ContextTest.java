/*
 * Robolectric tests of the app's context helpers: the broadcast MessageDisService sends, the
 * GlobalBroadcast and ContextBroadcast receivers, values saved through UserInfoContext, and the
 * image cache path. Each test builds what it needs from the test application and checks the result
 * at once or after idling the main looper.
 */
package cn.aldetra.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import cn.aldetra.context.broadcast.ContextBroadcast;
import cn.aldetra.context.broadcast.GlobalBroadcast;
import cn.aldetra.context.server.MessageDisService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Puts the state under the app name as extra key, runs one intent through the service
	 * synchronously, and returns every broadcast the application has sent so far.
	 */
	private List<Intent> dispatch(String state) {
		String appName = AppContext.getApp_Name(app);
		Intent intent = new Intent(app, MessageDisService.class).putExtra(appName, state);
		Robolectric.buildIntentService(MessageDisService.class, intent).create().handleIntent();
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void messageDisServiceBroadcastsTheStateUnderTheAppName() {
		List<Intent> sent = dispatch("newMessage");
		assertEquals(1, sent.size());
		String appName = AppContext.getApp_Name(app);
		assertEquals(appName, sent.get(0).getAction());
		// The state's extra key is the app name joined with PT_FID, while the action is the app
		// name alone.
		assertEquals("newMessage", sent.get(0).getStringExtra(appName + AppContext.getPT_FID(app)));
	}

	@Test
	public void messageDisServiceKeepsAnEmptyStateToItself() {
		// An empty state is not broadcast.
		assertTrue(dispatch("").isEmpty());
	}

	@Test
	public void broadcastsOfTheActionNameReachTheListener() {
		final List<String> heard = new ArrayList<String>();
		GlobalBroadcast.GlobalBroadListener listener = new GlobalBroadcast.GlobalBroadListener() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		};
		GlobalBroadcast global = new GlobalBroadcast(app);
		// ACTION_NAME is set before registering, which is how this test picks the action each
		// receiver listens for.
		global.ACTION_NAME = "global_action";
		global.setListener(listener);
		global.registerBoradcastReceiver();
		ContextBroadcast contextBroadcast = new ContextBroadcast(app);
		contextBroadcast.ACTION_NAME = "context_action";
		contextBroadcast.setListener(listener);
		contextBroadcast.registerBoradcastReceiver();

		app.sendBroadcast(new Intent("global_action"));
		app.sendBroadcast(new Intent("context_action"));
		app.sendBroadcast(new Intent("other_action"));
		// Receivers run on the main looper, so it is idled before counting; the third action
		// matches neither receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, heard.size());
		assertTrue(heard.contains("global_action") && heard.contains("context_action"));
	}

	@Test
	public void userInfoKeepsStringsIntegersAndBooleans() {
		// Nothing is saved yet, as Robolectric gives each test fresh preferences.
		assertNull(UserInfoContext.getUid(app));
		UserInfoContext.setUserInfoForm(app, UserInfoContext.UID, "42");
		UserInfoContext.setUserInfoForm(app, UserInfoContext.FLAG, 3);
		UserInfoContext.setUserInfoForm(app, UserInfoContext.IS_REMEMBER_PWD, true);
		assertEquals("42", UserInfoContext.getUid(app));
		// Reading with getInt and getBoolean shows the int and boolean were stored with their own
		// types, not as strings.
		assertEquals(3, app.getSharedPreferences(UserInfoContext.FILE_NAME, Activity.MODE_PRIVATE)
				.getInt(UserInfoContext.FLAG, 0));
		assertTrue(app.getSharedPreferences(UserInfoContext.FILE_NAME, Activity.MODE_PRIVATE)
				.getBoolean(UserInfoContext.IS_REMEMBER_PWD, false));
		// A key never set reads back as null.
		assertNull(UserInfoContext.getSid(app));
	}

	@Test
	public void anImageWithNoUrlStillHasACacheFileInTheImageFolder() {
		// Even an empty url maps to a file whose parent is the image cache folder.
		assertEquals(AppContext.getImageCachePath(app), AppContext.getImageCacheFile(app, "").getParentFile());
	}
}
