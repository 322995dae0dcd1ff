/*
 * Holds one study task as a serializable data object. Its time values are plain strings, its flags
 * live in a nested State, the linked material is described by a nested Reference, and it also
 * keeps playback progress and a score. The is...Task helpers classify the task by comparing the
 * Reference's type string against fixed literals, so a task matches at most one of them and a null
 * type matches none. Those helpers read reference directly, so it must be set before any of them
 * is called.
 */
package com.renreto.consciencehouse.bean.studytask.model;

import java.io.Serializable;
import java.util.List;

public class StudyTaskBean implements Serializable {

    /**
     * Finish, deploy, overdue and creation times are all kept as raw strings; nothing in this
     * class parses or compares them.
     */
    private String finish_time;
    private String label;
    /**
     * Defaults to false and is exposed as the commitSelf property through isCommitSelf and
     * setCommitSelf, not through accessors named after the field.
     */
    private boolean isCommitSelf = false;
    private String id;
    private String content;
    private String deploy_at;
    private String overdue_time;
    /**
     * Both stay null until their setters run; their types are the inner classes declared at the
     * end of this class.
     */
    private State state;
    private Reference reference;
    private String title;

    private String task_id;
    private String user_id;
    private String agenda_id;
    private String created_at;
    /**
     * Playback progress starts as not finished at position 0, and the class puts no bounds on the
     * position it is given.
     */
    private boolean finished_play = false;
    private int play_position;
    /**
     * Stays null when never set; the getter returns the same list object that the setter stored.
     */
    private List<CourseClassBean> course_list;
    private int score;


    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public List<CourseClassBean> getCourse_list() {
        return course_list;
    }

    public void setCourse_list(List<CourseClassBean> course_list) {
        this.course_list = course_list;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAgenda_id() {
        return agenda_id;
    }

    public void setAgenda_id(String agenda_id) {
        this.agenda_id = agenda_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public boolean isCommitSelf() {
        return isCommitSelf;
    }

    public void setCommitSelf(boolean commitSelf) {
        isCommitSelf = commitSelf;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setDeploy_at(String deploy_at) {
        this.deploy_at = deploy_at;
    }

    public String getDeploy_at() {
        return deploy_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setOverdue_time(String overdue_time) {
        this.overdue_time = overdue_time;
    }

    public String getOverdue_time() {
        return overdue_time;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFinished_play() {
        return finished_play;
    }

    public void setFinished_play(boolean finished_play) {
        this.finished_play = finished_play;
    }

    public int getPlay_position() {
        return play_position;
    }

    public void setPlay_position(int play_position) {
        this.play_position = play_position;
    }

    /**
     * Throws NullPointerException when reference is null. Because the literal comes first in
     * equals, a null type gives false rather than an exception. The other type helpers below
     * follow the same pattern, each with its own literal.
     */
    public boolean isCourseTask(){
        return "course".equals(reference.getType());
    }
    public boolean isCourseChapterTask(){
        return "course_chapter".equals(reference.getType());
    }
    public boolean isTextTask(){
        return "text".equals(reference.getType());
    }
    public boolean isExperienceTask(){
        return "experience".equals(reference.getType());
    }
    public boolean isAudioTask(){
        return "audio".equals(reference.getType());
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isVideoTask() {
        return "video".equals(reference.getType());
    }

    /**
     * A non-static inner class, so each State holds a hidden reference to its enclosing
     * StudyTaskBean and can only be created through one; Java serialization writes that enclosing
     * object along with it.
     */
    public class State implements Serializable {
        /**
         * commit : false
         * enable : false
         * overdue : false
         */

        private boolean commit;
        /**
         * All three flags stay false until a setter runs, and their getters use the get prefix
         * rather than is.
         */
        private boolean enable;
        private boolean overdue;

        public void setCommit(boolean commit) {
            this.commit = commit;
        }

        public boolean getCommit() {
            return commit;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean getEnable() {
            return enable;
        }

        public void setOverdue(boolean overdue) {
            this.overdue = overdue;
        }

        public boolean getOverdue() {
            return overdue;
        }
    }

    /**
     * Also bound to an enclosing StudyTaskBean; its type field is the string that every is...Task
     * method of the outer class compares against.
     */
    public class Reference implements Serializable {

        private String created_by;
        private String id;
        private String type;

        /**
         * Duration is a long that stays 0 until set; no unit is defined for it anywhere in this
         * class.
         */
        private long duration;
        private String url;


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreated_by() {
            return created_by;
        }

        public void setCreated_by(String created_by) {
            this.created_by = created_by;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
