/*
 * Mutable event holding an integer action id and a text string, each read and written through
 * plain getters and setters without checks.
 */
package com.seldalor.activity;

public class AtActionEvent extends BaseEvent {

    private int actionId;
    private String atTxt;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int mActionId) {
        this.actionId = mActionId;
    }

    public String getAtTxt() {
        return atTxt;
    }

    public void setAtTxt(String mAtTxt) {
        this.atTxt = mAtTxt;
    }
}
