/*
 * Empty BaseEvent subclass; it has no fields, so an instance carries only its type.
 */
package com.seldalor.activity;

public class LogoutEvent extends BaseEvent {
}
