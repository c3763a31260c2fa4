/*
 * Carries a tag's ID, name and three image strings. Only code in this package can assign them,
 * since the fields are package-private and have no setters here.
 */
package com.seldalor.bbs.entity;

import java.io.Serializable;

public class UserIdentifyTag implements Serializable
{
    String Image1X;

    String Image2X;

    String Image3X;

    String Name;

    String TagID;


    public String getImage1X()
    {
        return Image1X;
    }

    public String getImage2X()
    {
        return Image2X;
    }

    public String getImage3X()
    {
        return Image3X;
    }

    public String getName()
    {
        return Name;
    }

    public String getTagID()
    {
        return TagID;
    }

}
