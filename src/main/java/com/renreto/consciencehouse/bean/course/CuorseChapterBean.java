package com.renreto.consciencehouse.bean.course;

import java.util.List;

/**
 * A chapter of a course: its name, its number and its nodes.
 */
public class CuorseChapterBean {
    private String name;
    private long node;
    private List<CourseNodeBean> nodeDataList;

    public String getName() {
        return name;
    }

    public long getNode() {
        return node;
    }

    public List<CourseNodeBean> getNodeDataList() {
        return nodeDataList;
    }
}
