package com.seldalor.activity;

/**
 * Base model
 */
public abstract class BaseModel {
}
