/*
 * One hospital's id, name, logo address and introduction, together with the list of its doctors,
 * all exposed through getters only.
 */
package com.ds.cancer.bean;

import java.util.List;

/**
 * 描述：医院信息及医生列表
 */
public class DoctorList {
    private int hospital_id;//医院ID
    private String hospital_name;//医院名称
    private String logo_url;//医院图片
    private String memo;//医院简介
    private List<Doctor> doctor_list;

    public int getHospital_id() {
        return hospital_id;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getMemo() {
        return memo;
    }

    public List<Doctor> getDoctor_list() {
        return doctor_list;
    }
}
