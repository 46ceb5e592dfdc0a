/*
 * Groups a list of escorts, a list of hospitals, one Doctor and one hospital record into a single
 * object. The HospExtList items are the kind PersonnelAdapter shows as hospital rows.
 */
package com.ds.cancer.bean;

import java.util.List;

/**
 * 描述：陪护所和医院的信息封装
 */
public class AccomAndHospitInfo {
    /**
     * Both lists stay null until set, so callers must check before iterating;
     * PersonnelAdapter.getItemCount does this for the list it is given.
     */
    private List<AccList> accList;
    private List<HospExtList> hospExtList;
    private Doctor doctor;
    private HopitalList hospital;

    public HopitalList getHospital() {
        return hospital;
    }

    public void setHospital(HopitalList hospital) {
        this.hospital = hospital;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public List<AccList> getAccList() {
        return accList;
    }

    public void setAccList(List<AccList> accList) {
        this.accList = accList;
    }

    public List<HospExtList> getHospExtList() {
        return hospExtList;
    }

    public void setHospExtList(List<HospExtList> hospExtList) {
        this.hospExtList = hospExtList;
    }
}
