/*
 * Holds the JPUSH_MESSAGE permission name as a compile-time string constant for this package.
 */
package cn.sharesdk.onekeyshare;

/** Manifest class for com.seldalor.activity */
public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.seldalor.activity.permission.JPUSH_MESSAGE";
  }
}
