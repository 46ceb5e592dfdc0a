/*
 * Carries one order from the order list response; BillFragment gets a list of these through
 * NewBillBean and hands it to BillAdapter. Every setter stores its argument unchanged with no
 * checks, so an unset String field stays null and an unset int or double field reads as zero.
 */
package com.ds.cancer.bean;

public class NewBillList {

  /**
   * appoint_date and orderDate are Strings, so no date format is checked here.
   */
  private String appoint_date;
  private String userMobile;
  private String hospitalName;
  /**
   * orderType is the numeric kind of order and orderTypeName its text; nothing here keeps the two
   * in step.
   */
  private int orderType;
  private int orderId;
  /**
   * payMoney is a double, prePayPrice an int and stayPrice a String, so the three amounts are of
   * different types and need converting before any arithmetic across them.
   */
  private double payMoney;
  /**
   * statusCode and orderStatus hold the status as a number and as text side by side; both are
   * stored as received.
   */
  private int statusCode;
  /**
   * stayDay is text, not a number.
   */
  private String stayDay;
  private String orderStatus;
  private String orderDate;
  private String userName;
  private String orderTypeName;
  private String stayPrice;
  private String departmentName;
  private String startPlace;
  private int prePayPrice;
  private String endPlace;
  private String doctorName;

  public String getHospitalName() {
    return hospitalName;
  }

  public void setHospitalName(String hospitalName) {
    this.hospitalName = hospitalName;
  }

  public String getDepartmentName() {
    return departmentName;
  }

  public void setDepartmentName(String departmentName) {
    this.departmentName = departmentName;
  }

  public String getAppoint_date() {
    return appoint_date;
  }

  public void setAppoint_date(String appoint_date) {
    this.appoint_date = appoint_date;
  }

  public String getOrderStatus() {
    return orderStatus;
  }

  public void setOrderStatus(String orderStatus) {
    this.orderStatus = orderStatus;
  }

  public String getStayDay() {
    return stayDay;
  }

  public void setStayDay(String stayDay) {
    this.stayDay = stayDay;
  }

  public int getPrePayPrice() {
    return prePayPrice;
  }

  public void setPrePayPrice(int prePayPrice) {
    this.prePayPrice = prePayPrice;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getUserMobile() {
    return userMobile;
  }

  public void setUserMobile(String userMobile) {
    this.userMobile = userMobile;
  }

  public int getOrderType() {
    return orderType;
  }

  public void setOrderType(int orderType) {
    this.orderType = orderType;
  }

  public String getStartPlace() {
    return startPlace;
  }

  public void setStartPlace(String startPlace) {
    this.startPlace = startPlace;
  }

  public String getOrderTypeName() {
    return orderTypeName;
  }

  public void setOrderTypeName(String orderTypeName) {
    this.orderTypeName = orderTypeName;
  }

  public String getStayPrice() {
    return stayPrice;
  }

  public void setStayPrice(String stayPrice) {
    this.stayPrice = stayPrice;
  }

  public String getEndPlace() {
    return endPlace;
  }

  public void setEndPlace(String endPlace) {
    this.endPlace = endPlace;
  }

  public String getOrderDate() {
    return orderDate;
  }

  public void setOrderDate(String orderDate) {
    this.orderDate = orderDate;
  }

  public double getPayMoney() {
    return payMoney;
  }

  public void setPayMoney(double payMoney) {
    this.payMoney = payMoney;
  }

  public int getOrderId() {
    return orderId;
  }

  public void setOrderId(int orderId) {
    this.orderId = orderId;
  }

  public String getDoctorName() {
    return doctorName;
  }

  public void setDoctorName(String doctorName) {
    this.doctorName = doctorName;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }
}
