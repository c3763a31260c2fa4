/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.seldalor.activity;

public class LiveStateEvent extends BaseEvent {
}
