/*
 * Empty event posted after fetched product like statuses are stored.
 */
package com.seldalor.activity;

public class LikeStatusEvent  extends BaseEvent{
  public LikeStatusEvent(){

  }
}
