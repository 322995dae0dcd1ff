/*
 * Skill record that extends BaseNameSelectBean and can be passed through an Android Parcel.
 * writeToParcel writes the six own fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. Changing one side without the other misreads every later value. Fields
 * inherited from BaseNameSelectBean are not written to the Parcel, so they come back at whatever
 * defaults the superclass gives.
 */
package com.renreto.consciencehouse.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SkillBean extends BaseNameSelectBean implements Parcelable {

    /**
     * company_id is a long, so it is written with writeLong and must be read first with readLong.
     */
    private long company_id;
    private int created_at;
    private int deleted_at;
    private int id;
    private String skill_name;
    private int updated_at;

    public long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(long company_id) {
        this.company_id = company_id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(int deleted_at) {
        this.deleted_at = deleted_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Always false for skills, regardless of any field value.
     */
    @Override
    public boolean isCanClick() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is long, int, int, int, String, int, and it must match the Parcel constructor
        // below.
        dest.writeLong(this.company_id);
        dest.writeInt(this.created_at);
        dest.writeInt(this.deleted_at);
        dest.writeInt(this.id);
        dest.writeString(this.skill_name);
        dest.writeInt(this.updated_at);
    }

    public SkillBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected SkillBean(Parcel in) {
        this.company_id = in.readLong();
        this.created_at = in.readInt();
        this.deleted_at = in.readInt();
        this.id = in.readInt();
        this.skill_name = in.readString();
        this.updated_at = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild SkillBean instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<SkillBean> CREATOR = new Parcelable.Creator<SkillBean>() {
        @Override
        public SkillBean createFromParcel(Parcel source) {
            return new SkillBean(source);
        }

        @Override
        public SkillBean[] newArray(int size) {
            return new SkillBean[size];
        }
    };

}
