package com.seldalor.activity;

/**
 * Asks the topic screen to reload the tab it shows.
 */
public class RefreshTopicListEvent extends BaseEvent {
}
