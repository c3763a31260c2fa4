/*
 * Answers topic-host questions from an applyable flag, an apply error text and a host record.
 */
package com.seldalor.bbs.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class TopicHostData implements Serializable {
    private String TopicHostApplyable;
    private String TopicHostApplyError;
    private TopicHostNew Host;

    public TopicHostNew getHost() {
        return Host;
    }

    public String getTopicHostApplyError() {
        return TopicHostApplyError;
    }

    public boolean canApply() {
        return "Y".equals(TopicHostApplyable);
    }

    /**
     * True when the error text is null or empty, as TextUtils.isEmpty tests.
     */
    public boolean canMeApply() {
        return TextUtils.isEmpty(TopicHostApplyError);
    }

    public boolean hasHost() {
        // A host object without a member ID counts as no host.
        return Host != null && !TextUtils.isEmpty(Host.getMemberID());
    }
}
