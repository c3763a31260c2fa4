/*
 * A mutable record of one download, which DownloadFileDao maps field by field to a row keyed by
 * downUrl. The int state uses the codes in the class comment, and the two lengths are in bytes.
 * Progress is downLength over totalLength when totalLength is above zero: for example, 512 of 2048
 * bytes is 25 percent.
 */
package com.seltanor.common.download.simple;

/**
 * 下载文件的记录。state：0 未开始或已取消，1 下载中，2 已完成，3 失败
 */
public class DownloadFile {

    private String downUrl;
    private String name;
    private int state;
    private long totalLength;
    private long downLength;

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownLength() {
        return downLength;
    }

    public void setDownLength(long downLength) {
        this.downLength = downLength;
    }
}
