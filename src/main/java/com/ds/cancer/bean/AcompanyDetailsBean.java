/*
 * Holds an escort detail response in two static nested types. AccompanieDataEntity carries the
 * escort's price, order count, id, avatar, name, score, mobile and content. EvaluationDataEntity
 * carries one evaluation with content, date, id and level. The outer class only stores one escort
 * entity and the evaluation list through setters and returns them through getters. Unlike AccList,
 * the counts, ids and score are numeric here.
 */
package com.ds.cancer.bean;

import java.util.List;

public class AcompanyDetailsBean {

    private AccompanieDataEntity accompanieData;

    private List<EvaluationDataEntity> evaluationData;

    public void setAccompanieData(AccompanieDataEntity accompanieData) {
        this.accompanieData = accompanieData;
    }

    public void setEvaluationData(List<EvaluationDataEntity> evaluationData) {
        this.evaluationData = evaluationData;
    }

    public AccompanieDataEntity getAccompanieData() {
        return accompanieData;
    }

    public List<EvaluationDataEntity> getEvaluationData() {
        return evaluationData;
    }

    /**
     * Static nested, so it can be created on its own without an outer AcompanyDetailsBean
     * instance.
     */
    public static class AccompanieDataEntity {
        /**
         * price and serviceScore are double, so values such as 120.5 and 4.8 keep their fractions,
         * while orderNum and accompanieId are int and read 0 when unset.
         */
        private double price;
        private int orderNum;
        private int accompanieId;
        private String avatar;
        private String accompanieName;
        private double serviceScore;
        /**
         * Typed Object, so it holds whatever the setter receives; callers must check for null and
         * its runtime type before treating it as text.
         */
        private Object mobile;
        private String content;

        public void setPrice(double price) {
            this.price = price;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public void setAccompanieId(int accompanieId) {
            this.accompanieId = accompanieId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAccompanieName(String accompanieName) {
            this.accompanieName = accompanieName;
        }

        public void setServiceScore(double serviceScore) {
            this.serviceScore = serviceScore;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public double getPrice() {
            return price;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public int getAccompanieId() {
            return accompanieId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAccompanieName() {
            return accompanieName;
        }

        public double getServiceScore() {
            return serviceScore;
        }

        public Object getMobile() {
            return mobile;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * One evaluation entry; level is a String here, while
     * EvaluationDetailsBean.EvaluationListEntity keeps its level as an int.
     */
    public static class EvaluationDataEntity {
        private String content;
        private String date;
        private int evaluationId;
        private String level;

        public void setContent(String content) {
            this.content = content;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setEvaluationId(int evaluationId) {
            this.evaluationId = evaluationId;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public int getEvaluationId() {
            return evaluationId;
        }

        public String getLevel() {
            return level;
        }
    }
}
