/*
 * Holds one doctor's id, avatar URL, title, profession name, hospital and department names and
 * doctor name. AccomAndHospitInfo carries one of these. There are only setters and getters, and no
 * value is derived from another.
 */
package com.ds.cancer.bean;

/**
 * 描述：医生信息
 */
public class Doctor {
    /**
     * doctor_id is int and reads 0 when never set, while every String field reads null.
     */
    private int doctor_id;
    private String avatar_url;
    private String title;
    private String profess_name;
    private String hospital_name;
    private String department_name;
    private String doctor_name;

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setProfess_name(String profess_name) {
        this.profess_name = profess_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getProfess_name() {
        return profess_name;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getTitle() {
        return title;
    }

    public String getHospital_name() {
        return hospital_name;
    }
}
