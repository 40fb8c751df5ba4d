/*
 * Opens the personal homepage against the signed-in portal and checks what it renders: the profile
 * texts, the avatar, the PhotoAlbum tiles, and whether the edit button shows. Loading is
 * asynchronous, so open() waits until the album has the expected tile count and the avatar has its
 * click listener before any assertion; tests that expect failure wait for a toast instead.
 * Pictures are told apart from placeholders and the add tile by intrinsic width alone. The other
 * test classes in this package reuse text, drawnWidth and open.
 */
package cn.aldetra.usercenter.app.ui;

import static cn.aldetra.usercenter.UserCenterSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.aldetra.context.AppContext;
import cn.aldetra.context.UserInfoContext;
import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.UserCenterSupport;
import cn.aldetra.usercenter.app.component.PhotoAlbum;
import cn.aldetra.usercenter.app.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Portal;

@RunWith(RobolectricTestRunner.class)
public class PersonalHomepageActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Portal portal;

	@Before
	public void signIn() throws Exception {
		// User "1" is signed in with the portal reset before each test, so each test may change
		// that user's photos freely.
		portal = UserCenterSupport.signIn(app, "1");
	}

	/**
	 * The view must be a TextView; any other view makes the cast throw.
	 */
	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Width of what the image view draws: the stand-in's pictures are 60 wide, the placeholders 64. */
	static int drawnWidth(View image) {
		// This throws NullPointerException if the view has no drawable yet, which is why callers
		// wait for loading first.
		return ((ImageView) image).getDrawable().getIntrinsicWidth();
	}

	/** Opens the page and waits for its avatar and its album's tiles (one's own add tile comes once all photos loaded). */
	static PersonalHomepageActivity open(Intent intent, int tiles) {
		// setup() runs create, start and resume, which starts the page's requests; the checks that
		// follow wait for them.
		PersonalHomepageActivity activity = Robolectric.buildActivity(PersonalHomepageActivity.class, intent).setup().get();
		PhotoAlbum album = activity.findViewById(R.id.personal_detail_photoalbum);
		View avatar = activity.findViewById(R.id.personal_detail_thumbnail);
		// The avatar gets its click listener only once loaded, so it serves as a signal that the
		// profile request finished.
		waitUntil(() -> album.getChildCount() == tiles && avatar.hasOnClickListeners());
		return activity;
	}

	@Test
	public void ownPageShowsProfileAvatarAlbumAndEditButton() {
		// The count of 4 is three photos plus the add tile shown on one's own page.
		View page = open(new Intent(app, PersonalHomepageActivity.class), 4).getWindow().getDecorView();

		assertEquals("林晓", text(page, R.id.personal_detail_name));
		assertEquals("2026-07-30 08:15", text(page, R.id.personal_detail_lastlogintime));
		assertEquals("周末去爬山", text(page, R.id.personal_detail_sign));
		assertEquals("03/07/1985", text(page, R.id.personal_detail_birthday));
		assertEquals("工程师", text(page, R.id.personal_detail_job));
		assertEquals("鹭岛软件有限公司", text(page, R.id.personal_detail_workplace));
		assertEquals("13800000001", text(page, R.id.personal_detail_mobilenumber));
		assertEquals("linxiao@example.com", text(page, R.id.personal_detail_email));
		assertEquals("厦门市软件园二期", text(page, R.id.personal_detail_address));
		// A width of 60 means the portal's avatar was drawn, not the placeholder.
		assertEquals(60, drawnWidth(page.findViewById(R.id.personal_detail_thumbnail)));
		PhotoAlbum album = page.findViewById(R.id.personal_detail_photoalbum);
		for (int i = 0; i < 3; i++) {
			assertEquals(60, drawnWidth(album.getChildAt(i)));
		}
		// The last tile is the add tile, drawn 64 wide.
		assertEquals(64, drawnWidth(album.getChildAt(3)));
		assertEquals("编辑资料", text(page, R.id.header_right_button_text));
		// The edit button shows on one's own page; the other tests check that it stays hidden
		// elsewhere.
		assertEquals(View.VISIBLE, page.findViewById(R.id.header_right_button_layout).getVisibility());
	}

	@Test
	public void anotherUidFromTheFeedbackExtraShowsTheirPageWithoutEditing() {
		Bundle user = new Bundle();
		// The bundle carries the fid from AppContext and the uid, under the extra key that
		// Constant provides.
		user.putString("t_fid", AppContext.getFid(app));
		user.putString("uid", "2");
		Intent intent = new Intent(app, PersonalHomepageActivity.class).putExtra(Constant.getUserDetailIntentExtra(app), user);
		// The count of 1 is user 2's single photo; another user's page has no add tile.
		View page = open(intent, 1).getWindow().getDecorView();
		View photo = ((PhotoAlbum) page.findViewById(R.id.personal_detail_photoalbum)).getChildAt(0);
		// A tile can exist before its thumbnail arrives, so this waits until it is drawn 60 wide.
		waitUntil(() -> drawnWidth(photo) == 60);

		assertEquals("陈静", text(page, R.id.personal_detail_name));
		// An empty signature is shown as the noautograph string rather than left blank.
		assertEquals(app.getString(R.string.noautograph), text(page, R.id.personal_detail_sign));
		assertEquals("", text(page, R.id.personal_detail_birthday));
		assertEquals(View.GONE, page.findViewById(R.id.header_right_button_layout).getVisibility());
	}

	@Test
	public void anEmptyOwnAlbumStillOffersTheAddTile() {
		// Removing the seeded photos before opening affects only this test, because the portal is
		// reset before each one.
		portal.user("1").photos.clear();
		PersonalHomepageActivity activity = open(new Intent(app, PersonalHomepageActivity.class), 1);

		assertEquals(64, drawnWidth(((PhotoAlbum) activity.findViewById(R.id.personal_detail_photoalbum)).getChildAt(0)));
		// The flipper shows its child at index 1 even when there are no photos.
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.personal_detail_photosvp)).getDisplayedChild());
	}

	@Test
	public void aThumbnailThatFailsStillLetsTheAlbumFinish() {
		// A photo whose colour cannot be parsed, so the portal cannot give it a thumbnail.
		Portal.Photo broken = new Portal.Photo();
		broken.picid = "104";
		broken.color = "not a colour";
		portal.user("1").photos.add(broken);
		// The count of 5 is four photos plus the add tile, reached despite the broken entry.
		PhotoAlbum album = open(new Intent(app, PersonalHomepageActivity.class), 5).findViewById(R.id.personal_detail_photoalbum);

		assertEquals(60, drawnWidth(album.getChildAt(2)));
		// The broken photo's tile keeps the 64-wide placeholder, while the one before it loaded
		// normally.
		assertEquals(64, drawnWidth(album.getChildAt(3)));
	}

	@Test
	public void aBundleWithoutUidOpensNobodysPage() {
		Bundle user = new Bundle();
		user.putString("t_fid", AppContext.getFid(app));
		Intent intent = new Intent(app, PersonalHomepageActivity.class).putExtra(Constant.getUserDetailIntentExtra(app), user);
		// open() is not used here because no tiles ever arrive for a missing user.
		View page = Robolectric.buildActivity(PersonalHomepageActivity.class, intent).setup().get().getWindow().getDecorView();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("没有这个用户", ShadowToast.getTextOfLatestToast());
		assertNotEquals(View.VISIBLE, page.findViewById(R.id.header_right_button_layout).getVisibility());
	}

	@Test
	public void aRefusedRequestShowsItsMessage() {
		// An "expired" SID makes the portal refuse; setupActivity without extras opens one's own
		// page.
		UserInfoContext.setUserInfoForm(app, UserInfoContext.SID, "expired");
		View page = Robolectric.setupActivity(PersonalHomepageActivity.class).getWindow().getDecorView();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// The name stays empty because nothing from the refused request was applied.
		assertEquals("", text(page, R.id.personal_detail_name));
		assertNotEquals(View.VISIBLE, page.findViewById(R.id.header_right_button_layout).getVisibility());
	}
}
