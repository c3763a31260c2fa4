/*
 * Stand-in for an analytics SDK (com.analytics), which no registry serves: the kinds of content
 * the app's statistics report.
 */
package com.analytics.constant;

public enum ContentType {
    Advertisement, Bbs, MyAttentions, MyFans, TaAttentions, TaFans, Topic, TopicGroup
}
