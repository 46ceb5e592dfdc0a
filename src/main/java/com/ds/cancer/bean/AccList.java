/*
 * Holds one escort from a filtered list: id, avatar, name, order count and service score, all as
 * Strings with plain getters and setters. AccomAndHospitInfo carries a list of these.
 */
package com.ds.cancer.bean;

/**
 * 描述：满足筛选条件的陪护人员列表
 */
public class AccList {
    private String accompanieId;//陪护人员ID
    private String avatar;//陪护人员头像
    private String accompanieName;//陪护人员姓名
    /**
     * orderNum and serviceScore are Strings here, unlike the numeric fields in
     * AcompanyDetailsBean.AccompanieDataEntity, so callers needing numbers must parse them.
     */
    private String orderNum;//陪护人员订单量
    private String serviceScore;//陪护人员评分

    public String getAccompanieId() {
        return accompanieId;
    }

    public void setAccompanieId(String accompanieId) {
        this.accompanieId = accompanieId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccompanieName() {
        return accompanieName;
    }

    public void setAccompanieName(String accompanieName) {
        this.accompanieName = accompanieName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(String serviceScore) {
        this.serviceScore = serviceScore;
    }
}
