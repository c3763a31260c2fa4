/*
 * Live list payload split into two lists, CASTING and OTHERS.
 */
package com.seldalor.sellerhome.entity;

import com.seldalor.live.list.entity.LiveListItem;

import java.util.ArrayList;

public class MallLiveListData {
    public ArrayList<LiveListItem> CASTING;
    public ArrayList<LiveListItem> OTHERS;
}
