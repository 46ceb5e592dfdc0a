/*
 * One page of hospitals plus a flag; EscortHomeFragment hides the recommendation header when
 * status is 0.
 */
package com.ds.cancer.bean;

import java.util.List;

/**
 * 描述：医院列表
 */
public class Hospital {
    private List<HopitalList> hopital_list;
    private int status;//0：无推荐

    public List<HopitalList> getHopital_list() {
        return hopital_list;
    }

    public int getStatus() {
        return status;
    }
}
