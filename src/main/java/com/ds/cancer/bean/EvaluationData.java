/*
 * One review of an escort worker; level, the score, is a String, so parse it before comparing or
 * averaging.
 */
package com.ds.cancer.bean;

/**
 * 描述：陪护人员的一条评价
 */
public class EvaluationData {
    private String content;//评价内容
    private String date;//评价时间
    private String level;//评分

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getLevel() {
        return level;
    }
}
