/*
 * Wraps a list of GetPrice entries under a single data field.
 */
package com.ds.cancer.bean;

import java.util.List;

public class GetpPriceBean {

    private List<GetPrice> data;

    public List<GetPrice> getData() {
        return data;
    }

    public void setData(List<GetPrice> data) {
        this.data = data;
    }

}
