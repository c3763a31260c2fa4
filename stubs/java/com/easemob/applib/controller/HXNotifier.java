/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves; there is no chat
 * server here. Would show a notification and ring for a new chat message; with no server no message
 * comes.
 */
package com.easemob.applib.controller;

import com.easemob.chat.EMMessage;

public class HXNotifier {

    public void onNewMsg(EMMessage message) {
    }

    public void viberateAndPlayTone(EMMessage message) {
    }

    public void reset() {
    }
}
