/*
 * Holds one shared list of play-state listeners that callers add to, remove from and read.
 */
package com.renreto.consciencehouse.utils;

import com.renreto.consciencehouse.callback.PlaystateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放监听
 */


public class PlaystateManager {
    /**
     * A plain list, so adding the same listener twice stores it twice, and each remove takes out
     * only one copy.
     */
    private List<PlaystateListener> mPlayStateList = new ArrayList<>();
    private static PlaystateManager mPlaystateManager;

    public static PlaystateManager getInstance() {
        // Locks on the class, so concurrent first calls create only one instance.
        synchronized (PlaystateManager.class) {
            if (mPlaystateManager == null) {
                mPlaystateManager = new PlaystateManager();
            }
        }
        return mPlaystateManager;
    }

    /**
     * 添加播放状态监听
     */
    public void addListener(PlaystateListener playstateListener) {
        if (playstateListener != null) {
            mPlayStateList.add(playstateListener);
        }
    }

    /**
     * 移除播放状态监听
     */
    public void removeListener(PlaystateListener playstateListener) {
        if (playstateListener != null) {
            mPlayStateList.remove(playstateListener);
        }
    }


    public List<PlaystateListener> getPlayListener() {
        // Returns the list object itself, so whoever reads it sees later adds and removes.
        return mPlayStateList;
    }
}
