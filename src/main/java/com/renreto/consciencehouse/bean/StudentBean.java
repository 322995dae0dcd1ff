/*
 * Mutable record of one student's name with two scores and two submission flags, for homework and
 * for day class. The scores and flags are stored independently, so a score can be non-zero while
 * its matching flag is false. There is no no-argument constructor, so every instance must be
 * created with all five values.
 */
package com.renreto.consciencehouse.bean;

public class StudentBean
{
    private String name;
    private float homeworkScore;
    private boolean submitHomework;
    private float dayClassScore;
    private boolean submitDayClass;

    /**
     * Takes both score/flag pairs in homework-then-day-class order, and swapping arguments of the
     * same type compiles silently.
     */
    public StudentBean(String name, float homeworkScore, boolean submitHomework, float dayClassScore, boolean submitDayClass)
    {
        this.name = name;
        this.homeworkScore = homeworkScore;
        this.submitHomework = submitHomework;
        this.dayClassScore = dayClassScore;
        this.submitDayClass = submitDayClass;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public float getHomeworkScore()
    {
        return homeworkScore;
    }

    public void setHomeworkScore(float homeworkScore)
    {
        this.homeworkScore = homeworkScore;
    }

    public boolean isSubmitHomework()
    {
        return submitHomework;
    }

    public void setSubmitHomework(boolean submitHomework)
    {
        this.submitHomework = submitHomework;
    }

    public float getDayClassScore()
    {
        return dayClassScore;
    }

    public void setDayClassScore(float dayClassScore)
    {
        this.dayClassScore = dayClassScore;
    }

    public boolean isSubmitDayClass()
    {
        return submitDayClass;
    }

    public void setSubmitDayClass(boolean submitDayClass)
    {
        this.submitDayClass = submitDayClass;
    }
}
