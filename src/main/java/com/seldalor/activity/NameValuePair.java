/*
 * Pairs a name with a value of any type in final fields. toString renders "name = value", and
 * shows a null field as "null".
 */
package com.seldalor.activity;

public class NameValuePair<T> {
    public final String name;
    public final T value;

    public NameValuePair(String name, T value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.name) + " = " + this.value;
    }
}
