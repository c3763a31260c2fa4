/*
 * Public-field holder pairing a member id and notice text with promotion items.
 */
package com.seldalor.sellerhome.entity;

import com.seldalor.product.entity.PromotionItem;

import java.util.ArrayList;

public class NoticeAndPromations {
    public String MemberId;
    public String Notice;
    public ArrayList<PromotionItem> promotionItems;
}
