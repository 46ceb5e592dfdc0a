/*
 * Order details response: the order itself, an appointment date, whether payment is still allowed,
 * and payment parameters for Alipay and WeChat Pay. It is read through getters only, and the
 * @SerializedName annotation shows that Gson maps it from JSON.
 */
package com.ds.cancer.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：订单详情
 */
public class NewBillDetailsBean {
    private OrderEntity order;
    /**
     * appointDate exists both here and inside OrderEntity. Each is parsed on its own, so a screen
     * must pick which one it shows.
     */
    private String appointDate;//预约时间
    private int isPay;//0：可支付，1：已超过支付时限
    private Alipay alipay;
    private WxpayEntity wxpay;

    public OrderEntity getOrder() {
        return order;
    }

    public String getAppointDate() {
        return appointDate;
    }

    public int getIsPay() {
        return isPay;
    }

    public Alipay getAlipay() {
        return alipay;
    }

    public WxpayEntity getWxpay() {
        return wxpay;
    }

    public static class OrderEntity {
        private int orderType;//0：陪诊，1：住宿，2：车辆
        private String appointDate;
        private String hospitalName;
        private String departName;
        private String doctorName;
        private String stayDay;
        private String stayPrice;
        private String startPlace;
        private String endPlace;
        /**
         * payMoney is a double, so keep it out of sums before display; adding doubles such as 0.1
         * + 0.2 gives 0.30000000000000004.
         */
        private double payMoney;
        private String userName;
        private String idCard;
        private String userMobile;
        private int orderStatus;//订单状态

        public int getOrderType() {
            return orderType;
        }

        public String getAppointDate() {
            return appointDate;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getDepartName() {
            return departName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getStayDay() {
            return stayDay;
        }

        public String getStayPrice() {
            return stayPrice;
        }

        public String getStartPlace() {
            return startPlace;
        }

        public String getEndPlace() {
            return endPlace;
        }

        public double getPayMoney() {
            return payMoney;
        }

        public String getUserName() {
            return userName;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getUserMobile() {
            return userMobile;
        }

        public int getOrderStatus() {
            return orderStatus;
        }
    }

    /**
     * These fields match the parameters of a WeChat app payment request. sign is checked against
     * the other values, so they must be passed on exactly as received.
     */
    public static class WxpayEntity {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * package is a Java keyword, so the field is named packageX, and the annotation maps it to
         * the JSON key "package".
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
