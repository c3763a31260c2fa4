/*
 * Every method funnels into getInstance, which returns LinkMovementMethod's process-wide
 * singleton. Changing that one method therefore changes what all the other names return.
 */
package com.seldalor.activity;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * The movement method that text views with clickable spans (member names, page links, live
 * links, agreements) need for their spans to receive taps. All names hand out the same shared
 * LinkMovementMethod.
 */
public class LinkMovementFactory {

    public static MovementMethod getInstance() {
        // One shared instance serves every text view it is set on.
        return LinkMovementMethod.getInstance();
    }

    /**
     * Despite the name, this returns the shared instance, not a new one.
     */
    public static MovementMethod create() {
        return getInstance();
    }

    public static MovementMethod createMovementMethod() {
        return getInstance();
    }

    public static MovementMethod createLinkMovement() {
        return getInstance();
    }

    public static MovementMethod createPageLinkMovement() {
        return getInstance();
    }

    public static MovementMethod createPageMovement() {
        return getInstance();
    }

    public static MovementMethod getContentMovementMethod() {
        return getInstance();
    }

    public static MovementMethod getLinkMovementMethod() {
        return getInstance();
    }
}
