/*
 * Region and department lists offered as search filters. EscortHomeFragment feeds each list to a
 * popup and maps a tapped row back to its entry by index, so the list order defines the row order.
 */
package com.ds.cancer.bean;

import java.util.List;

/**
 * 描述：地区和科室列表
 */
public class AreaAndDepartmentList {
    private List<Area> area_list;
    private List<Department> department_list;

    public List<Area> getArea_list() {
        return area_list;
    }

    public List<Department> getDepartment_list() {
        return department_list;
    }

    public static class Department {
        private int departmentId;//科室ID
        private String departmentName;//科室名称

        public int getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }
    }
}
