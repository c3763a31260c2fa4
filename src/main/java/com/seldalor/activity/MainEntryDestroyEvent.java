package com.seldalor.activity;

/**
 * Posted when the main entry screen is destroyed.
 */
public class MainEntryDestroyEvent {
}
