/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves; there is no chat
 * server here. The groups the user belongs to: none, as there is no server to join one on.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final List<EMGroup> groups = new ArrayList<EMGroup>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(groups);
    }
}
