/*
 * Keeps a post record in the local database through LitePal's DataSupport: its text, product ID,
 * comma-joined picture list, topic, location, stickers, and a status with a failure reason.
 * Setters change the fields in memory, then update copies every column into ContentValues and
 * writes them to the row whose id matches getId. It also implements the empty IBbsFlag interface,
 * so it can be handled as that type.
 */
package com.seldalor.bbs.entity;

import android.content.ContentValues;

import org.litepal.crud.DataSupport;

public class LocalDynamicItemEntity extends DataSupport implements IBbsFlag {

    private String MemberID;
    private String TuanTime;
    private String TuanPrice;
    private String Content;
    private String EscrowProductID;
    private String Pictures;
    private String Topic;
    private String TopicName;
    private String Address;
    private String Longitude;
    private String Latitude;
    private String Stickers;
    /**
     * Row id that update uses to choose which record to change; it is not among the values
     * written.
     */
    private int id;

    /**
     * Starts at -1 until a status is set, so a new record can be told apart from one that has been
     * given a status.
     */
    private int status = -1; // 状态值
    private String failReason; // 失败原因

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getTuanTime() {
        return TuanTime;
    }

    public void setTuanTime(String tuanTime) {
        TuanTime = tuanTime;
    }

    public String getTuanPrice() {
        return TuanPrice;
    }

    public void setTuanPrice(String tuanPrice) {
        TuanPrice = tuanPrice;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getEscrowProductID() {
        return EscrowProductID;
    }

    public void setEscrowProductID(String escrowProductID) {
        EscrowProductID = escrowProductID;
    }

    public String getPictures() {
        return Pictures;
    }

    /**
     * Splits Pictures on commas: "a.jpg,b.jpg" gives two entries and "a.jpg,b.jpg," still gives
     * two, because String.split drops trailing empty parts. A null Pictures returns null, and an
     * empty string returns one empty entry.
     */
    public String[] getPicturesArray() {
        String[] picArray = null;
        String pictures = getPictures();
        if (Pictures != null) {
            picArray = pictures.split(",");
        }
        return picArray;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public String getTopicName() {
        return TopicName;
    }

    public void setTopicName(String topicName) {
        TopicName = topicName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getStickers() {
        return Stickers;
    }

    public void setStickers(String stickers) {
        Stickers = stickers;
    }

    @Override
    public String toString() {
        return "LocalDynamicItemEntity [id=" + id + ", MemberID=" + MemberID
                + ", TuanTime=" + TuanTime + ", TuanPrice=" + TuanPrice
                + ", Content=" + Content + ", EscrowProductID="
                + EscrowProductID + ", Pictures=" + Pictures + ", Topic="
                + Topic + ", TopicName=" + TopicName + ", Address=" + Address
                + ", Longitude=" + Longitude + ", Latitude=" + Latitude
                + ", Stickers=" + Stickers + ", status=" + status
                + ", failReason=" + failReason + "]";
    }

    /**
     * Builds a ContentValues map keyed by field name and passes it to DataSupport.update with
     * getId, returning the number of rows LitePal reports as changed, which is 0 when no row has
     * that id. The method is synchronized on this object, so two threads cannot run update on the
     * same instance at once.
     */
    public synchronized int update() {
        int count = 0;
        ContentValues values = new ContentValues();
        // Each key must match a column name of this entity; a misspelled key would point the
        // update at a column that does not exist.
        values.put("MemberID", getMemberID());
        values.put("TuanTime", getTuanTime());
        values.put("TuanPrice", getTuanPrice());
        values.put("Content", getContent());
        values.put("EscrowProductID", getEscrowProductID());
        values.put("Pictures", getPictures());
        values.put("Topic", getTopic());
        values.put("TopicName", getTopicName());
        values.put("Address", getAddress());
        values.put("Longitude", getLongitude());
        values.put("Latitude", getLatitude());
        // status and failReason are written in the same update, so the stored reason always
        // matches the stored status.
        values.put("status", getStatus());
        values.put("failReason", getFailReason());
        values.put("Stickers", getStickers());
        count = DataSupport.update(LocalDynamicItemEntity.class, values, getId());
        return count;
    }
}
