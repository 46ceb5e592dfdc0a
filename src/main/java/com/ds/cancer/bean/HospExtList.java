/*
 * A hospital linked to an escort worker: id, name and logo, each read through a getter.
 */
package com.ds.cancer.bean;

/**
 * 描述：陪护人员所在医院
 */
public class HospExtList {
    private int hospitalId;//医院ID
    private String hospitalName;//医院名称
    private String logo;//医院图片

    public int getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getLogo() {
        return logo;
    }
}
