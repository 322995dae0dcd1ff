package com.renreto.consciencehouse.bean.studytask.model;

import com.renreto.consciencehouse.bean.study.bean.StudyPlan;

import java.util.List;

/**
 * The study plans a user can choose from.
 */
public class StudyPlanListResult {
    private List<StudyPlan> studyPlanList;

    public List<StudyPlan> getStudyPlanList() {
        return studyPlanList;
    }
}
