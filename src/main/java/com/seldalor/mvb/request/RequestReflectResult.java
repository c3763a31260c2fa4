/*
 * Holds the outcome of one reflective dispatch: whether an annotated handler ran without throwing,
 * and whether the parent callback should still handle it, which defaults to true.
 */
package com.seldalor.mvb.request;

public class RequestReflectResult {

    // 是否找到了相应方法
    private boolean hasReflectMethod = false;

    // 是否需要父类方法处理
    private boolean needParentHandle = true;

    public boolean hasReflectMethod() {
        return hasReflectMethod;
    }

    public void setHasReflectMethod(boolean hasReflectMethod) {
        this.hasReflectMethod = hasReflectMethod;
    }

    public boolean getNeedParentHandleFlag() {
        return needParentHandle;
    }

    public void setNeedParentHandleFlag(boolean needParentHandleFlag) {
        this.needParentHandle = needParentHandleFlag;
    }
}
