/*
 * Exercises adding photos to, and deleting them from, one's own homepage album end to end against
 * the portal. Before each test user "1" is signed in, external storage is mounted, the media store
 * provider is registered and the page is open with four tiles: three photos and the add tile. An
 * add goes add tile, source dialog, camera or gallery result, EditImageActivity, then the page's
 * upload; a delete goes long press, then dialog item 1. Each test waits for the tile count to
 * change, then compares the tiles, the portal's photo list and the decoded size of the stored
 * image.
 */
package cn.aldetra.usercenter.app.ui;

import static cn.aldetra.usercenter.UserCenterSupport.waitUntil;
import static cn.aldetra.usercenter.app.ui.PersonalHomepageActivityTest.drawnWidth;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.aldetra.context.UserInfoContext;
import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.UserCenterSupport;
import cn.aldetra.usercenter.app.component.PhotoAlbum;
import cn.aldetra.usercenter.app.entity.EditImageEntity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Portal;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Portal portal;
	private PersonalHomepageActivity page;
	private PhotoAlbum album;
	private UserCenterSupport.MediaStoreProvider media;

	@Before
	public void openOwnPage() throws Exception {
		portal = UserCenterSupport.signIn(app, "1");
		// Must be set before the camera is chosen; withoutAnSdCardTheCameraIsNotStarted overrides
		// it afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered before any camera or gallery step so that their Uris resolve to file paths.
		media = UserCenterSupport.MediaStoreProvider.register();
		page = PersonalHomepageActivityTest.open(new Intent(app, PersonalHomepageActivity.class), 4);
		album = page.findViewById(R.id.personal_detail_photoalbum);
	}

	/** Taps the add tile and picks the dialog's item: 0 camera, 1 gallery; returns what was started. */
	private Intent addFrom(int source) {
		// The add tile is always the last child, whatever the number of photos.
		album.getChildAt(album.getChildCount() - 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		return shadowOf(page).getNextStartedActivityForResult().intent;
	}

	/** The picture went through the image editor (saved unrotated) back to the page, which uploads it. */
	private void editAndUpload() {
		// After a camera or gallery result, the page starts the editor for result.
		Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
		Activity editor = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
		editor.findViewById(R.id.header_right_button_layout).performClick();
		assertTrue(editor.isFinishing());
		// The result carries no data: the edited bitmap reaches the page through EditImageEntity,
		// which the editor's save filled.
		shadowOf(page).receiveResult(edit, Activity.RESULT_OK, null);
	}

	private int[] storedPhotoSize(int index) throws Exception {
		// Indexes the portal's photo list in upload order and decodes the JPEG bytes it stored.
		byte[] image = portal.user("1").photos.get(index).image;
		BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(image));
		return new int[] { decoded.getWidth(), decoded.getHeight() };
	}

	/** Takes a photo with the camera, written where the camera was told to write it, and hands it to the page. */
	private void takePhoto(int width, int height) throws Exception {
		// Item 0 of the add dialog is the camera.
		Intent camera = addFrom(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		UserCenterSupport.writePhoto(new File(media.path(output)), Color.MAGENTA, width, height);
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void aCameraPhotoIsEditedUploadedAndAppears() throws Exception {
		takePhoto(80, 60);
		editAndUpload();
		// The count of 5 is four photos plus the add tile once the upload succeeds.
		waitUntil(() -> album.getChildCount() == 5);

		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The new photo takes index 3 and the add tile moves to 4.
		assertEquals(80, drawnWidth(album.getChildAt(3)));
		assertEquals(64, drawnWidth(album.getChildAt(4)));
		assertEquals(4, portal.user("1").photos.size());
		// A photo of 80×60 is under the sampling threshold and is stored at full size.
		assertArrayEquals(new int[] { 80, 60 }, storedPhotoSize(3));
	}

	@Test
	public void aGalleryPictureIsSampledDownBeforeItIsUploaded() throws Exception {
		// The file lives in the cache directory; media.add below turns its path into the Uri the
		// gallery would return.
		File picture = UserCenterSupport.writePhoto(new File(app.getCacheDir(), "gallery.jpg"), Color.CYAN, 1200, 900);
		Intent gallery = addFrom(1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(media.add(picture.getPath())));
		editAndUpload();
		waitUntil(() -> album.getChildCount() == 5);

		// 1200×900 is over 250000 pixels, and so is 600×450: it is decoded at a quarter
		assertArrayEquals(new int[] { 300, 225 }, storedPhotoSize(3));
	}

	@Test
	public void aRefusedUploadLeavesTheAlbumAsItWas() throws Exception {
		// A stale form hash makes the portal refuse the upload.
		UserInfoContext.setUserInfoForm(app, UserInfoContext.FORMHASH, "stale");
		takePhoto(80, 60);
		editAndUpload();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// The count is still 4, with the add tile at index 3 and three photos on the portal, so a
		// refused upload adds nothing on either side.
		assertEquals(4, album.getChildCount());
		assertEquals(64, drawnWidth(album.getChildAt(3)));
		assertEquals(3, portal.user("1").photos.size());
	}

	@Test
	public void withoutAnSdCardTheCameraIsNotStarted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Child 3 is the add tile of the four opened in setup.
		album.getChildAt(3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		assertEquals(app.getString(R.string.noSDCard), ShadowToast.getTextOfLatestToast());
		// A null here means no camera activity was started.
		assertNull(shadowOf(page).getNextStartedActivityForResult());
	}

	@Test
	public void aPhotoAddedAfterTheLastIsDeletedIsUploadedAndShown() throws Exception {
		// Keeps only the first photo, then reopens the page and replaces the page and album fields
		// so that the helpers act on the new page.
		portal.user("1").photos.subList(1, 3).clear();
		page = PersonalHomepageActivityTest.open(new Intent(app, PersonalHomepageActivity.class), 2);
		album = page.findViewById(R.id.personal_detail_photoalbum);
		// Long-pressing the only photo and choosing item 1 deletes it, leaving just the add tile.
		album.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> album.getChildCount() == 1);

		takePhoto(80, 60);
		editAndUpload();
		waitUntil(() -> album.getChildCount() == 2);

		// After the last photo was deleted, the new one lands at index 0, ahead of the add tile.
		assertEquals(80, drawnWidth(album.getChildAt(0)));
		assertEquals(1, portal.user("1").photos.size());
		assertArrayEquals(new int[] { 80, 60 }, storedPhotoSize(0));
	}

	@Test
	public void longPressDeletesAPhotoHereAndOnThePortal() {
		// Deletes the second of the three seeded photos.
		album.getChildAt(1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> album.getChildCount() == 3);

		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		List<String> left = new ArrayList<String>();
		for (Portal.Photo photo : portal.user("1").photos) {
			left.add(photo.picid);
		}
		// The remaining picids keep their order.
		assertEquals(Arrays.asList("101", "103"), left);
		// The app's shared EditImageEntity.list shifted too, so index 1 now holds the photo that
		// was third.
		assertEquals("103", EditImageEntity.list.get(1).getPicid());
	}
}
