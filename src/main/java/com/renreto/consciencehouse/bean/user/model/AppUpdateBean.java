package com.renreto.consciencehouse.bean.user.model;

/**
 * Answer of the update check. status 1 means an update is offered, isStrongUpdate 1 that it is
 * forced; lastVersion is compared as a string with the installed version.
 */
public class AppUpdateBean {
    private int status;
    private int isStrongUpdate;
    private String lastVersion;
    private String url;
    private String instructions;

    public int getStatus() {
        return status;
    }

    public int getIsStrongUpdate() {
        return isStrongUpdate;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getInstructions() {
        return instructions;
    }
}
