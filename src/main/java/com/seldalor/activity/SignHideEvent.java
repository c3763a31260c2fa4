package com.seldalor.activity;

/**
 * Posted when the sign-in entry on the main page is to be hidden.
 */
public class SignHideEvent {
}
