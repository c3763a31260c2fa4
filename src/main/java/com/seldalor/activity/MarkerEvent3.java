package com.seldalor.activity;

/**
 * Empty event; delivery depends only on subscribers registered for this type.
 */
public class MarkerEvent3 extends BaseEvent {
}
