/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves; there is no chat
 * server here. A chat group, a contact named by its group id.
 */
package com.easemob.chat;

public class EMGroup extends EMContact {

    public EMGroup(String groupId) {
        super(groupId);
    }

    public String getGroupId() {
        return username;
    }
}
