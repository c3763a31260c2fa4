package com.seldalor.activity;

/**
 * Description :EventBus基类
 */
public class BaseEvent {
}
