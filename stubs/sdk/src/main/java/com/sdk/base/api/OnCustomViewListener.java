// Stand-in for the China Unicom sign-in SDK (com.sdk.base.api): the click callback of a custom view on its page.
package com.sdk.base.api;

import android.view.View;

import com.sdk.mobile.handler.UiHandler;

public interface OnCustomViewListener {
    void onClick(View view, UiHandler handler);
}
