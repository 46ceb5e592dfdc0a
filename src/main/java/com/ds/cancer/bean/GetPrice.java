/*
 * Pairs a price, kept as a String, with an int price id; it is the element type of the data list
 * in GetpPriceBean.
 */
package com.ds.cancer.bean;

public class GetPrice {

    private String price;
    private int ticktPriceId;

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTicktPriceId(int ticktPriceId) {
        this.ticktPriceId = ticktPriceId;
    }

    public String getPrice() {
        return price;
    }

    public int getTicktPriceId() {
        return ticktPriceId;
    }

}
