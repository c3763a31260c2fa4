/*
 * Holds one brand's id, two names, a description and a logo, as read through getters. There are no
 * setters, and toString prints every field.
 */
package com.seldalor.search.entity;

public class BrandInfo {

    private String BrandID;

    private String Name;

    private String CName;

    private String Description;

    private String Logo;

    /**
     * The order of the arguments is id, cName, name, description, with CName before Name. Logo is
     * not a parameter, so getLogo returns null for instances built here.
     */
    public BrandInfo(String brandId,String cName,String name,String description){
        BrandID = brandId;
        CName = cName;
        Description = description;
        Name = name;
    }

    public String getBrandID() {
        return BrandID;
    }

    public String getCName() {
        return CName;
    }

    public String getDescription() {
        return Description;
    }

    public String getLogo() {
        return Logo;
    }


    public String getName() {
        return Name;
    }

    @Override
    public String toString() {
        return "BrandInfo{" +
                "BrandID='" + BrandID + '\'' +
                ", Name='" + Name + '\'' +
                ", CName='" + CName + '\'' +
                ", Description='" + Description + '\'' +
                ", Logo='" + Logo + '\'' +
                '}';
    }
}
