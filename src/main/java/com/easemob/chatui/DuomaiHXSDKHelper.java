/*
 * Extends the chat helper with two pieces of app state: a map of contacts by username, and a list
 * of chat activities kept newest first without duplicates.
 */
package com.easemob.chatui;

import android.app.Activity;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatui.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's chat helper: the contacts known to the chat, and the chat screens now in front.
 */
public class DuomaiHXSDKHelper extends HXSDKHelper {
    /**
     * Replaced wholesale by setContactList, and getContactList hands out this same map, so
     * callers' edits change it directly.
     */
    private Map<String, User> contactList = new HashMap<String, User>();
    private final List<Activity> activityList = new ArrayList<Activity>();

    public Map<String, User> getContactList() {
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            // Index 0 keeps the most recently pushed activity at the front.
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
