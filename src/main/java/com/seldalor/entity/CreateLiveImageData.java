/*
 * The file accessors read and write the single livePic field.
 */
package com.seldalor.entity;

public class CreateLiveImageData {
    private String livePic;

    public String getFile() {
        return livePic;
    }

    public void setFile(String file) {
        this.livePic = file;
    }
}
