/*
 * Public mutable fields without accessors; SignDisplay is false until assigned.
 */
package com.seldalor.entity;

public class SignInfoData {
    public String Picture;
    public boolean SignDisplay;
    public String HaimiScheme;
}
