/*
 * A Serializable holder for one string flag, IsUpload, with a getter, a setter and a toString that
 * prints it.
 */
package com.seldalor.crash;

import java.io.Serializable;

public class CrashData implements Serializable {

    private String IsUpload;

    public String getIsUpload() {
        return this.IsUpload;
    }

    public void setIsUpload(String isUpload) {
        this.IsUpload = isUpload;
    }

    @Override
    public String toString() {
        return "CrashData{" +
                "IsUpload='" + IsUpload + '\'' +
                '}';
    }
}
