/*
 * Wraps a page of study tasks in one list; getItems returns that list itself, not a copy.
 */
package com.renreto.consciencehouse.bean;

import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;

import java.util.List;

/**
 * One page of study tasks.
 */
public class StudyTaskHeadBean {
    private List<StudyTaskBean> items;

    public List<StudyTaskBean> getItems() {
        return items;
    }
}
