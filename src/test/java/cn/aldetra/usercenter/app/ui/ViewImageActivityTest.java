/*
 * Tests ViewImageActivity and ViewBigImageFromSmallImageActivity under Robolectric, with user "1"
 * signed in before each test. Each viewer test builds the activity from an intent and takes its
 * single content view through content(). For network images, it first puts a directory at the
 * image's cache path, so the image comes through the download path, and then polls the drawables
 * map until that image's index appears. Gestures go straight to the GestureLoadImage: flings
 * through onFling and multi-finger touches through onTouchEvent. The image matrix is read back
 * after each touch.
 */
package cn.aldetra.usercenter.app.ui;

import static cn.aldetra.usercenter.UserCenterSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.aldetra.context.AppContext;
import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.UserCenterSupport;
import cn.aldetra.usercenter.app.component.GestureLoadImage;
import cn.aldetra.usercenter.app.component.PhotoAlbum;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() throws Exception {
		// Runs before every test, so each viewer opens as user "1"; what signing in sets up is
		// left to UserCenterSupport.
		UserCenterSupport.signIn(app, "1");
	}

	/** The one view that the activity put in its content. */
	private static <T> T content(Activity activity) {
		// The cast is unchecked and erased, so a view of another type fails only where the caller
		// assigns the result, with a ClassCastException. The path takes the content frame's first
		// child and then that child's first child.
		@SuppressWarnings("unchecked")
		T view = (T) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		return view;
	}

	/** A fling from one x to the other, as the gesture detector reports it. */
	private static void swipe(GestureLoadImage images, float fromX, float toX) {
		// Down at fromX and up at toX 100 ms later, both at y 200. The x velocity is ten times the
		// distance, so 300 to 100 gives -2000. Calling onFling directly leaves the gesture
		// detector's own thresholds out, so only the fling handler decides.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0);
		MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 200, 0);
		images.onFling(down, up, (toX - fromX) * 10, 0);
	}

	/**
	 * The viewer first tries the cache file of the image, which it creates empty: a device decodes nothing from it,
	 * deletes it and downloads, but legacy graphics make up a picture. An empty directory in its place can't be
	 * read either and takes the device's path.
	 */
	private File unreadableCacheFile(Intent viewer, int image) {
		// The cache file follows from the URL at that index of NETWORK_IMAGES_URL, so this must
		// get the same intent the viewer is started with.
		File file = AppContext.getImageCacheFile(app, viewer.getStringArrayExtra(ViewImageActivity.NETWORK_IMAGES_URL)[image]);
		// Deleting comes first because mkdir creates nothing where a file already stands.
		file.delete();
		file.mkdir();
		return file;
	}

	private int shownWidth(GestureLoadImage images) {
		// Throws a ClassCastException if the current child is not an ImageView, and a
		// NullPointerException if it has no drawable yet, so callers wait for the image first.
		return ((ImageView) images.getCurrentView()).getDrawable().getIntrinsicWidth();
	}

	@Test
	public void aTappedPhotoOpensOnItsBigImageWithProgressAndSwipes() {
		// The album's second child, index 1, is tapped, and the intent it starts is taken from the
		// shadow rather than launched.
		PersonalHomepageActivity page = PersonalHomepageActivityTest.open(new Intent(app, PersonalHomepageActivity.class), 4);
		((PhotoAlbum) page.findViewById(R.id.personal_detail_photoalbum)).getChildAt(1).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra(ViewImageActivity.IMAGE_ITEM, -1));
		// Only images 1 and 2, the ones this test shows, get a blocked cache path. The check that
		// downloaded is non-empty afterwards shows that a download wrote to this path.
		File downloaded = unreadableCacheFile(intent, 1);
		unreadableCacheFile(intent, 2);
		GestureLoadImage images = content(Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get());
		// Polls until index 1 has a drawable, which is put in the map when that image has loaded.
		waitUntil(() -> images.drawables.containsKey(1));

		assertEquals(1, images.getDisplayedChild());
		assertEquals(240, shownWidth(images));
		assertTrue(downloaded.length() > 0);
		// The shown view's progress maximum must equal the downloaded file's size in bytes.
		assertEquals(downloaded.length(), ((GestureLoadImage.InlayImageView) images.getCurrentView()).getmMaxProgress());

		// A right-to-left fling advances one image, to index 2, which then has to load like index
		// 1.
		swipe(images, 300, 100);
		waitUntil(() -> images.drawables.containsKey(2));
		assertEquals(2, images.getDisplayedChild());
		assertEquals(240, shownWidth(images));
		// Flinging back needs no wait, because index 1's drawable is already in the map.
		swipe(images, 100, 300);
		assertEquals(1, images.getDisplayedChild());
	}

	/** The viewer opened with one network image and no local ones, once that image has loaded. */
	private GestureLoadImage openNetworkImageAlone() {
		// No IMAGE_ITEM extra is given, and the test waits on index 0, the only image.
		Intent intent = new Intent(app, ViewImageActivity.class)
				.putExtra(ViewImageActivity.NETWORK_IMAGES_URL, new String[] { StandIn.BASE + "attachment/album/102_big" });
		unreadableCacheFile(intent, 0);
		GestureLoadImage images = content(Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get());
		waitUntil(() -> images.drawables.containsKey(0));
		return images;
	}

	@Test
	public void networkImagesAloneAreShown() {
		GestureLoadImage images = openNetworkImageAlone();

		assertEquals(240, shownWidth(images));
		// Draws the shown view onto a 320 by 470 bitmap; the test passes if drawing throws
		// nothing.
		images.getCurrentView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
	}

	/** A touch with the fingers at these x, all at y 240. */
	private static float[] touch(GestureLoadImage images, int action, float... xs) {
		// Pointer ids run from 0 in the order of xs, so a later call with fewer xs drops the
		// highest ids.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 240;
		}
		// The event uses precision 1 and zero device id, edge flags, source and flags. The nine
		// matrix values are read right after the event, so each call returns the state that event
		// left.
		images.onTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		float[] values = new float[9];
		((ImageView) images.getCurrentView()).getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void aPinchedImageKeepsItsZoomWhenOneFingerDragsOn() {
		GestureLoadImage images = openNetworkImageAlone();
		// Fingers 100 px apart (100 and 200) spread to 200 px apart (50 and 250), doubling their
		// distance. Then the second finger lifts and the remaining one moves from 50 to 60. The
		// scale from the pinch must survive the lift, and the drag must shift the image by exactly
		// those 10 px.
		touch(images, MotionEvent.ACTION_DOWN, 100);
		touch(images, MotionEvent.ACTION_POINTER_2_DOWN, 100, 200);
		float[] pinched = touch(images, MotionEvent.ACTION_MOVE, 50, 250);
		touch(images, MotionEvent.ACTION_POINTER_2_UP, 50, 250);
		float[] dragged = touch(images, MotionEvent.ACTION_MOVE, 60);

		assertEquals(pinched[Matrix.MSCALE_X], dragged[Matrix.MSCALE_X], 0.001f);
		assertEquals(pinched[Matrix.MTRANS_X] + 10, dragged[Matrix.MTRANS_X], 0.001f);
	}

	@Test
	public void viewBigImageFromSmallImageShowsTheFileAtThePath() throws Exception {
		// The 50 passed to writePhoto must come back as the drawable's intrinsic width. The
		// picture is handed to the activity only by its path.
		File picture = UserCenterSupport.writePhoto(new File(app.getCacheDir(), "big.jpg"), Color.YELLOW, 50, 40);
		Intent intent = new Intent(app, ViewBigImageFromSmallImageActivity.class)
				.putExtra(ViewBigImageFromSmallImageActivity.BIG_IMG_FILE_PATH, picture.getPath());
		ImageView image = content(Robolectric.buildActivity(ViewBigImageFromSmallImageActivity.class, intent).setup().get());

		assertEquals(50, image.getDrawable().getIntrinsicWidth());
	}
}
