/*
 * One product entry in the MainData product list, combining advert fields (title, picture, type,
 * relation ID) with product fields such as price, stock and country. All values except
 * ProductStatus are strings passed through unchanged by their accessors.
 */
package com.seldalor.entity;

public class MainProductData {
    /**
     * Type and RelationID are free-form strings; no set of types is enforced here.
     */
    private String AdvertID;
    private String Title;
    private String Desc;
    private String Pic;
    private String Type;
    private String RelationID;
    private String CreateTime;
    /**
     * StartTime and ExpiryTime each have a separate stamp field below, and setting one does not
     * update its pair.
     */
    private String StartTime;
    private String ExpiryTime;
    private String Status;
    /**
     * Extra is a plain String here, unlike the object-typed extra fields on the entity classes, so
     * any structure inside it must be parsed by the caller.
     */
    private String Extra;
    /**
     * FinalPrice and Stock are held as text; parse them before arithmetic and handle null or
     * non-numeric values.
     */
    private String FinalPrice;
    private String Stock;
    private String Country;

    private String StartTimeStamp;
    private String ExpiryTimeStamp;

    /**
     * ProductStatus is the only primitive field and defaults to 0, so a record built without a
     * status reads as 0 rather than null.
     */
    private int ProductStatus = 0;

    public int getProductStatus() {
        return ProductStatus;
    }

    public void setProductStatus(int productStatus) {
        ProductStatus = productStatus;
    }

    public String getAdvertID() {
        return AdvertID;
    }

    public void setAdvertID(String advertID) {
        AdvertID = advertID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getRelationID() {
        return RelationID;
    }

    public void setRelationID(String relationID) {
        RelationID = relationID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getExpiryTime() {
        return ExpiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        ExpiryTime = expiryTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getExtra() {
        return Extra;
    }

    public void setExtra(String extra) {
        Extra = extra;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getStartTimeStamp() {
        return StartTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        StartTimeStamp = startTimeStamp;
    }

    public String getExpiryTimeStamp() {
        return ExpiryTimeStamp;
    }

    public void setExpiryTimeStamp(String expiryTimeStamp) {
        ExpiryTimeStamp = expiryTimeStamp;
    }

    /**
     * Builds a single line listing every field in declaration order; null strings print as "null"
     * and ProductStatus prints as its number, for example ProductStatus=0 when it was never set.
     */
    @Override
    public String toString() {
        return "MainProductData [AdvertID=" + AdvertID + ", Title=" + Title + ", Desc=" + Desc + ", Pic=" + Pic
                + ", Type=" + Type + ", RelationID=" + RelationID + ", CreateTime=" + CreateTime + ", StartTime="
                + StartTime + ", ExpiryTime=" + ExpiryTime + ", Status=" + Status + ", Extra=" + Extra + ", FinalPrice="
                + FinalPrice + ", Stock=" + Stock + ", Country=" + Country + ", StartTimeStamp=" + StartTimeStamp
                + ", ExpiryTimeStamp=" + ExpiryTimeStamp + ", ProductStatus=" + ProductStatus + "]";
    }
}
