package com.seldalor.activity;

/**
 * Posted when a new account has been registered and the main screen opened.
 */
public class RegisterCompleteEvent {
}
