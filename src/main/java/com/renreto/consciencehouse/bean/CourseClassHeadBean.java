/*
 * Holds two raw Gson JsonObject values, by_chapter and by_course, with no typed parsing or checks,
 * so callers read their keys themselves.
 */
package com.renreto.consciencehouse.bean;

import com.google.gson.JsonObject;

public class CourseClassHeadBean {

    private JsonObject by_chapter;
    private JsonObject by_course;

    public JsonObject getBy_chapter() {
        return by_chapter;
    }

    public void setBy_chapter(JsonObject by_chapter) {
        this.by_chapter = by_chapter;
    }

    public JsonObject getBy_course() {
        return by_course;
    }

    public void setBy_course(JsonObject by_course) {
        this.by_course = by_course;
    }
}
