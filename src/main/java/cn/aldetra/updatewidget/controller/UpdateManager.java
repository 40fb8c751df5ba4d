/*
 * Asks a remote endpoint for a newer build, and after the user agrees, downloads the APK and
 * offers to install it. Network work runs on plain background threads. Every result returns
 * through mHandler, so dialogs and the toast are touched only on the handler's thread. Control
 * runs update, then askUpdate, then download with copy, then askInstall. failed catches any
 * exception from either background thread. mProgressDialog is shared by download, the progress
 * posts in copy, and failed.
 */
package cn.aldetra.updatewidget.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import cn.aldetra.context.AppContext;
import cn.aldetra.network.http.util.HttpUtil;
import cn.aldetra.parse.gson.GsonUtil;
import cn.aldetra.updatewidget.R;
import cn.aldetra.utilpackage.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：后台向服务器询问 VERSION_UPDATE_URL?ptfid=PT_FID&key=MEDP_UPDATE_KEY，
 * 服务器回复 {"versionCode":2,"versionName":"1.1","apkUrl":"http://..."}；
 * 比已安装的版本（清单的versionCode）新就询问用户，同意后把APK下载到指定文件夹并显示进度，
 * 下载完提示安装。任何一步失败都提示 update_failed。
 */
public class UpdateManager {

	private Activity mActivity;
	/** APK存放的文件夹：项目名是SD卡下的文件夹，缓存路径是完整路径 */
	private File mFolder;
	/**
	 * new Handler() binds to the looper of the thread that constructs this object, so construction
	 * must happen on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialog mProgressDialog;

	/** 服务器回复的最新版本 */
	private static class Version {
		int versionCode;
		String versionName;
		String apkUrl;
	}

	public UpdateManager(Activity activity, String folder) {
		mActivity = activity;
		File dir = new File(folder);
		// An absolute path is used as is. A relative one such as "myapp/apk" is resolved under the
		// external storage root.
		mFolder = dir.isAbsolute() ? dir : new File(Environment.getExternalStorageDirectory(), folder);
	}

	/**
	 * 检查更新
	 * @param ptfid 项目编号
	 */
	public void update(String ptfid) {
		final String url = mActivity.getString(R.string.VERSION_UPDATE_URL) + "?ptfid=" + ptfid + "&key="
				+ AppContext.getUpdateKey(mActivity);
		new Thread() {
			@Override
			public void run() {
				try {
					final Version version = GsonUtil.fromJson(HttpUtil.getStrFromHttp(url), Version.class);
					// A reply without apkUrl counts as a failure, so the user sees update_failed
					// instead of a dialog offering a download that cannot work.
					if (version == null || version.apkUrl == null) {
						throw new IOException("版本信息不完整");
					}
					// Only the integer versionCode is compared; versionName is just shown. An
					// equal or older code ends silently, with no dialog and no toast.
					int installed = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
					if (version.versionCode > installed) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								askUpdate(version);
							}
						});
					}
				} catch (Exception e) {
					// Catches any exception, including parse errors and NameNotFoundException, so
					// a failed check ends in the update_failed toast.
					failed(e);
				}
			}
		}.start();
	}

	private void askUpdate(final Version version) {
		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.update_title)
				.setMessage(mActivity.getString(R.string.update_new_version, version.versionName))
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(version.apkUrl);
					}
				})
				.setNegativeButton(R.string.update_not_now, null)
				.show();
	}

	/**
	 * 下载APK，进度按百分比显示
	 */
	private void download(final String apkUrl) {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setTitle(R.string.update_updating);
		mProgressDialog.setMessage(mActivity.getString(R.string.update_downloadingAPK));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the dialog stays up until the download posts its result or failed
		// dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		final File apk = new File(mFolder, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
		new Thread() {
			@Override
			public void run() {
				try {
					// The result is ignored; if the folder is still missing, FileOutputStream
					// throws and failed handles it.
					mFolder.mkdirs();
					// copy closes this output stream itself, also on failure.
					copy(apkUrl, new FileOutputStream(apk));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Dismissed before the install dialog opens, so only one dialog is on
							// screen.
							mProgressDialog.dismiss();
							askInstall(apk);
						}
					});
				} catch (Exception e) {
					failed(e);
				}
			}
		}.start();
	}

	private void askInstall(final File apk) {
		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.update_title)
				.setMessage(R.string.update_dialog_installAPK)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The package-archive MIME type lets the system installer handle the file
						// URI.
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						mActivity.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/**
	 * 把url的内容写入out，并在进度框里报告百分比
	 */
	private void copy(String url, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 aborts with an IOException that carries the URL and the
			// code.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " : " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			// The length is -1 when the server sends none; then no progress is posted and the bar
			// stays at 0.
			int length = connection.getContentLength();
			byte[] buffer = new byte[4096];
			int count = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				count += read;
				if (length > 0) {
					// Multiplying as long keeps count * 100 from overflowing int for files over
					// about 21 MB. Example: 3,000,000 of 12,000,000 bytes gives 25.
					final int percent = (int) (count * 100L / length);
					// One post per chunk read; each Runnable captures its own percent value.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.setProgress(percent);
						}
					});
				}
			}
		} finally {
			out.close();
			connection.disconnect();
		}
	}

	/**
	 * Called from background threads, so only the UI work is posted. mProgressDialog is null when
	 * the check fails before any download has started.
	 */
	private void failed(Exception e) {
		e.printStackTrace();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				ToastUtil.showToast(mActivity, mActivity.getString(R.string.update_failed));
			}
		});
	}
}
