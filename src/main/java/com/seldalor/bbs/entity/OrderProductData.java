/*
 * Describes a product line from an order, with every field kept as a string. Equality depends on
 * order ID, product ID and specification, and the hash is built from the lengths of the two IDs.
 */
package com.seldalor.bbs.entity;

import java.io.Serializable;

public class OrderProductData implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String EscrowProductID;
    private String EscrowID;
    private String ProductID;
    private String Picture;
    private String Subject;
    private String Specific;
    /**
     * Kept as the raw string; nothing in this class interprets it.
     */
    private String IsShowed;
    private String CreateTime;
    private String Price;
    
    public String getEscrowProductID()
    {
        return EscrowProductID;
    }
    
    public void setEscrowProductID(String escrowProductID)
    {
        EscrowProductID = escrowProductID;
    }
    
    public String getEscrowID()
    {
        return EscrowID;
    }
    
    public void setEscrowID(String escrowID)
    {
        EscrowID = escrowID;
    }
    
    public String getProductID()
    {
        return ProductID;
    }
    
    public void setProductID(String productID)
    {
        ProductID = productID;
    }
    
    public String getPicture()
    {
        return Picture;
    }
    
    public void setPicture(String picture)
    {
        Picture = picture;
    }
    
    public String getSubject()
    {
        return Subject;
    }
    
    public void setSubject(String subject)
    {
        Subject = subject;
    }
    
    public String getSpecific()
    {
        return Specific;
    }
    
    public void setSpecific(String specific)
    {
        Specific = specific;
    }
    
    public String getIsShowed()
    {
        return IsShowed;
    }
    
    public void setIsShowed(String isShowed)
    {
        IsShowed = isShowed;
    }
    
    public String getCreateTime()
    {
        return CreateTime;
    }
    
    public void setCreateTime(String createTime)
    {
        CreateTime = createTime;
    }
    
    public String getPrice()
    {
        return Price;
    }
    
    public void setPrice(String price)
    {
        Price = price;
    }
    
    @Override
    public boolean equals(Object o)
    {
        // Two items are equal when EscrowID, ProductID and Specific are all non-null here and
        // match the other item's values. Otherwise equals falls back to Object identity, so an
        // item without a Specific equals only itself.
        boolean result = false;
        if (o != null && o instanceof OrderProductData)
        {
            if (null != this.EscrowID
                    && this.EscrowID
                            .equals(((OrderProductData) o).getEscrowID())
                    && null != this.ProductID
                    && this.ProductID
                            .equals(((OrderProductData) o).getProductID())
                    && null != this.Specific
                    && this.Specific
                            .equals(((OrderProductData) o).getSpecific()))
            {
                result = true;
            }
            else
            {
                result = super.equals(o);
            }
        }
        return result;
    }
    
    @Override
    public int hashCode()
    {
        if(null != this.EscrowID
                && null != this.ProductID)
        {
            // Adds the two ID lengths: EscrowID "E12" and ProductID "P4567" give 3 + 5 = 8. Items
            // that are equal under equals share both IDs and therefore this hash, which keeps
            // hashCode consistent with equals.
            return EscrowID.length() + ProductID.length();
        }
        // Used when either ID is null; the identity hash agrees with the identity fallback in
        // equals.
        return super.hashCode();
    }
    
    @Override
    public String toString()
    {
        return "OrderProductData [EscrowProductID=" + EscrowProductID
                + ", EscrowID=" + EscrowID + ", ProductID=" + ProductID
                + ", Picture=" + Picture + ", Subject=" + Subject
                + ", Specific=" + Specific + ", IsShowed=" + IsShowed
                + ", CreateTime=" + CreateTime + ", Price=" + Price + "]";
    }
}
