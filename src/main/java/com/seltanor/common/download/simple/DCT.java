package com.seltanor.common.download.simple;

/**
 * 离散余弦变换的实现
 */
public interface DCT {
}
