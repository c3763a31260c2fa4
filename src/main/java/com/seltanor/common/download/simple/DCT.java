package com.seltanor.common.download.simple;

/**
 * 离散余弦变换（FDCT实现它）
 */
public interface DCT {
}
