package com.seldalor.entity;

import unnamed.BaseResponse;

/**
 * Error response that declares only a MsgErrExtra here and no data field.
 */
public class MsgErrorEntity extends BaseResponse{
    public MsgErrExtra getExtra() {
        return extra;
    }

    public void setExtra(MsgErrExtra extra) {
        this.extra = extra;
    }

    private MsgErrExtra extra;
}
