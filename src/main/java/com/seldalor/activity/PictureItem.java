package com.seldalor.activity;

/*
 * 作为图片GridView的item的统一标记接口
 */
public abstract interface PictureItem {
}
