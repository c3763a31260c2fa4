/*
 * Plain holder for one activity entry; every field is a public string except Description, a list
 * of strings.
 */
package com.seldalor.sellerhome.entity;

import java.util.ArrayList;

public class MallActivityListItem {
    public String Picture;
    public String SaleID;
    public String Subject;
    public String Title;
    public String SaleType;
    public String ProductCount;
    public String URL;
    public ArrayList<String> Description;
}
