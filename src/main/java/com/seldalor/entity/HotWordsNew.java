/*
 * One hot search word with its ID, text and display colour, all kept as raw strings.
 */
package com.seldalor.entity;

public class HotWordsNew {
    /**
     * Color is stored as given, with no format check or conversion here.
     */
    private String Color;

    private String Keyword;

    private String KeywordID;

    public String getKeywordID() {
        return KeywordID;
    }

    public void setKeywordID(String keywordID) {
        KeywordID = keywordID;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

}
