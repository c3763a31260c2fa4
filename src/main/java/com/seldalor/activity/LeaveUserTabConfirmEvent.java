package com.seldalor.activity;

/**
 * Answers a LeaveUserTabEvent: the user tab may be left for the pending tab.
 */
public class LeaveUserTabConfirmEvent {
}
