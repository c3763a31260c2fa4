package cn.sharesdk;

/** Manifest class for com.seldalor.activity */
public final class Manifest { 
  public static final class permission {
    /**
     * Permission name string under the com.seldalor.activity package, kept as a compile-time
     * constant.
     */
    public static final String JPUSH_MESSAGE="com.seldalor.activity.permission.JPUSH_MESSAGE";
  }
}
