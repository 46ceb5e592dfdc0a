/*
 * Wraps a list of ScheduleList entries under a data field, which stays null until setData is
 * called.
 */
package com.ds.cancer.bean;

import java.util.List;

public class DoctorScheduleBean {

    private List<ScheduleList> data;

    public List<ScheduleList> getData() {
        return data;
    }

    public void setData(List<ScheduleList> data) {
        this.data = data;
    }
}
