/*
 * One row of the hospital list. EscortHomeFragment uses hospital_id as the paging cursor and
 * passes this department_id, not the filter's value, when opening the doctor list.
 */
package com.ds.cancer.bean;

/**
 * 描述：医院列表中的一家医院
 */
public class HopitalList {
    private int hospital_id;//医院ID
    private String hospital_name;//医院名称
    private String logo_url;//医院图片
    private String memo;//医院简介
    private int department_id;//科室ID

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

    public int getDepartment_id() {
        return department_id;
    }
}
