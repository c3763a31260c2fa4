/*
 * Maps one URL query key to an intent extra key; PageLinkRouter.openUrl reads valueType "1" as int
 * and "0" as string.
 */
package com.seldalor.activity;

public class PageLinkParam {
    public String queryKey;
    public String extraKey;

    public String valueType;

}
