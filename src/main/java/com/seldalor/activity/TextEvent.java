/*
 * Event wrapping a single text string, set once and read through getText.
 */
package com.seldalor.activity;

public class TextEvent extends BaseEvent {
    private String text;

    public TextEvent(String pText) {
        text = pText;
    }

    public String getText() {
        return text;
    }
}
