/*
 * Response entity extending BaseHaitaoEntity with two payloads, URLData in data and ErrorExtra in
 * extra, each with its own getter and setter.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class StringEntity extends BaseHaitaoEntity {
    URLData data;
    ErrorExtra              extra;

    public URLData getData() {
        return data;
    }

    public void setData(URLData data) {
        this.data = data;
    }

    public ErrorExtra getExtra() {
        return extra;
    }

    public void setExtra(ErrorExtra extra) {
        this.extra = extra;
    }
}
