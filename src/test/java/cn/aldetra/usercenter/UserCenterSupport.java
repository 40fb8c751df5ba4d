package cn.aldetra.usercenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import cn.aldetra.context.UserInfoContext;
import cn.aldetra.usercenter.app.entity.EditImageEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Portal;
import standin.StandIn;

/** The user centre's tests: the stand-in's portal, its user signed in as a sign-in would leave it, waiting, images. */
public final class UserCenterSupport {

	/** Starts the stand-in, puts its portal back to the seed and signs the user of that uid in. */
	public static Portal signIn(Context context, String uid) throws IOException {
		StandIn.start();
		Portal portal = Portal.running();
		portal.reset();
		for (Map.Entry<String, String> value : portal.signIn(uid).entrySet()) {
			UserInfoContext.setUserInfoForm(context, value.getKey(), value.getValue());
		}
		EditImageEntity.isPhotoAlbum = false;
		EditImageEntity.isSetImage = false;
		return portal;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Writes a JPEG of one colour, as a camera or a gallery would hold it. */
	public static File writePhoto(File file, int color, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}
}
