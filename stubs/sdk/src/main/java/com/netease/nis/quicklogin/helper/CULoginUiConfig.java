// Stand-in for the NetEase quick-login SDK (com.netease.nis.quicklogin.helper): the China Unicom page style; keeps what it is given.
package com.netease.nis.quicklogin.helper;

import com.sdk.base.api.OnCustomViewListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Each setter stores its arguments in a map under its own key and returns this for chaining, so a
 * later call replaces an earlier one; unlike the SDK, where these style the China Unicom login
 * page, nothing here reads them.
 */
public class CULoginUiConfig {
    private final Map<String, Object[]> mValues = new HashMap<>();
    private OnCustomViewListener mOtherLoginListener;

    private CULoginUiConfig keep(String key, Object... values) {
        mValues.put(key, values);
        return this;
    }

    public CULoginUiConfig setNavigationBar(int backgroundColor, int height, int backIconLevel, int titleColor,
                                            boolean hidden, boolean titleHidden, boolean backHidden, boolean transparent) {
        return keep("navigationBar", backgroundColor, height, backIconLevel, titleColor, hidden, titleHidden, backHidden, transparent);
    }

    public CULoginUiConfig setLogo(int logoId, int width, int height, boolean visible, int offsetY) {
        return keep("logo", logoId, width, height, visible, offsetY);
    }

    public CULoginUiConfig setBackground(int backgroundId) {
        return keep("background", backgroundId);
    }

    public CULoginUiConfig setLoginButton(int width, int height, int offsetY, String text, int backgroundId, int textColor) {
        return keep("loginButton", width, height, offsetY, text, backgroundId, textColor);
    }

    public CULoginUiConfig setMobileMaskNumber(int color, int size, int offsetY) {
        return keep("mobileMaskNumber", color, size, offsetY);
    }

    public CULoginUiConfig setBrand(int color, int offsetY, boolean visible) {
        return keep("brand", color, offsetY, visible);
    }

    public CULoginUiConfig setOtherLogin(String text, int color, boolean visible, boolean underline, int offsetY) {
        return keep("otherLogin", text, color, visible, underline, offsetY);
    }

    public CULoginUiConfig setShowProtocolBox(boolean show) {
        return keep("showProtocolBox", show);
    }

    public CULoginUiConfig setOtherLoginListener(OnCustomViewListener listener) {
        mOtherLoginListener = listener;
        return this;
    }

    public CULoginUiConfig setProtocol(int offsetY, int color, int textSize, String name1, String url1,
                                       String name2, String url2, String name3, String url3) {
        return keep("protocol", offsetY, color, textSize, name1, url1, name2, url2, name3, url3);
    }
}
