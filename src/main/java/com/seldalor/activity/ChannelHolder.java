/*
 * Holds the distribution channel in one static field, which each setChannel call overwrites.
 */
package com.seldalor.activity;

/**
 * The distribution channel, found in the background at start.
 */
public class ChannelHolder {

    private static String channel;

    public static void setChannel(String value) {
        channel = value;
    }
}
