/*
 * Declares one shared String constant, REQEUST_TAG, holding "liveDetailRequestTag".
 */
package com.seldalor.live.detail.entity;

public interface LiveDetailConstants {
    String REQEUST_TAG = "liveDetailRequestTag";
}
