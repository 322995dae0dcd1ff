package com.renreto.consciencehouse.bean.studytask.model;

import java.io.Serializable;

/**
 * A class (lesson) of a study task's course_list; the task's duration is the sum of study_time.
 * Serializable because StudyTaskBean is.
 */
public class CourseClassBean implements Serializable {
    private String course_id;
    private String course_title;
    private String title;
    private String audio_url;
    private int study_time;
    private boolean finished_play;

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_title() {
        return course_title;
    }

    public String getTitle() {
        return title;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public int getStudy_time() {
        return study_time;
    }

    public boolean isFinished_play() {
        return finished_play;
    }

    public void setFinished_play(boolean finished_play) {
        this.finished_play = finished_play;
    }
}
