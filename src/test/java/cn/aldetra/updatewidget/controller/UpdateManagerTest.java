package cn.aldetra.updatewidget.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import cn.aldetra.context.AppContext;
import cn.aldetra.updatewidget.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static boolean latestDialogSays(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& RuntimeEnvironment.getApplication().getString(message).equals(shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void theProjectNameNamesTheProjectFolderOnExternalStorage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateManager(activity, AppContext.getProjectName(app)).update(AppContext.getPT_FID(app));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> latestDialogSays(R.string.update_dialog_installAPK));
		File apk = new File(AppContext.getCachePath(app), "SearchBreakRules-1.1.apk");
		assertEquals("stand-in APK of product 1000, version 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}
}
