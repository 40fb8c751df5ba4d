package cn.aldetra.usercenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import cn.aldetra.context.UserInfoContext;
import cn.aldetra.usercenter.app.entity.EditImageEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.Portal;
import standin.StandIn;

/** The user centre's tests: the stand-in's portal, its user signed in as a sign-in would leave it, waiting, images. */
public final class UserCenterSupport {

	/** Starts the stand-in, puts its portal back to the seed and signs the user of that uid in. */
	public static Portal signIn(Context context, String uid) throws IOException {
		StandIn.start();
		Portal portal = Portal.running();
		// Puts the portal back to its seed first, so photos, profiles or avatars changed by an
		// earlier test don't carry into this one.
		portal.reset();
		// Every value the portal hands back for the sign-in goes into the user info form, where
		// the app reads a signed-in user from.
		for (Map.Entry<String, String> value : portal.signIn(uid).entrySet()) {
			UserInfoContext.setUserInfoForm(context, value.getKey(), value.getValue());
		}
		// These flags are static and outlive an activity, so a test would otherwise start with
		// whatever an earlier one left set.
		EditImageEntity.isPhotoAlbum = false;
		EditImageEntity.isSetImage = false;
		return portal;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitUntil(BooleanSupplier condition) {
		// A wall-clock deadline, since the awaited work may run off the main thread and idling the
		// looper alone need not finish it.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idle first so results posted back to the main looper have run before the condition
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition that holds right at the deadline still
			// passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupted wait fails the test rather than returning as if the condition
				// held.
				throw new AssertionError(e);
			}
		}
	}

	/** Writes a JPEG of one colour, as a camera or a gallery would hold it. */
	public static File writePhoto(File file, int color, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The file must have a parent directory; a parent that already exists is fine.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/**
	 * The system's media store as far as the app meets it: a file handed to the camera is scanned to a
	 * content Uri (as Android does for apps targeting below 30), and a picture's Uri answers its DATA path.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * A path's index in this list is the id in its Uri, so paths are never removed or
		 * reordered.
		 */
		private final List<String> paths = new ArrayList<String>();

		public static MediaStoreProvider register() {
			ProviderInfo info = new ProviderInfo();
			info.authority = MediaStore.AUTHORITY;
			return Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
		}

		/** The Uri under which the gallery hands out the picture at that path. */
		public Uri add(String path) {
			paths.add(path);
			// The first path added gets id 0, the third id 2.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() - 1);
		}

		public String path(Uri uri) {
			// Only a Uri made by add resolves; any other id is not in the list.
			return paths.get((int) ContentUris.parseId(uri));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Whatever the method, the argument is taken as a path and answered with a new Uri
			// under EXTRA_STREAM, as a scan would.
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Only the DATA column is offered, whatever projection is asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path(uri) });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
