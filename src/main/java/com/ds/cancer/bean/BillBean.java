/*
 * Holds one order for a bill list. It records the escort's avatar, name, id, order count, star and
 * level, and the order's id, date, status text and status code. It also holds the hospital and
 * department names, pay title and pay page. It only stores values through setters and returns them
 * through getters, with no logic linking one field to another.
 */
package com.ds.cancer.bean;

public class BillBean {

    private String accompanyAvatar;
    /**
     * orderId and accompanyId are int, so they can hold values up to 2147483647 and read 0 when
     * never set.
     */
    private int orderId;
    private String accompanyName;
    private int accompanyOrderNum;
    private String payTitle;
    /**
     * statusCode holds the numeric status and orderStatus the text; each is set separately and
     * nothing here checks that they agree.
     */
    private int statusCode;
    private String orderDate;
    /**
     * accompanyStar and accompanyLevel are Strings, so a rating such as 4.5 arrives as text and
     * must be parsed before numeric comparison.
     */
    private String accompanyStar;
    private String accompanyLevel;
    private String orderStatus;
    private int accompanyId;
    private String departmentName;
    private String hospitalName;
    /**
     * payTitle and payPage are stored exactly as given; this class neither builds nor checks them.
     */
    private String payPage;

    public void setAccompanyAvatar(String accompanyAvatar) {
        this.accompanyAvatar = accompanyAvatar;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setAccompanyName(String accompanyName) {
        this.accompanyName = accompanyName;
    }

    public void setAccompanyOrderNum(int accompanyOrderNum) {
        this.accompanyOrderNum = accompanyOrderNum;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setAccompanyStar(String accompanyStar) {
        this.accompanyStar = accompanyStar;
    }

    public void setAccompanyLevel(String accompanyLevel) {
        this.accompanyLevel = accompanyLevel;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setAccompanyId(int accompanyId) {
        this.accompanyId = accompanyId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setPayPage(String payPage) {
        this.payPage = payPage;
    }

    public String getAccompanyAvatar() {
        return accompanyAvatar;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getAccompanyName() {
        return accompanyName;
    }

    public int getAccompanyOrderNum() {
        return accompanyOrderNum;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getAccompanyStar() {
        return accompanyStar;
    }

    public String getAccompanyLevel() {
        return accompanyLevel;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public int getAccompanyId() {
        return accompanyId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getPayPage() {
        return payPage;
    }
}
