// Stand-in for the NetEase quick-login SDK (com.netease.nis.quicklogin.helper): the China Mobile page style; keeps its theme.
package com.netease.nis.quicklogin.helper;

import com.cmic.sso.sdk.AuthThemeConfig;

public class CMLoginUiConfig {
    private AuthThemeConfig mAuthThemeConfig;

    public CMLoginUiConfig setAuthThemeConfig(AuthThemeConfig config) {
        mAuthThemeConfig = config;
        return this;
    }
}
