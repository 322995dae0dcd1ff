/*
 * Parcelable aggregate for a company profile: scalar registration and display fields plus three
 * nested lists of CaseBean, CourseBean and SkillBean. writeToParcel and the protected Parcel
 * constructor must walk the same 26 values in the same order, and that order differs from the
 * field declarations. Each nested list is written through its element type's own writeToParcel and
 * rebuilt through that type's CREATOR, so a format change in any nested bean changes this stream
 * too. List getters and setters pass references straight through without copying.
 */
package com.renreto.consciencehouse.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CompanyBean implements Parcelable {

    private int audit_status;
    private List<CaseBean> caseList;
    private String certificates;
    private String company_name;
    private String company_type;
    private int created_at;
    private int deleted_at;
    private int fill_step;
    /**
     * A long, like the company_id fields of CaseBean and CourseBean, whose own id fields are ints.
     */
    private long id;
    private String intro;
    private String logo;
    /**
     * Stored and parcelled as a double, so a value such as 1.5 comes back unchanged after the
     * round trip.
     */
    private double registered_capital;
    private long registered_date;
    private List<SkillBean> skillList;
    private int status;
    private int updated_at;
    private int view_times;
    private List<CourseBean> courseList;
    /**
     * These eight strings are declared last but travel in the parcel right after company_name, in
     * the order company_location, pos, company_scope, legal_person, registered_address,
     * registered_number, registration_authority, remark, and only then company_type.
     */
    private String company_scope;
    private String legal_person;
    private String registered_address;
    private String registered_number;
    private String registration_authority;
    private String company_location;
    private String pos;
    private String remark;

    /**
     * Leaves every field at its default: null strings and lists, 0 for numbers.
     */
    public CompanyBean() {
    }

    public int getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public String getCertificates() {
        return certificates;
    }

    public void setCertificates(String certificates) {
        this.certificates = certificates;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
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

    public int getFill_step() {
        return fill_step;
    }

    public void setFill_step(int fill_step) {
        this.fill_step = fill_step;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public double getRegistered_capital() {
        return registered_capital;
    }

    public void setRegistered_capital(double registered_capital) {
        this.registered_capital = registered_capital;
    }

    public long getRegistered_date() {
        return registered_date;
    }

    public void setRegistered_date(long registered_date) {
        this.registered_date = registered_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public int getView_times() {
        return view_times;
    }

    public void setView_times(int view_times) {
        this.view_times = view_times;
    }

    /**
     * Returns the stored reference, not a copy; changes a caller makes to the list show up in this
     * bean and in any later parcel.
     */
    public List<SkillBean> getSkillList() {
        return skillList;
    }

    public void setSkillList(List<SkillBean> skillList) {
        this.skillList = skillList;
    }

    public List<CourseBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseBean> courseList) {
        this.courseList = courseList;
    }

    public List<CaseBean> getCaseList() {
        return caseList;
    }

    public void setCaseList(List<CaseBean> caseList) {
        this.caseList = caseList;
    }

    public String getCompany_scope() {
        return company_scope;
    }

    public void setCompany_scope(String company_scope) {
        this.company_scope = company_scope;
    }

    public String getLegal_person() {
        return legal_person;
    }

    public void setLegal_person(String legal_person) {
        this.legal_person = legal_person;
    }

    public String getRegistered_address() {
        return registered_address;
    }

    public void setRegistered_address(String registered_address) {
        this.registered_address = registered_address;
    }

    public String getRegistered_number() {
        return registered_number;
    }

    public void setRegistered_number(String registered_number) {
        this.registered_number = registered_number;
    }

    public String getRegistration_authority() {
        return registration_authority;
    }

    public void setRegistration_authority(String registration_authority) {
        this.registration_authority = registration_authority;
    }

    public String getCompany_location() {
        return company_location;
    }

    public void setCompany_location(String company_location) {
        this.company_location = company_location;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.audit_status);
        // writeTypedList writes the size and then each CaseBean's own fields; a null list is
        // written as -1 and read back as null, not as an empty list.
        dest.writeTypedList(this.caseList);
        dest.writeString(this.certificates);
        dest.writeString(this.company_name);
        dest.writeString(this.company_location);
        dest.writeString(this.pos);
        dest.writeString(this.company_scope);
        dest.writeString(this.legal_person);
        dest.writeString(this.registered_address);
        dest.writeString(this.registered_number);
        dest.writeString(this.registration_authority);
        dest.writeString(this.remark);
        dest.writeString(this.company_type);
        dest.writeTypedList(this.courseList);
        dest.writeInt(this.created_at);
        dest.writeInt(this.deleted_at);
        dest.writeInt(this.fill_step);
        dest.writeLong(this.id);
        dest.writeString(this.intro);
        dest.writeString(this.logo);
        dest.writeDouble(this.registered_capital);
        dest.writeLong(this.registered_date);
        dest.writeTypedList(this.skillList);
        dest.writeInt(this.status);
        dest.writeInt(this.updated_at);
        dest.writeInt(this.view_times);
    }

    /**
     * Mirrors writeToParcel read for read, and each typed list needs its matching CREATOR. Any
     * mismatch in order or type, e.g. readInt where writeLong was used for id, misaligns every
     * field after it.
     */
    protected CompanyBean(Parcel in) {
        this.audit_status = in.readInt();
        // Yields a new ArrayList, or null when -1 was written.
        this.caseList = in.createTypedArrayList(CaseBean.CREATOR);
        this.certificates = in.readString();
        this.company_name = in.readString();
        this.company_location=in.readString();
        this.pos=in.readString();
        this.company_scope = in.readString();
        this.legal_person = in.readString();
        this.registered_address = in.readString();
        this.registered_number = in.readString();
        this.registration_authority = in.readString();
        this.remark = in.readString();
        this.company_type = in.readString();
        this.courseList = in.createTypedArrayList(CourseBean.CREATOR);
        this.created_at = in.readInt();
        this.deleted_at = in.readInt();
        this.fill_step = in.readInt();
        this.id = in.readLong();
        this.intro = in.readString();
        this.logo = in.readString();
        this.registered_capital = in.readDouble();
        this.registered_date = in.readLong();
        // If SkillBean's CREATOR does not read exactly what SkillBean's writeToParcel writes,
        // status and the ints after it come out wrong.
        this.skillList = in.createTypedArrayList(SkillBean.CREATOR);
        this.status = in.readInt();
        this.updated_at = in.readInt();
        this.view_times = in.readInt();
    }

    /**
     * Used by the framework to rebuild this bean; newArray gives an array whose slots all start
     * null.
     */
    public static final Parcelable.Creator<CompanyBean> CREATOR = new Parcelable.Creator<CompanyBean>() {
        @Override
        public CompanyBean createFromParcel(Parcel source) {
            return new CompanyBean(source);
        }

        @Override
        public CompanyBean[] newArray(int size) {
            return new CompanyBean[size];
        }
    };
}
