package com.seldalor.activity;

/**
 * Asks the topic screen to show its "All" tab.
 */
public class ShowAllTopicsEvent extends BaseEvent {
}
