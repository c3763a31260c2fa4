/*
 * Empty BaseEvent subclass with no fields or behaviour of its own.
 */
package com.seldalor.activity;

public class MarkerEvent5 extends BaseEvent {
}
