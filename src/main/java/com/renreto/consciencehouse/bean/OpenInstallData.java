/*
 * Wraps a single BindData reference, which stays null until setBindData is called.
 */
package com.renreto.consciencehouse.bean;

public class OpenInstallData {
    private BindData bindData;

    public BindData getBindData() {
        return bindData;
    }

    public void setBindData(BindData bindData) {
        this.bindData = bindData;
    }
}
