/*
 * Declares no fields, so parsing keeps nothing beyond the object itself.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 图片上传结果（页面不读其中字段）
 */
public class ImageViewUploadData implements Serializable {

    private static final long serialVersionUID = 1L;
}
