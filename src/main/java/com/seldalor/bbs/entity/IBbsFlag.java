package com.seldalor.bbs.entity;

/**
 * 标识接口
 *
 */
public interface IBbsFlag {
}
