/*
 * Drives the violation-query app end to end under Robolectric, against StandIn, which is started
 * before each test. State is seeded straight through the two database managers. The app is
 * launched from its launcher intent, and the update question is dismissed. Each started intent is
 * followed by building the next activity from it. Work on background threads is awaited by idling
 * the main looper until a condition holds. The tests cover the car list, adding a car with its
 * input checks, deleting, the ordering and colours of the violation list, refreshing and its
 * dialog, the detail screen and the about-us page.
 */
package cn.aldetra.xmjj.searchbreakrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldetra.assist.AboutUSActivity;
import cn.aldetra.utilpackage.TimeUtil;
import cn.aldetra.xmjj.searchbreakrules.entity.BreakRulesRecordItem;
import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;
import cn.aldetra.xmjj.searchbreakrules.model.impl.BreakRulesRecordDBManager;
import cn.aldetra.xmjj.searchbreakrules.model.impl.CarInfomationDBManager;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchBreakRulesTest {

	/** A vehicle the stand-in knows (stubs/data/vehicles.json): 3 violations, 550 yuan, 9 points. */
	private static final String PLATE = "闽D12345";

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	/** Lets the background threads report to the main looper until done holds (10 s at most). */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Each round idles the main looper, so results that background threads posted get to run,
		// and then sleeps 50 ms; 200 rounds give about 10 s. done runs on the test thread and once
		// more at the end, where a false result fails the test.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	/** Starts the app from its launcher and answers the update check's question with "not now". */
	private CarListActivity launch() throws Exception {
		// Any test that calls this needs the update dialog to appear within waitFor's limit, or it
		// fails here before reaching its own steps.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(CarListActivity.class.getName(), intent.getComponent().getClassName());
		CarListActivity activity = Robolectric.buildActivity(CarListActivity.class, intent).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(cn.aldetra.updatewidget.R.string.update_title), shadowOf(update).getTitle());
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		return activity;
	}

	/** The activity the given one started, built as Android would build it. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the oldest recorded intent off Robolectric's list, so each
		// started activity can be followed once. If nothing was started, the intent is null and
		// this throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// getView with a null convertView builds a new row from the adapter's current data, so it
		// shows data changes without a layout pass; it is not the row on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static int rows(Activity activity, int listId) {
		// Counts adapter items, including rows never laid out on screen.
		return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
	}

	/** The first row of the car list: plate, fine, violations, points. */
	private static String firstCar(CarListActivity list) {
		// Example: a car seeded with amount 3, amerce 550 and score 9 reads "闽D12345 550 3 9".
		View car = row(list, R.id.lvAddCar, 0);
		return text(car, R.id.tvCarLincese) + " " + text(car, R.id.tvAmerce) + " " + text(car, R.id.tvAmount) + " "
				+ text(car, R.id.tvScore);
	}

	/**
	 * Passes no view and uses the position as the id, so only the list's item listener runs, as on
	 * a tap.
	 */
	private static void tapRow(Activity activity, int listId, int position) {
		((ListView) activity.findViewById(listId)).performItemClick(null, position, position);
	}

	/** Taps the first car of the list and opens its violation list. */
	private static BreakRulesListActivity openFirstCar(CarListActivity list) {
		tapRow(list, R.id.lvAddCar, 0);
		return next(list, BreakRulesListActivity.class);
	}

	private static BreakRulesRecordItem record(String id, String dateline, String status) {
		BreakRulesRecordItem item = new BreakRulesRecordItem();
		item.setNotification_id(id);
		item.setLicense_plate(PLATE);
		item.setCar_type("02");
		item.setDateline(dateline);
		item.setLocale("厦门嘉禾路");
		item.setConduct("机动车超速行驶");
		item.setAmerce("200");
		item.setScore("6");
		item.setStatus(status);
		return item;
	}

	/** Stores PLATE with the given totals and violations, as an earlier query left them. */
	private void seed(String amount, String amerce, String score, BreakRulesRecordItem... records) {
		// The CarItem constructor takes amount before amerce, while the list shows amerce first.
		// So seed("3", "550", "9") shows as "550 3 9". The VIN "A1B2C3" and type "02" are fixed
		// for every seeded car.
		new CarInfomationDBManager(app).insertRecordWithObject(new CarItem(PLATE, "A1B2C3", "厦门", amount, amerce, score, "02"));
		for (BreakRulesRecordItem item : records) {
			new BreakRulesRecordDBManager(app).insertRecordWithObject(item);
		}
	}

	private void seedThreeViolations() {
		// Totals agree with the records: 3 × 200 = 600 yuan and 3 × 6 = 18 points. The datelines
		// are inserted out of order, so newest first is ids 12, 11, 13. The statuses 2, 0, 1 give
		// each row a different status text.
		seed("3", "600", "18", record("11", "1700000000", "0"), record("12", "1710000000", "2"), record("13", "1690000000", "1"));
	}

	/** Types the plate and VIN and picks the car type (0 big, 1 small, -1 none) as a user does. */
	private static void fill(AddCarActivity activity, String plate, int type, String vin) {
		EditText license = (EditText) activity.findViewById(R.id.etAddCarLicense);
		license.requestFocus();
		license.getText().append(plate);
		// With type -1 the type dialog stays closed and no type is chosen; otherwise the item at
		// that index is picked in the dialog the type field opens.
		if (type >= 0) {
			activity.findViewById(R.id.etAddCarType).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		}
		EditText carVIN = (EditText) activity.findViewById(R.id.etAddCarVIN);
		// Focus moves to the VIN and back to the plate, as for a user leaving each field; the
		// validation test reads the error icons right after this.
		carVIN.requestFocus();
		carVIN.getText().append(vin);
		license.requestFocus();
	}

	private static void save(Activity activity) {
		// The same header id does different things per screen: here it saves, on the car list it
		// opens AddCarActivity, and on the violation list it refreshes.
		activity.findViewById(R.id.header_right_button_layout).performClick();
	}

	private static AddCarActivity addCar(String plate, int type, String vin) {
		// setupActivity builds the activity with no intent extras and takes it through create,
		// start and resume.
		AddCarActivity activity = Robolectric.setupActivity(AddCarActivity.class);
		fill(activity, plate, type, vin);
		save(activity);
		return activity;
	}

	private static String popupOf(View errorIcon) {
		// A down event at (1, 1) on the error icon opens its popup; the prompt is read from the
		// application's latest popup window.
		errorIcon.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return text(content, R.id.tvErrorPrompt);
	}

	@Test
	public void startShowsTheSavedCarsAndAsksToUpdate() throws Exception {
		// Only the car is seeded, with no violations; its row shows the totals exactly as seeded.
		seed("3", "550", "9");
		CarListActivity list = launch();
		assertEquals(1, rows(list, R.id.lvAddCar));
		assertEquals(PLATE + " 550 3 9", firstCar(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.about_us_btn_ly).getVisibility());
	}

	@Test
	public void addedCarAppearsInTheListWithItsTotals() throws Exception {
		CarListActivity list = launch();
		list.findViewById(R.id.header_right_button_layout).performClick();
		AddCarActivity add = next(list, AddCarActivity.class);
		fill(add, PLATE, 1, "A1B2C3");
		save(add);
		// The screen must finish after saving, and only then does the list gain its single row,
		// with the totals StandIn answers for PLATE.
		waitFor(add::isFinishing);
		waitFor(() -> rows(list, R.id.lvAddCar) == 1);
		assertEquals(PLATE + " 550 3 9", firstCar(list));
	}

	@Test
	public void addCarChecksPlateVinAndTypeAndTellsWhatIsWrong() {
		AddCarActivity activity = Robolectric.setupActivity(AddCarActivity.class);
		// A six-character plate with a lower-case letter and a VIN containing '#' are both flagged
		// while typing, and no type is picked.
		fill(activity, "闽d1234", -1, "A1B2C#");
		View plateError = activity.findViewById(R.id.ivLicenseError);
		View vinError = activity.findViewById(R.id.ivVINError);
		assertEquals(View.VISIBLE, plateError.getVisibility());
		assertEquals(View.VISIBLE, vinError.getVisibility());
		assertEquals(activity.getString(R.string.add_car_license_input_error_prompt), popupOf(plateError));
		assertEquals(activity.getString(R.string.add_car_VIN_input_error_prompt), popupOf(vinError));
		save(activity);
		// With both fields wrong, saving reports only the plate, so the plate is checked before
		// the VIN.
		assertEquals(activity.getString(R.string.add_car_license_input_error_prompt), ShadowToast.getTextOfLatestToast());

		EditText license = (EditText) activity.findViewById(R.id.etAddCarLicense);
		// Appending "5" makes "闽d12345", yet the text equals PLATE, so the lower-case d has become
		// upper-case. Deleting the first character with the cursor after it still leaves PLATE, so
		// the leading "闽" is kept and the plate error icon goes away.
		license.getText().append("5");
		assertEquals(PLATE, license.getText().toString());
		license.setSelection(1);
		license.getText().delete(0, 1);
		assertEquals(PLATE, license.getText().toString());
		assertEquals(View.GONE, plateError.getVisibility());
		save(activity);
		assertEquals(activity.getString(R.string.add_car_VIN_input_error_prompt), ShadowToast.getTextOfLatestToast());

		EditText vin = (EditText) activity.findViewById(R.id.etAddCarVIN);
		// Lower-case letters and digits pass the VIN check. The next save stops only at the
		// missing type, the last of the three checks, and the screen stays open.
		vin.setText("a1b2c3");
		save(activity);
		assertEquals(activity.getString(R.string.add_car_type_input_error_prompt), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void addCarEndsAsTheServerAnswers() throws Exception {
		seed("0", "0", "0");
		AddCarActivity saved = addCar(PLATE, 1, "A1B2C3");
		// PLATE is already stored by seed, so adding it again ends with the already-exists
		// message.
		waitFor(() -> ShadowToast.showedToast(saved.getString(R.string.add_car_already_exists)));

		// For a plate that StandIn does not know, the server's message is shown as a toast, the
		// screen stays open and nothing is stored.
		AddCarActivity unknown = addCar("闽D99999", 1, "A1B2C3");
		waitFor(() -> ShadowToast.showedToast("查无此车辆"));
		assertFalse(unknown.isFinishing());
		assertFalse(new CarInfomationDBManager(app).queryLicenseIsExist("闽D99999"));

		// Type index 0 is stored as "01". A car with no violations is still saved, with every
		// total "0".
		AddCarActivity clean = addCar("闽DB8888", 0, "778899");
		waitFor(clean::isFinishing);
		assertTrue(ShadowToast.showedToast("该车辆没有违章记录"));
		CarItem car = new CarInfomationDBManager(app).queryItemByLicense("闽DB8888");
		assertEquals("01", car.getCar_type());
		assertEquals("0 0 0", car.getAmerce() + " " + car.getBreak_rules_amount() + " " + car.getScore());
	}

	@Test
	public void deleteAsksThenRemovesTheCarAndItsViolations() throws Exception {
		seedThreeViolations();
		CarListActivity list = launch();
		// The list header's left button turns deleting on. The row is rebuilt through the adapter,
		// so the delete button shows only if the adapter now draws it.
		list.findViewById(R.id.header_left_button_layout).performClick();
		View delete = row(list, R.id.lvAddCar, 0).findViewById(R.id.btnCarListDel);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.affirm_delete), shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper before counting, so anything the confirmation posted has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows(list, R.id.lvAddCar));
		assertFalse(new CarInfomationDBManager(app).queryLicenseIsExist(PLATE));
		assertEquals(0, new BreakRulesRecordDBManager(app).queryList(PLATE).size());
	}

	@Test
	public void tappingACarListsItsViolationsNewestFirstWithColouredStatus() throws Exception {
		seedThreeViolations();
		CarListActivity list = launch();
		BreakRulesListActivity violations = openFirstCar(list);
		View screen = violations.getWindow().getDecorView();
		assertEquals(list.getString(R.string.car_list_amerce) + ":600", text(screen, R.id.tvBreakRulesAmerce));
		assertEquals(list.getString(R.string.car_list_break_rules) + ":3", text(screen, R.id.tvBreakRulesAmount));
		// Expected newest first: id 12 with status "2", id 11 with "0" and id 13 with "1". These
		// map to handle_yes_pay_no in red, handle_no_pay_no in red and handle_yes_pay_yes in blue.
		String[] datelines = {"1710000000", "1700000000", "1690000000"};
		int[] statuses = {R.string.break_rules_list_status_handle_yes_pay_no, R.string.break_rules_list_status_handle_no_pay_no,
				R.string.break_rules_list_status_handle_yes_pay_yes};
		int[] colours = {R.color.red, R.color.red, R.color.blue};
		for (int i = 0; i < 3; i++) {
			View row = row(violations, R.id.lvBreakRulesList, i);
			assertEquals(TimeUtil.getStrTime(datelines[i]), text(row, R.id.tvBreakRulesRowDateline));
			TextView status = (TextView) row.findViewById(R.id.tvBreakRulesRowStatus);
			assertEquals(list.getString(statuses[i]), status.getText().toString());
			assertEquals(list.getColor(colours[i]), status.getCurrentTextColor());
		}
	}

	@Test
	public void refreshStoresWhatChangedAndUpdatesTheCarList() throws Exception {
		// One stored violation, 3502001001, with status "1" and totals 1, 200 and 3, all different
		// from what the server answers for PLATE.
		seed("1", "200", "3", record("3502001001", "1700000000", "1"));
		CarListActivity list = launch();
		BreakRulesListActivity violations = openFirstCar(list);
		violations.findViewById(R.id.header_right_button_layout).performClick();
		waitFor(() -> ShadowToast.showedToast(list.getString(R.string.refresh_success)));
		assertEquals(3, rows(violations, R.id.lvBreakRulesList));
		// The refresh overwrote this record's status with the server's "0" and stored the other
		// violations, three rows in all.
		assertEquals("0", new BreakRulesRecordDBManager(app).queryItemByNotificationID("3502001001").getStatus());
		CarItem stored = new CarInfomationDBManager(app).queryItemByLicense(PLATE);
		assertEquals("550 3 9", stored.getAmerce() + " " + stored.getBreak_rules_amount() + " " + stored.getScore());
		// The car list is still alive behind the violations screen and is polled until its row
		// shows the new totals.
		waitFor(() -> (PLATE + " 550 3 9").equals(firstCar(list)));
	}

	@Test
	public void leavingTheViolationsDuringARefreshClosesItsDialog() throws Exception {
		seed("3", "550", "9");
		CarListActivity list = launch();
		tapRow(list, R.id.lvAddCar, 0);
		// The activity is built by hand rather than through next, to keep the controller for
		// driving the lifecycle later.
		ActivityController<BreakRulesListActivity> violations = Robolectric
				.buildActivity(BreakRulesListActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		violations.get().findViewById(R.id.header_right_button_layout).performClick();
		// runOneTask runs one queued task, enough to show the loading dialog while the query's
		// answer has not yet been handled.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Pausing, stopping and destroying the activity must dismiss the dialog it left showing.
		violations.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}

	@Test
	public void tappingAViolationShowsItsDetail() throws Exception {
		seedThreeViolations();
		CarListActivity list = launch();
		BreakRulesListActivity violations = openFirstCar(list);
		// Row 0 is id 12, the newest seeded violation, whose status "2" shows as handle_yes_pay_no
		// in red.
		tapRow(violations, R.id.lvBreakRulesList, 0);
		BreakRulesDetailActivity detail = next(violations, BreakRulesDetailActivity.class);
		View screen = detail.getWindow().getDecorView();
		assertEquals("12|" + TimeUtil.getStrTime("1710000000") + "|厦门嘉禾路|机动车超速行驶|6|200",
				text(screen, R.id.tvBreakRulesDetailNotId) + "|" + text(screen, R.id.tvBreakRulesDetailDateline) + "|"
				+ text(screen, R.id.tvBreakRulesDetailLocale) + "|" + text(screen, R.id.tvBreakRulesDetailConduct) + "|"
				+ text(screen, R.id.tvBreakRulesDetailScore) + "|" + text(screen, R.id.tvBreakRulesDetailAmerce));
		TextView status = (TextView) detail.findViewById(R.id.tvBreakRulesDetailStatus);
		assertEquals(detail.getString(R.string.break_rules_list_status_handle_yes_pay_no), status.getText().toString());
		assertEquals(detail.getColor(R.color.red), status.getCurrentTextColor());
	}

	@Test
	public void aboutUsButtonOpensTheAboutUsPage() throws Exception {
		CarListActivity list = launch();
		list.findViewById(R.id.about_us_btn_ly).performClick();
		AboutUSActivity about = next(list, AboutUSActivity.class);
		WebView page = (WebView) about.findViewById(R.id.wvAboutus);
		// The shadow records the URL given to the WebView; the page itself is not rendered.
		assertEquals(StandIn.BASE + "aboutus/1001.html", shadowOf(page).getLastLoadedUrl());
	}
}
