/*
 * Event type for payment; it adds nothing to BaseEvent.
 */
package com.seldalor.activity;

public class PayBaseEvent extends BaseEvent {
}
