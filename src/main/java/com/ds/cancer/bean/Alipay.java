/*
 * Carries the settings for an Alipay payment as Strings, including partner and seller, sign type,
 * charset, payment type, notify URL, subject, body, trade number and total fee. The class only
 * stores and returns these values and does no formatting, signing or validation itself.
 */
package com.ds.cancer.bean;

/**
 * 描述：支付宝封装
 */
public class Alipay {
    /**
     * All twelve fields are Strings, including the total fee and trade number, so amounts pass
     * through as text with no numeric checks here.
     */
    private String it_b_pay;
    private String sign_type;
    private String wid_subject;
    private String body;
    private String alipay_partner;
    private String _input_charset;
    private String payment_type;
    private String notifyUrl;
    private String alipay_seller;
    private String alipay_rsa_private;
    private String wIDout_trade_no;
    private String wIDtotal_fee;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAlipay_partner() {
        return alipay_partner;
    }

    public void setAlipay_partner(String alipay_partner) {
        this.alipay_partner = alipay_partner;
    }

    /**
     * The accessor names keep the field's leading underscore, giving get_input_charset and
     * set_input_charset; bean tools that match accessors by property name see the property as
     * _input_charset.
     */
    public String get_input_charset() {
        return _input_charset;
    }

    public void set_input_charset(String _input_charset) {
        this._input_charset = _input_charset;
    }

    public String getIt_b_pay() {
        return it_b_pay;
    }

    public void setIt_b_pay(String it_b_pay) {
        this.it_b_pay = it_b_pay;
    }

    public String getWid_subject() {
        return wid_subject;
    }

    public void setWid_subject(String wid_subject) {
        this.wid_subject = wid_subject;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getAlipay_rsa_private() {
        return alipay_rsa_private;
    }

    public void setAlipay_rsa_private(String alipay_rsa_private) {
        this.alipay_rsa_private = alipay_rsa_private;
    }

    public String getAlipay_seller() {
        return alipay_seller;
    }

    public void setAlipay_seller(String alipay_seller) {
        this.alipay_seller = alipay_seller;
    }

    public String getWIDout_trade_no() {
        return wIDout_trade_no;
    }

    public String getWIDtotal_fee() {
        return wIDtotal_fee;
    }
}
