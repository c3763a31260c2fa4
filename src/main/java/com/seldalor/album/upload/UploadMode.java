package com.seldalor.album.upload;

/**
 * @ClassName: UploadMode <BR>
 * 文件描述: 多文件上传模式 <BR>
 */
public enum UploadMode {
    /**
     * 最原始的模式，即顺序上传
     */
    LINEAR_MODE,
    /**
     * 带并发限制的顺序上传
     */
    LINEAR_LIMIT_MODE,
    /**
     * 多线程并发模式
     */
    CONCURRENT_MODE_3,
    /**
     * 多线程并发模式
     */
    CONCURRENT_MODE_5
}
