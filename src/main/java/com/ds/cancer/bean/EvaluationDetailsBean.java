/*
 * Holds an evaluation summary: avatar URL, current level and order count. It also holds a list of
 * EvaluationListEntity records, each with an id, creation time, int level and content. The outer
 * getters and setters hand that list over by reference.
 */
package com.ds.cancer.bean;

import java.util.List;

public class EvaluationDetailsBean {

    private String avatar_url;
    /**
     * current_level and order_num are int and read 0 when never set.
     */
    private int current_level;
    private int order_num;

    private List<EvaluationListEntity> evaluation_list;

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCurrent_level(int current_level) {
        this.current_level = current_level;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public void setEvaluation_list(List<EvaluationListEntity> evaluation_list) {
        this.evaluation_list = evaluation_list;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getCurrent_level() {
        return current_level;
    }

    public int getOrder_num() {
        return order_num;
    }

    public List<EvaluationListEntity> getEvaluation_list() {
        return evaluation_list;
    }

    /**
     * Static nested, so entries can be created without an outer object; level is an int here,
     * unlike the String level in AcompanyDetailsBean.EvaluationDataEntity.
     */
    public static class EvaluationListEntity {
        private int evaluation_id;
        /**
         * create_time is kept as the String it was set to; no date parsing or formatting happens
         * here.
         */
        private String create_time;
        private int level;
        private String content;

        public void setEvaluation_id(int evaluation_id) {
            this.evaluation_id = evaluation_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getEvaluation_id() {
            return evaluation_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getLevel() {
            return level;
        }

        public String getContent() {
            return content;
        }
    }
}
