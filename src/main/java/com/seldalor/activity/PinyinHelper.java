/*
 * A lazily created singleton with no state that turns text into tokens through HanziToPinyin and
 * joins them: pinyin tokens add their target spelling and all other tokens their source text.
 * toPinyin only hands the text to getPinyin.
 */
package com.seldalor.activity;

import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;

/**
 * Spells a name in pinyin for the letter-sorted contact lists: each Chinese character becomes its
 * pinyin, other characters stay as they are. Null gives "".
 */
public class PinyinHelper {
    private static PinyinHelper instance;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String getPinyin(String text) {
        StringBuilder spelling = new StringBuilder();
        if (text != null) {
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(text);
            for (HanziToPinyin.Token token : tokens) {
                spelling.append(token.type == HanziToPinyin.Token.PINYIN ? token.target : token.source);
            }
        }
        return spelling.toString();
    }

    public String toPinyin(String text) {
        return getPinyin(text);
    }
}
