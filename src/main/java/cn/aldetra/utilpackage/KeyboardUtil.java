/*
 * Shows, hides and detects the soft keyboard for an activity. Show and hide go through
 * InputMethodManager, and detection compares the window's visible frame with the decor view's
 * height, returning one of the two string constants.
 */
package cn.aldetra.utilpackage;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static final String KEYBOARD_HIDE = "keyboard_hide";
    public static final String KEYBOARD_SHOW = "keyboard_show";

    /**
     * 显示键盘
     * @param activity
     */
    public static void showKeyboard(Activity activity) {
	InputMethodManager m = (InputMethodManager) activity.getBaseContext()
		.getSystemService(Activity.INPUT_METHOD_SERVICE);
	// toggleSoftInput flips the current state, so calling this while the keyboard is open closes
	// it.
	m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
	InputMethodManager manager = (InputMethodManager)activity.getBaseContext()
		.getSystemService(Activity.INPUT_METHOD_SERVICE); 
	// Needs a focused view, whose window token tells the manager which window's keyboard to hide.
	manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 判断键盘样式
     * @param activity
     * @return
     */
    public static String checkKeyboardStatus(Activity activity) {
	String re_status = KEYBOARD_HIDE;
	View v = activity.getWindow().peekDecorView();
	// Before the decor view exists or is attached to a window, the keyboard is reported hidden.
	if (v != null && v.getWindowToken() != null) {
	    // The keyboard covers the bottom of the window, so less of the window stays visible.
	    Rect visible = new Rect();
	    v.getWindowVisibleDisplayFrame(visible);
	    // More than a quarter hidden counts as shown: a height of 1920 with a visible bottom of
	    // 1100 leaves 820, over 480, so KEYBOARD_SHOW.
	    if (v.getHeight() - visible.bottom > v.getHeight() / 4)
		re_status = KEYBOARD_SHOW;
	} else {
	    re_status = KEYBOARD_HIDE;
	}
	return re_status;
    }
}
