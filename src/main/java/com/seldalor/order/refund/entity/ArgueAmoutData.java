/*
 * Holds a single text value behind a plain getter and setter.
 */
package com.seldalor.order.refund.entity;

public class ArgueAmoutData {

    private String Text;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

}
