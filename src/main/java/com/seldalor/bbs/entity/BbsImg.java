/*
 * Immutable holder for one image URL, set once in the constructor.
 */
package com.seldalor.bbs.entity;

public class BbsImg {
    private String imgUrl;

    public BbsImg(String imgUrl){
        this.imgUrl = imgUrl;
    }
    public String getImgUrl(){
        return this.imgUrl;
    }
}
