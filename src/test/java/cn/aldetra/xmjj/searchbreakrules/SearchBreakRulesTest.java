package cn.aldetra.xmjj.searchbreakrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;
import cn.aldetra.xmjj.searchbreakrules.model.impl.CarInfomationDBManager;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchBreakRulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	/** Lets the background threads report to the main looper until done holds (10 s at most). */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	/** Types the plate and VIN and picks the car type (0 big, 1 small, -1 none) as a user does. */
	private static void fill(AddCarActivity activity, String plate, int type, String vin) {
		EditText license = (EditText) activity.findViewById(R.id.etAddCarLicense);
		license.requestFocus();
		license.getText().append(plate);
		if (type >= 0) {
			activity.findViewById(R.id.etAddCarType).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		}
		EditText carVIN = (EditText) activity.findViewById(R.id.etAddCarVIN);
		carVIN.requestFocus();
		carVIN.getText().append(vin);
		license.requestFocus();
	}

	private static void save(Activity activity) {
		activity.findViewById(R.id.header_right_button_layout).performClick();
	}

	private static String popupOf(View errorIcon) {
		errorIcon.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return ((TextView) content.findViewById(R.id.tvErrorPrompt)).getText().toString();
	}

	private void saveCar(String plate, String vin, String type) {
		new CarInfomationDBManager(app).insertRecordWithObject(new CarItem(plate, vin, "厦门", "0", "0", "0", type));
	}

	@Test
	public void addCarChecksPlateVinAndTypeAndTellsWhatIsWrong() {
		AddCarActivity activity = Robolectric.setupActivity(AddCarActivity.class);
		fill(activity, "闽d1234", -1, "A1B2C#");
		View plateError = activity.findViewById(R.id.ivLicenseError);
		View vinError = activity.findViewById(R.id.ivVINError);
		assertEquals(View.VISIBLE, plateError.getVisibility());
		assertEquals(View.VISIBLE, vinError.getVisibility());
		assertEquals(activity.getString(R.string.add_car_license_input_error_prompt), popupOf(plateError));
		assertEquals(activity.getString(R.string.add_car_VIN_input_error_prompt), popupOf(vinError));
		save(activity);
		assertEquals(activity.getString(R.string.add_car_license_input_error_prompt), ShadowToast.getTextOfLatestToast());

		EditText license = (EditText) activity.findViewById(R.id.etAddCarLicense);
		license.getText().append("5");
		assertEquals("闽D12345", license.getText().toString());
		assertEquals(View.GONE, plateError.getVisibility());
		save(activity);
		assertEquals(activity.getString(R.string.add_car_VIN_input_error_prompt), ShadowToast.getTextOfLatestToast());

		EditText vin = (EditText) activity.findViewById(R.id.etAddCarVIN);
		vin.setText("a1b2c3");
		save(activity);
		assertEquals(activity.getString(R.string.add_car_type_input_error_prompt), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	private static AddCarActivity addCar(String plate, int type, String vin) {
		AddCarActivity activity = Robolectric.setupActivity(AddCarActivity.class);
		fill(activity, plate, type, vin);
		save(activity);
		return activity;
	}

	@Test
	public void addCarEndsAsTheServerAnswers() throws Exception {
		saveCar("闽D12345", "A1B2C3", "02");
		AddCarActivity saved = addCar("闽D12345", 1, "A1B2C3");
		waitFor(() -> ShadowToast.showedToast(saved.getString(R.string.add_car_already_exists)));

		AddCarActivity unknown = addCar("闽D99999", 1, "A1B2C3");
		waitFor(() -> ShadowToast.showedToast("查无此车辆"));
		assertFalse(unknown.isFinishing());
		assertFalse(new CarInfomationDBManager(app).queryLicenseIsExist("闽D99999"));

		AddCarActivity clean = addCar("闽DB8888", 0, "778899");
		waitFor(clean::isFinishing);
		assertTrue(ShadowToast.showedToast("该车辆没有违章记录"));
		CarItem car = new CarInfomationDBManager(app).queryItemByLicense("闽DB8888");
		assertEquals("01", car.getCar_type());
		assertEquals("0 0 0", car.getAmerce() + " " + car.getBreak_rules_amount() + " " + car.getScore());
	}
}
