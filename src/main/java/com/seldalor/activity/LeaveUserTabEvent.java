package com.seldalor.activity;

/**
 * Posted when another tab is tapped while the user tab is selected; the switch waits for a
 * LeaveUserTabConfirmEvent.
 */
public class LeaveUserTabEvent {
}
