/*
 * Bean holding a learning count and a learning time string. The time getter falls back to "0"
 * whenever TextUtil.isNotEmpty rejects the stored value.
 */
package com.renreto.consciencehouse.bean.user.model;

import com.elrolor.yunshllibrary.utils.TextUtil;

public class UserLearningTimeBean {
    public int getLearningCount() {
        return learningCount;
    }

    public void setLearningCount(int learningCount) {
        this.learningCount = learningCount;
    }

    private int learningCount;
    private String learningTime;

    public String getLearningTime() {
        // Example: when learningTime was never set, this returns "0" rather than null.
        return TextUtil.isNotEmpty(learningTime) ? learningTime : "0";
    }

    public void setLearningTime(String learningTime) {
        this.learningTime = learningTime;
    }
}
