/*
 * Empty class with no members; unlike the events here, it does not extend BaseEvent.
 */
package com.seldalor.activity;

public class MarkerObject2 {
}
