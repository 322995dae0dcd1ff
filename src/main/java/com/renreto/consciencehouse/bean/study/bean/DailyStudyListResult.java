package com.renreto.consciencehouse.bean.study.bean;

import java.util.List;

/**
 * The day's study list: one PlayList per plan.
 */
public class DailyStudyListResult {
    private List<PlayList> playList;

    public List<PlayList> getPlayList() {
        return playList;
    }
}
