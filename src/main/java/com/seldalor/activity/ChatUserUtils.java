/*
 * Works out who the other party of a chat item is and whether the current account sent it, by
 * comparing the item's sender with the account id from AccountManager. The partner getters return
 * the recipient's fields for sent items and the sender's fields otherwise.
 */
package com.seldalor.activity;

import com.seldalor.constant.AppBuilder;
import com.seldalor.message.wander.entity.HistoryListItem;

public class ChatUserUtils {
    public static String getChatPartnerId(HistoryListItem message) {
        return isSentByMe(message) ? message.getTo() : message.getFrom();
    }

    public static String getChatPartnerNickname(HistoryListItem message) {
        return isSentByMe(message) ? message.getToNickname() : message.getFromNickname();
    }
    
    public static String getChatPartnerAvatar(HistoryListItem message) {
        return isSentByMe(message) ? message.getToAvatar() : message.getFromAvatar();
    }

    public static boolean isSentByMe(HistoryListItem message) {
        String eMUser = AccountManager.getInstance().getHxId();
        // False when no account id is available, so every item then counts as received.
        return eMUser != null && eMUser.equals(message.getFrom());
    }

    /**
     * True only for one of four fixed ids, with the set chosen by AppBuilder.isInternalVersion();
     * null and any other id give false.
     */
    public static boolean isSpecialUserId(String userId) {
        boolean isSpecial = false;
        if (AppBuilder.isInternalVersion()) {
            if("3".equals(userId)||"82".equals(userId)||"8".equals(userId)||"12".equals(userId)) {
                isSpecial = true;
            }
        } else {
            if("609".equals(userId)||"785523".equals(userId)||"785857".equals(userId)||"785538".equals(userId)) {
                isSpecial = true;
            }
        }
        return isSpecial;
    }
}
