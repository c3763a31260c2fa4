/*
 * Declares an empty marker interface that stub types can implement.
 */
package com.seldalor.mvb.business;

public interface IMvbStub {
    /**
     * 虽然什么方法都没有，但这是标记接口。
     */
}
