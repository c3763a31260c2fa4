/*
 * Wraps a list of FansAttentionsData items together with the BaseExtra that arrives with them;
 * both fields are package-visible and also have getters and setters.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class FansEntity extends BaseHaitaoEntity
{

    BaseExtra extra;
    
    ArrayList<FansAttentionsData> data;

    public BaseExtra getExtra()
    {
        return extra;
    }
    
    public void setExtra(BaseExtra extra)
    {
        this.extra = extra;
    }

    public ArrayList<FansAttentionsData> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<FansAttentionsData> data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        // Builds the list part from each item's own toString.
        return "FansEntity [extra=" + extra + ", data=" + data + "]";
    }
    
}
