package com.seldalor.activity;

/**
 * Payload of the robot captcha reply (RobotCaptchaEntity); nothing reads its fields.
 */
public class RobotCaptchaData {
}
