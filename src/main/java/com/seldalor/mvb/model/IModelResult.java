/*
 * Empty marker type required as the parameter type of delivered model results.
 */
package com.seldalor.mvb.model;

public interface IModelResult {
    /**
     * 虽然什么方法都没有，但这是标记接口。
     * 数据层返回给业务层的结果必须实现此接口。
     */
}
