/*
 * Holds one escort worker's profile as read from the server. Every field is a String, including
 * price, order count and score, so callers must parse them before any arithmetic. With getters
 * only, values arrive solely through reflective JSON parsing.
 */
package com.ds.cancer.bean;

/**
 * 描述：陪护人员信息
 */
public class AccompanieData {
    private String avatar;//头像
    private String accompanieName;//姓名
    private String content;//简介
    private String price;//价格
    private String orderNum;//订单量
    private String serviceScore;//评分
    private String mobile;//电话

    public String getAvatar() {
        return avatar;
    }

    public String getAccompanieName() {
        return accompanieName;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getServiceScore() {
        return serviceScore;
    }

    public String getMobile() {
        return mobile;
    }
}
