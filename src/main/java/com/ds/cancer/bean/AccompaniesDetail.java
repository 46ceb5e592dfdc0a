/*
 * Pairs one escort's AccompanieData with that escort's list of EvaluationData through plain
 * getters and setters; each field stays null until its setter runs.
 */
package com.ds.cancer.bean;

import java.util.List;

/**
 * 描述：陪护人员详情
 */
public class AccompaniesDetail {
    private AccompanieData accompanieData;
    private List<EvaluationData> evaluationData;

    public List<EvaluationData> getEvaluationData() {
        return evaluationData;
    }

    public void setEvaluationData(List<EvaluationData> evaluationData) {
        this.evaluationData = evaluationData;
    }

    public AccompanieData getAccompanieData() {
        return accompanieData;
    }

    public void setAccompanieData(AccompanieData accompanieData) {
        this.accompanieData = accompanieData;
    }
}
