package cn.aldetra.usercenter.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.aldetra.usercenter.R;
import cn.aldetra.usercenter.app.entity.EditImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics, as legacy bitmaps keep no pixels through a rotation; the stand-in is not used here. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

	/** Opens the editor on a 40×20 picture, its left half red and its right half blue, for the album. */
	private static EditImageActivity open() {
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// Columns 20 to 39 turn blue, leaving columns 0 to 19 red.
		for (int x = 20; x < 40; x++) {
			for (int y = 0; y < 20; y++) {
				picture.setPixel(x, y, Color.BLUE);
			}
		}
		EditImageEntity.setBitmap(picture);
		// Cleared so the later check that it is true shows the save set it.
		EditImageEntity.isPhotoAlbum = false;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
				.putExtra(EditImageActivity.IS_NOT_PORTRAIT, EditImageEntity.CODE_PHOTOALBUM);
		return Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
	}

	private static void tap(Activity editor, int id, int times) {
		for (int i = 0; i < times; i++) {
			editor.findViewById(id).performClick();
		}
	}

	private static Bitmap shown(Activity editor) {
		// The bitmap the editor actually draws, not the one handed in.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editedimage)).getDrawable()).getBitmap();
	}

	@Test
	public void rotatesBothWaysAndSaveHandsTheRotatedBitmapBack() {
		EditImageActivity editor = open();
		tap(editor, R.id.rl_clock, 1);
		// clockwise the left, red half comes on top
		assertEquals(20, shown(editor).getWidth());
		assertEquals(Color.RED, shown(editor).getPixel(10, 5));

		// Two anticlockwise turns after one clockwise leave a net quarter turn anticlockwise.
		tap(editor, R.id.rl_anticlock, 2);
		tap(editor, R.id.header_right_button_layout, 1);

		// anticlockwise from the start the red half goes to the bottom
		Bitmap saved = EditImageEntity.getBitmap();
		assertEquals(20, saved.getWidth());
		assertEquals(Color.BLUE, saved.getPixel(10, 5));
		// y 35 lies in the lower half of the 20×40 result.
		assertEquals(Color.RED, saved.getPixel(10, 35));
		assertTrue(EditImageEntity.isPhotoAlbum);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void turnsStopAtHalfARound() {
		EditImageActivity editor = open();
		// A third clockwise turn would make it 20 wide again; width 40 shows it stops at 180°,
		// where the blue right half has moved to the left.
		tap(editor, R.id.rl_clock, 3);

		assertEquals(40, shown(editor).getWidth());
		assertEquals(Color.BLUE, shown(editor).getPixel(5, 10));
	}
}
