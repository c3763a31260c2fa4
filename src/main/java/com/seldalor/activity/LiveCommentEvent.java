/*
 * Marker event with no data; subscribers react to its type alone.
 */
package com.seldalor.activity;

public class LiveCommentEvent extends BaseEvent{
   public LiveCommentEvent(){

   }

}
