package com.renreto.consciencehouse.bean.course.model;

import java.util.List;

/**
 * A course of a list, or a catalog entry with its sub-catalogs. subhead is a JSON string that
 * parses into SubheadBean.
 */
public class CourseListBean {
    private String id;
    private String title;
    private String cover_small;
    private String content;
    private String subhead;
    private int study_cnt;
    private int texts_cnt;
    private List<CatalogBean> catalog;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_small() {
        return cover_small;
    }

    public String getContent() {
        return content;
    }

    public String getSubhead() {
        return subhead;
    }

    public int getStudy_cnt() {
        return study_cnt;
    }

    public int getTexts_cnt() {
        return texts_cnt;
    }

    public List<CatalogBean> getCatalog() {
        return catalog;
    }
}
