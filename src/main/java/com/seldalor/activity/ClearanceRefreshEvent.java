package com.seldalor.activity;

/**
 * Posted when a customs clearance entry was added, so the clearance list reloads.
 */
public class ClearanceRefreshEvent extends BaseEvent {
}
