/*
 * Pairs any row object with the string key that sorting and section headers use.
 */
package com.seldalor.activity;

public class SortModel {

    private Object data;
    /**
     * Starts empty, not null, and the comparator sorts empty keys last.
     */
    private String sortLetters = "";

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
