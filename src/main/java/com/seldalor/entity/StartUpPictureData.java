/*
 * A read-only startup picture record. ExpiryTime stays a raw string that is never parsed here, so
 * comparing it with the current time is left to the caller.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 启动图
 */
public class StartUpPictureData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ImageID;
    private String ImagePath;
    private String HaimiScheme;
    private String ExpiryTime;

    public String getImageID() {
        return ImageID;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getHaimiScheme() {
        return HaimiScheme;
    }

    public String getExpiryTime() {
        return ExpiryTime;
    }
}
