/*
 * Drives the profile edit form under Robolectric against the portal that UserCenterSupport.signIn
 * resets and signs in before every test, then checks both the form's widgets and what the portal
 * stored. The form is opened either from the homepage's edit button, so its intent carries what
 * the page loaded, or through form() with a hand-built intent. Saving runs asynchronously, so each
 * test clicks the header button and then polls with waitUntil, for the activity to finish or for a
 * toast, before reading the portal. The portrait test also registers MediaStoreProvider so the
 * camera's output Uri maps to a file path, and passes the photo through EditImageActivity before
 * saving.
 */
package cn.aldetra.usercenter.app.ui;

import static cn.aldetra.usercenter.UserCenterSupport.waitUntil;
import static cn.aldetra.usercenter.app.ui.PersonalHomepageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.aldetra.context.UserInfoContext;
import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.UserCenterSupport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Portal;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

	/**
	 * The Robolectric application, used as the Context for sign-in, for building intents and for
	 * reading string resources.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private Portal portal;

	@Before
	public void signIn() throws Exception {
		// User "1" is signed in before each test, so the values asserted after opening from the
		// homepage are that user's seeded profile.
		portal = UserCenterSupport.signIn(app, "1");
	}

	/** Opens the form; Robolectric's activity reports the focus, which the platform reads from the window. */
	private static ActivityController<EditUserInfoActivity> open(Intent intent) {
		ActivityController<EditUserInfoActivity> controller = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup();
		// This runs after setup(), once the layout exists and a view inside the decor holds focus.
		shadowOf(controller.get()).setCurrentFocus(controller.get().getWindow().getDecorView().findFocus());
		return controller;
	}

	/** The form as the homepage opens it, with the fields these tests need. */
	private ActivityController<EditUserInfoActivity> form() {
		// Only these extras are set, so every other field opens with whatever the activity does
		// when its extra is absent.
		return open(new Intent(app, EditUserInfoActivity.class).putExtra("uid", "1").putExtra("sex", "1").putExtra("sign", "")
				.putExtra("job", "工程师"));
	}

	@Test
	public void theFormOpensFilledFromTheHomepageAndSaving() {
		// The count of 4 is user 1's three photos plus the add tile. Opening the page first lets
		// the edit intent carry the profile that the page loaded.
		PersonalHomepageActivity page = PersonalHomepageActivityTest.open(new Intent(app, PersonalHomepageActivity.class), 4);
		page.findViewById(R.id.header_right_button_layout).performClick();
		// The same intent is used to open the form and is later handed back to the page with the
		// result, so the page sees its own request answered.
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		EditUserInfoActivity edit = open(intent).get();
		View form = edit.getWindow().getDecorView();
		assertEquals("工程师", text(form, R.id.etJob_content));
		assertEquals("鹭岛软件有限公司", text(form, R.id.etComyany_content));
		assertEquals("厦门市软件园二期", text(form, R.id.etCompanyAddress_content));
		assertEquals("13800000001", text(form, R.id.etMobile_content));
		assertEquals("13900000002", text(form, R.id.etMobile2_content));
		assertEquals("linxiao@example.com", text(form, R.id.etEmail_content));
		assertEquals("周末去爬山", text(form, R.id.etSign));
		assertEquals("03/07/1985", text(form, R.id.tvBirthday_content));
		assertTrue(((RadioButton) edit.findViewById(R.id.rbrgMale)).isChecked());

		edit.findViewById(R.id.rlBirthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(1985, picker.getDatePicker().getYear());
		// DatePicker months are zero-based, so 2 here is the "03" in the label above.
		assertEquals(2, picker.getDatePicker().getMonth());
		assertEquals(7, picker.getDatePicker().getDayOfMonth());
		// Month 11 is December, which the label shows as 12/24/1990 and the portal stores as
		// birthmonth 12.
		picker.updateDate(1990, 11, 24);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date-set callback that the click posted, before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12/24/1990", text(form, R.id.tvBirthday_content));
		edit.findViewById(R.id.rbrgFemale).performClick();
		((EditText) edit.findViewById(R.id.etJob_content)).setText("项目经理");
		edit.findViewById(R.id.header_right_button_layout).performClick();
		// The save request is asynchronous; waitUntil keeps idling the main looper until the
		// activity calls finish().
		waitUntil(edit::isFinishing);

		assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		Map<String, String> profile = portal.user("1").profile;
		assertEquals("项目经理", profile.get("position"));
		// The value changed from the seed because female was tapped above.
		assertEquals("2", profile.get("gender"));
		// The three birthday parts are joined with "/" so that one assertion covers all of them;
		// the month is stored one-based.
		assertEquals("1990/12/24", profile.get("birthyear") + "/" + profile.get("birthmonth") + "/" + profile.get("birthday"));
		// The address and the second mobile were not touched, yet the portal still holds them, so
		// saving sends unedited fields back rather than blanking them.
		assertEquals("厦门市软件园二期", profile.get("companyaddress"));
		assertEquals("13900000002", profile.get("mobile2"));

		// Handing RESULT_OK back to the page makes it reload; the wait polls until the job label
		// shows the new value.
		shadowOf(page).receiveResult(intent, Activity.RESULT_OK, null);
		waitUntil(() -> text(page.getWindow().getDecorView(), R.id.personal_detail_job).equals("项目经理"));
		assertEquals("12/24/1990", text(page.getWindow().getDecorView(), R.id.personal_detail_birthday));
	}

	@Test
	public void theSignatureStopsAtSixtyCharacters() {
		// form() is enough here because the limit belongs to the signature field itself, not to
		// the loaded profile.
		EditText sign = form().get().findViewById(R.id.etSign);
		// There are 61 single-character inserts at the cursor: the first 60 fill the field, and
		// the 61st is dropped while the toast is shown.
		for (int i = 0; i < 61; i++) {
			sign.getText().insert(sign.getSelectionStart(), "字");
		}
		assertEquals(60, sign.length());
		assertEquals("您输入的签名已超过限制！限60个字", ShadowToast.getTextOfLatestToast());

		sign.setSelection(10);
		// An insert into the middle of a full field is dropped as well; indexOf returning -1 shows
		// that the character landed nowhere.
		sign.getText().insert(10, "多");
		assertEquals(60, sign.length());
		assertEquals(-1, sign.getText().toString().indexOf('多'));

		// Deleting 2 characters leaves 58. Pasting 5 characters at 20 then keeps only the first 2,
		// so position 22 is the old text again, the length is back to 60 and the cursor stops
		// right after the kept part.
		sign.getText().delete(0, 2);
		sign.setSelection(20);
		sign.getText().insert(20, "粘贴的三字");
		assertEquals(60, sign.length());
		assertEquals("粘贴字", sign.getText().toString().substring(20, 23));
		assertEquals(22, sign.getSelectionStart());
	}

	@Test
	public void savingWithoutPickingKeepsAnEmptyBirthdayEmpty() throws Exception {
		// Signing in user "2" replaces the session and portal set up by @Before; on that user's
		// own page the album holds one photo plus the add tile, hence 2.
		portal = UserCenterSupport.signIn(app, "2");
		PersonalHomepageActivity page = PersonalHomepageActivityTest.open(new Intent(app, PersonalHomepageActivity.class), 2);
		page.findViewById(R.id.header_right_button_layout).performClick();
		EditUserInfoActivity edit = open(shadowOf(page).getNextStartedActivityForResult().intent).get();
		assertEquals("", text(edit.getWindow().getDecorView(), R.id.tvBirthday_content));
		edit.findViewById(R.id.rlBirthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// With no stored birthday, the picker starts at the current year instead of a saved one.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getDatePicker().getYear());
		// Cancelling sets no date, so the label stays empty for the save.
		picker.cancel();
		edit.findViewById(R.id.header_right_button_layout).performClick();
		waitUntil(edit::isFinishing);

		Map<String, String> profile = portal.user("2").profile;
		// An empty birthday reaches the portal as zero in all three parts, not as the picker's
		// starting date.
		assertEquals("0/0/0", profile.get("birthyear") + "/" + profile.get("birthmonth") + "/" + profile.get("birthday"));
	}

	@Test
	public void aNewPortraitFromTheCameraIsUploadedWithTheProfile() throws Exception {
		// The camera choice needs mounted external storage; without it the app only shows the
		// noSDCard toast, as PhotoAlbumTest checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered before the camera is chosen, so the Uri the app puts in EXTRA_OUTPUT comes
		// from this provider and can be turned back into a path.
		UserCenterSupport.MediaStoreProvider media = UserCenterSupport.MediaStoreProvider.register();
		ActivityController<EditUserInfoActivity> controller = form();
		EditUserInfoActivity edit = controller.get();
		edit.findViewById(R.id.llUploadPortrait).performClick();
		// Item 0 of the portrait dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 90×70 JPEG where the app told the camera to write, as a real camera would.
		UserCenterSupport.writePhoto(new File(media.path(output)), Color.GREEN, 90, 70);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		// After the camera result the form starts the image editor; saving there without rotating
		// hands the bitmap back through EditImageEntity.
		Activity editor = Robolectric.buildActivity(EditImageActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		editor.findViewById(R.id.header_right_button_layout).performClick();
		// The form is cycled through stop and resume, as it would be when the editor finishes, and
		// only then shows the edited picture; a width of 90 means the unrotated camera picture.
		controller.pause().stop().restart().start().resume();
		assertEquals(90, ((ImageView) edit.findViewById(R.id.ivPortrait)).getDrawable().getIntrinsicWidth());

		edit.findViewById(R.id.header_right_button_layout).performClick();
		// Both conditions are needed, because the form finishing alone does not show that the
		// avatar reached the portal.
		waitUntil(() -> edit.isFinishing() && portal.avatarQueue.contains("1"));

		assertEquals(app.getString(R.string.updateSuccess), ShadowToast.getTextOfLatestToast());
		// The result intent carries the avatar address for uid 1 at middle size, which the caller
		// can show without asking the portal again.
		assertEquals("http://127.0.0.1:18080/uc_server/avatar.php?uid=1&size=middle",
				shadowOf(edit).getResultIntent().getStringExtra("avatar"));
		// Decodes the bytes the portal stored; a width of 90 shows the avatar went up at the
		// camera's size.
		BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(portal.user("1").avatar));
		assertEquals(90, avatar.getWidth());
	}

	@Test
	public void aRefusedSaveKeepsTheFormOpenWithTheMessage() {
		// An "expired" SID makes the portal refuse the save.
		UserInfoContext.setUserInfoForm(app, UserInfoContext.SID, "expired");
		EditUserInfoActivity edit = form().get();
		((EditText) edit.findViewById(R.id.etJob_content)).setText("项目经理");
		edit.findViewById(R.id.header_right_button_layout).performClick();
		// The activity does not finish on refusal, so the wait is for any toast instead.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The portal still holds the seeded position, so nothing of the refused save was stored.
		assertEquals("工程师", portal.user("1").profile.get("position"));
	}
}
