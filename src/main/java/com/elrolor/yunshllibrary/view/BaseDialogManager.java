/*
 * Lazily created singleton whose getBuilder returns a new YunBaseDialog.Builder for the given
 * context on every call; it keeps no state of its own.
 */
package com.elrolor.yunshllibrary.view;

import android.content.Context;

public class BaseDialogManager {
    private static BaseDialogManager instance;

    private BaseDialogManager() {
    }

    public static synchronized BaseDialogManager getInstance() {
        if (instance == null) {
            instance = new BaseDialogManager();
        }
        return instance;
    }

    public YunBaseDialog.Builder getBuilder(Context context) {
        return new YunBaseDialog.Builder(context);
    }
}
