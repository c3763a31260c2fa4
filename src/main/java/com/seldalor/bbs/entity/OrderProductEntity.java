/*
 * Wraps a list of OrderProductData items together with the BaseExtra that arrives with them; both
 * fields are package-visible and also have getters and setters.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class OrderProductEntity extends BaseHaitaoEntity
{
    
    BaseExtra extra;
    
    ArrayList<OrderProductData> data;
    
    public BaseExtra getExtra()
    {
        return extra;
    }
    
    public void setExtra(BaseExtra extra)
    {
        this.extra = extra;
    }
    
    public ArrayList<OrderProductData> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<OrderProductData> data)
    {
        this.data = data;
    }
    
    @Override
    public String toString()
    {
        // Builds the list part from each OrderProductData item's own toString.
        return "OrderProductEntity [extra=" + extra + ", data=" + data + "]";
    }
    
}
