/*
 * Base for selectable named items: each holds a name, a selected flag and a count that starts at
 * 1, and each subclass decides through isCanClick whether its item may be clicked.
 */
package com.renreto.consciencehouse.bean;

public abstract class BaseNameSelectBean {

    public abstract boolean isCanClick();

    public boolean is_select_;
    protected String name_;

    protected int count=1;

    public BaseNameSelectBean() {
    }

    public BaseNameSelectBean(String name) {
        name_=name;
    }

    public boolean is_select_() {
        return is_select_;
    }

    public void setIs_select_(boolean is_select_) {
        this.is_select_ = is_select_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
