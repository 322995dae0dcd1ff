/*
 * Declares one-to-one call view hooks: avatar and name, and head, middle and bottom status lines
 * that each take text, a start time and an int visibility. It also covers an online state and a
 * call timer.
 */
package com.renvotro.scc.listener;

public interface ISccP2PViewKit {

    void setIAVSccUserActionListener(ISccUserActionKit listener);

    void setAvatar(String avatarUrl);

    void setDisplayName(String displayName);

    void setMiddleStatusVisiable(int visible);

    void setMiddleStatus(String text, long start);

    void setBottomStatusVisiable(int visible);

    void setBottomStatus(String text, long start);

    void setHeadStatusVisiable(int visible);

    void setHeadStatus(String text, long start);

    void showOnline();

    void startChronometer(long start);

    void stopChronometer();

    void initView();

    void initViewListener();
}
