/*
 * Shows or hides the soft keyboard through InputMethodManager. hideKeyboard takes a touch event
 * and hides the keyboard only when the touch falls outside the given field.
 */
package com.elrolor.yunshllibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtil {

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as implicit rather than an explicit user request.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for this to hide
        // anything.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 触摸点落在 editText 之外时收起软键盘
     */
    public static void hideKeyboard(MotionEvent ev, EditText editText, Activity activity) {
        int[] location = new int[2];
        editText.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        // Compares raw screen coordinates with the field's on-screen box, edges included. For a
        // field at (100, 400) sized 500 x 120, a touch at (650, 450) is outside because 650 > 600.
        boolean inside = x >= location[0] && x <= location[0] + editText.getWidth()
                && y >= location[1] && y <= location[1] + editText.getHeight();
        if (!inside) {
            hideSoftInput(activity, editText);
        }
    }
}
