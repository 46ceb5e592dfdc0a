/*
 * Read-only pair of region id and display name, offered as a filter choice.
 */
package com.ds.cancer.bean;

/**
 * 描述：地区
 */
public class Area {
    private int areaId;//地区ID
    private String areaName;//地区名称

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
