/*
 * Shows a short toast of the given text in the given context.
 */
package cn.aldetra.utilpackage;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
