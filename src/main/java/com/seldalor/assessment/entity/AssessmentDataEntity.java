/*
 * Holds one assessment submission: three text fields, an anonymity flag, a list of AssessmentData
 * entries and a list of integer-to-boolean maps. Each is read and written through a plain getter
 * and setter that does no checks and stores the reference it is given.
 */
package com.seldalor.assessment.entity;

import java.util.List;
import java.util.Map;

public class AssessmentDataEntity {
    /**
     * The three strings start empty and anonymous starts false, so a new instance returns non-null
     * text; the two lists stay null until their setters run.
     */
    private String service = "";
    private String deliver = "";
    private String deliverTime = "";
    private boolean anonymous = false;
    private List<AssessmentData> datas;
    private List<Map<Integer, Boolean>> imgSeter;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getDeliver() {
        return deliver;
    }

    public void setDeliver(String deliver) {
        this.deliver = deliver;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public List<AssessmentData> getDatas() {
        return datas;
    }

    public void setDatas(List<AssessmentData> datas) {
        this.datas = datas;
    }

    public List<Map<Integer, Boolean>> getImgSeter() {
        return imgSeter;
    }

    public void setImgSeter(List<Map<Integer, Boolean>> imgSeter) {
        this.imgSeter = imgSeter;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }
}
