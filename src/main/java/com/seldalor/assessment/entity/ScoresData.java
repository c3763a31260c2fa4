/*
 * Holds three scores as strings, each with a plain getter and setter; they start null.
 */
package com.seldalor.assessment.entity;

public class ScoresData {
    /**
     * Scores stay text, so callers must parse them before any arithmetic, and nothing here checks
     * their range.
     */
    private String ProductScore;//商品描述
    private String ServiceScore;//服务质量
    private String LogisticScore;//物流速度

    public String getProductScore() {
        return ProductScore;
    }

    public void setProductScore(String productScore) {
        ProductScore = productScore;
    }

    public String getServiceScore() {
        return ServiceScore;
    }

    public void setServiceScore(String serviceScore) {
        ServiceScore = serviceScore;
    }

    public String getLogisticScore() {
        return LogisticScore;
    }

    public void setLogisticScore(String logisticScore) {
        LogisticScore = logisticScore;
    }

}
