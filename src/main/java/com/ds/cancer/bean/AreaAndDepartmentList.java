package com.ds.cancer.bean;

import java.util.List;

/**
 * 描述：地区列表
 */
public class AreaAndDepartmentList {
    private List<Area> area_list;

    public List<Area> getArea_list() {
        return area_list;
    }
}
