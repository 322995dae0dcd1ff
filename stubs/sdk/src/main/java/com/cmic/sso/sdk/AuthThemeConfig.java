// Stand-in for the China Mobile sign-in SDK (com.cmic.sso.sdk): the style of its sign-in page; keeps what it is given.
package com.cmic.sso.sdk;

import android.os.Bundle;

public class AuthThemeConfig {
    /**
     * The values are stored, but nothing in this stub reads them, so no sign-in page is styled
     * from them as the SDK's page is.
     */
    private final Bundle mValues;

    private AuthThemeConfig(Bundle values) {
        mValues = values;
    }

    public static class Builder {
        private final Bundle mValues = new Bundle();

        public Builder setAuthNavTransparent(boolean value) {
            mValues.putBoolean("authNavTransparent", value);
            return this;
        }

        public Builder setNavColor(int value) {
            mValues.putInt("navColor", value);
            return this;
        }

        public Builder setNavText(String value) {
            mValues.putString("navText", value);
            return this;
        }

        public Builder setNavReturnImgPath(String value) {
            mValues.putString("navReturnImgPath", value);
            return this;
        }

        public Builder setAuthBGImgPath(String value) {
            mValues.putString("authBGImgPath", value);
            return this;
        }

        public Builder setLogoImgPath(String value) {
            mValues.putString("logoImgPath", value);
            return this;
        }

        public Builder setLogoWidthDip(int value) {
            mValues.putInt("logoWidthDip", value);
            return this;
        }

        public Builder setLogoHeightDip(int value) {
            mValues.putInt("logoHeightDip", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            mValues.putInt("logoOffsetY", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            mValues.putInt("sloganTextColor", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            mValues.putInt("sloganOffsetY", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            mValues.putInt("numberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            mValues.putInt("numberSize", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            mValues.putInt("numFieldOffsetY", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            mValues.putString("logBtnText", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            mValues.putInt("logBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnImgPath(String value) {
            mValues.putString("logBtnImgPath", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            mValues.putInt("logBtnOffsetY", value);
            return this;
        }

        public Builder setSwitchAccTextColor(int value) {
            mValues.putInt("switchAccTextColor", value);
            return this;
        }

        public Builder setSwitchOffsetY(int value) {
            mValues.putInt("switchOffsetY", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            mValues.putBoolean("privacyState", value);
            return this;
        }

        public AuthThemeConfig build() {
            return new AuthThemeConfig(new Bundle(mValues));
        }
    }
}
