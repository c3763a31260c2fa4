package com.seldalor.message.entity;

/**
 * Payload of the user-support request; no field of it is read yet.
 */
public class UserSupportData {
}
