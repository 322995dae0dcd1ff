/*
 * Holds a course as courseById answers it: text about the course and its teacher, two cover
 * pictures, a node count and the chapters. The class has no setters, so every value is read-only
 * through its getter.
 */
package com.renreto.consciencehouse.bean.course;

import java.util.List;

/**
 * A course with its chapters, as courseById answers it.
 */
public class CourseDataBean {
    private String id;
    private String name;
    private String digest;
    private String teacherName;
    private String teacherTag;
    private String coverDetailUrl;
    private String coverListUrl;
    /**
     * nodeCount is held on its own; nothing here checks it against the nodes in chapterDataList.
     */
    private int nodeCount;
    /**
     * Each CuorseChapterBean carries a name, a long node number and its own CourseNodeBean list;
     * the getter hands out this list itself.
     */
    private List<CuorseChapterBean> chapterDataList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDigest() {
        return digest;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherTag() {
        return teacherTag;
    }

    public String getCoverDetailUrl() {
        return coverDetailUrl;
    }

    public String getCoverListUrl() {
        return coverListUrl;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public List<CuorseChapterBean> getChapterDataList() {
        return chapterDataList;
    }
}
