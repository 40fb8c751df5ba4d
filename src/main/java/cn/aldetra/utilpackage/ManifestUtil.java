/*
 * Reads a string meta-data value by key from this app's manifest application entry.
 */
package cn.aldetra.utilpackage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/*****
 * 类名：ManifestUtil<br />
 * 功能：读取AndroidManifest.xml中application的meta-data信息<br />
 *****/
public class ManifestUtil {

	public static String getUpdateKey(Context mContext, String key) {
		String re_value = null;
		try {
			ApplicationInfo info = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			re_value = info.metaData.getString(key);
		} catch (Exception e) {
			// Any failure, including an absent meta-data bundle, is printed and null is returned.
			e.printStackTrace();
		}
		return re_value;
	}
}
