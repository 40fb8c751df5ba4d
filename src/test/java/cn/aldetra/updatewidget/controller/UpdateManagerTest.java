/*
 * Robolectric tests of UpdateManager, with StandIn.start() run before each test: a newer version
 * is offered, downloaded with a progress dialog and offered for install; an equal version gets no
 * prompt at all; and a bad reply or a failed connection ends in the update_failed toast. Results
 * arrive off the main thread, so each step is awaited with waitFor.
 */
package cn.aldetra.updatewidget.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.aldetra.context.AppContext;
import cn.aldetra.groupframe.MainActivity;
import cn.aldetra.groupframe.MainActivityTest;
import cn.aldetra.updatewidget.R;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	/** Runs the main looper until the condition holds, for at most five seconds; tells whether it holds. */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds of idling and a 50 ms sleep, about five seconds; idling lets work
		// posted to the main thread run.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checked once more so a condition that became true during the last sleep still counts.
		return condition.getAsBoolean();
	}

	private static boolean latestDialogSays(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog still showing counts, so an earlier dismissed dialog with the same text
		// does not.
		return dialog != null && dialog.isShowing()
				&& RuntimeEnvironment.getApplication().getString(message).equals(shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void theFrameOffersTheNewerVersionDownloadsItWithProgressAndOffersToInstallIt() throws Exception {
		MainActivity frame = MainActivityTest.start();
		// Starting the frame begins the update check by itself.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The offer names version 1.1.
		assertEquals(frame.getString(R.string.update_new_version, "1.1"), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> latestDialogSays(R.string.update_dialog_installAPK)));
		// The offer was shown first and the progress dialog second, so it is at index 1.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(1);
		assertEquals(100, progress.getProgress());
		// The progress dialog reached 100 and was dismissed once the download finished.
		assertFalse(progress.isShowing());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(frame).getNextStartedActivity();
		// The APK is saved in the cache path, its name carrying the version 1.1.
		assertEquals(Uri.fromFile(new File(AppContext.getCachePath(app), "SearchBreakRules-1.1.apk")), install.getData());
		// This type makes the intent one for installing a package.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	private UpdateManager inProjectFolder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The project name names the folder the download goes to.
		return new UpdateManager(activity, AppContext.getProjectName(app));
	}

	@Test
	public void theProjectNameNamesTheProjectFolderOnExternalStorage() throws Exception {
		// PT_FID is the product the update check asks about.
		inProjectFolder().update(AppContext.getPT_FID(app));
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> latestDialogSays(R.string.update_dialog_installAPK)));
		File apk = new File(AppContext.getCachePath(app), "SearchBreakRules-1.1.apk");
		// The saved file must hold exactly the bytes that were served, read as UTF-8.
		assertEquals("stand-in APK of product 1000, version 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void anEqualVersionAsksNothing() throws Exception {
		// An installed versionCode of 2 equals the one offered, so neither dialog nor toast
		// appears within five seconds and waitFor returns false.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		inProjectFolder().update(AppContext.getPT_FID(app));
		assertFalse(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null));
	}

	@Test
	public void aBadReplyOrAnUnreachableServerIsToldAsAFailure() throws Exception {
		UpdateManager manager = inProjectFolder();
		final String failed = app.getString(R.string.update_failed);
		// An unknown product gets a reply the manager cannot use.
		manager.update("no-such-product");
		assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));

		ShadowToast.reset();
		// The default selector is kept so it can be put back.
		ProxySelector direct = ProxySelector.getDefault();
		// every connection goes through a proxy where nothing listens
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9)));
		try {
			manager.update(AppContext.getPT_FID(app));
			assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			// Restored in finally so later tests connect directly even when the assertion fails.
			ProxySelector.setDefault(direct);
		}
		// Neither failure left any offer dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
