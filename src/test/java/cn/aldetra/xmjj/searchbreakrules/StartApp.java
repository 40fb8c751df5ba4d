/*
 * Runs as a JUnit method but asserts nothing. It starts StandIn, builds CarListActivity from the
 * launcher intent and gives the update dialog about 5 s to appear. It then prints the header
 * texts, each saved car with its fine, violations and points, the about-us label when that button
 * is visible, and the dialog's title and message if a dialog came.
 */
package cn.aldetra.xmjj.searchbreakrules;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/**
 * The README's start (not a test): the stand-in, then the app from its launcher under Robolectric,
 * printing what the first screen shows. mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		StandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		CarListActivity screen = Robolectric.buildActivity(CarListActivity.class, launcher).setup().get();
		// Up to 100 rounds of idling the main looper and sleeping 50 ms. Unlike a waiting
		// assertion, the loop just stops when time runs out, so the screen is printed even if no
		// dialog came.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View window = screen.getWindow().getDecorView();
		System.out.println("[" + text(window, R.id.header_left_button_text) + "]  " + text(window, R.id.header_title)
				+ "  [" + text(window, R.id.header_right_button_text) + "]");
		ListView cars = (ListView) screen.findViewById(R.id.lvAddCar);
		System.out.println(cars.getCount() + " car(s) saved");
		for (int i = 0; i < cars.getCount(); i++) {
			// Rows are built through the adapter with no convertView, so every saved car is
			// printed even if it is not laid out.
			View row = cars.getAdapter().getView(i, null, cars);
			System.out.println("  " + text(row, R.id.tvCarLincese) + "  " + text(row, R.id.tvAmerce) + "  "
					+ text(row, R.id.tvAmount) + "  " + text(row, R.id.tvScore));
		}
		if (screen.findViewById(R.id.about_us_btn_ly).getVisibility() == View.VISIBLE) {
			System.out.println("[" + app.getString(R.string.aboutus) + "]");
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog may not have appeared within the wait, so it is printed only when present.
		if (update != null) {
			System.out.println("dialog: " + shadowOf(update).getTitle() + " - " + shadowOf(update).getMessage());
		}
	}
}
