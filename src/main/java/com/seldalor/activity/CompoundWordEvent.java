/*
 * Event carrying a single compound-word string, set and read through a plain setter and getter.
 */
package com.seldalor.activity;

/**
 * Description : 复合词事件
 */
public class CompoundWordEvent extends BaseEvent {

    private String compoundWord;

    public String getCompoundWord() {
        return compoundWord;
    }

    public void setCompoundWord(String compoundWord) {
        this.compoundWord = compoundWord;
    }

}
