/*
 * Carries the outcome of a one-click login attempt as four plain strings: a result code with its
 * description and an auth type with its description, all read and written through accessors with
 * no logic.
 */
package com.renreto.consciencehouse.bean.user;

public class OneClickLogin {
    private String resultCode;

    /**
     * The auth type and its description are stored independently, and nothing here keeps the two
     * consistent.
     */
    private String authType;
    private String authTypeDes;
    /**
     * 返回码说明
     */
    private String resultDesc;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuthTypeDes() {
        return authTypeDes;
    }

    public void setAuthTypeDes(String authTypeDes) {
        this.authTypeDes = authTypeDes;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
