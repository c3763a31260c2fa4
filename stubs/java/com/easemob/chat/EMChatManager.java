/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves; there is no chat
 * server here. Logs a user in locally (no server checks the password), keeps the conversations in
 * memory, and tells the registered connection listeners of login and logout. No message arrives
 * from a server, so the event listeners hear of none.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** The code onDisconnected gets when the user logged out. */
    public static final int USER_LOGGED_OUT = -1;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private volatile String currentUser;
    private volatile String currentUserNick;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    String getCurrentUser() {
        return currentUser;
    }

    /**
     * The callback and then onConnected run on the caller's thread before login returns, whereas
     * Easemob logs in through its server and answers later from a thread of its own.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
            callback.onError(-1, "empty user name or password");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners()) {
            listener.onConnected();
        }
    }

    public void logout(boolean unbindDeviceToken) {
        currentUser = null;
        currentUserNick = null;
        conversations.clear();
        for (EMConnectionListener listener : connectionListeners()) {
            listener.onDisconnected(USER_LOGGED_OUT);
        }
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        logout(unbindDeviceToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean updateCurrentUserNick(String nick) {
        currentUserNick = nick;
        return currentUser != null;
    }

    /**
     * With no server to deliver to, a message counts as sent once a user is logged in; without
     * one it fails.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        // The status is set and the callback called at once on the caller's thread, whereas
        // Easemob sends in the background and calls back later from its own thread.
        if (currentUser == null) {
            message.status = EMMessage.Status.FAIL;
            callback.onError(-1, "not logged in");
            return;
        }
        message.status = EMMessage.Status.SUCCESS;
        callback.onSuccess();
    }

    /** The conversations are all held in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String userName) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(userName);
            if (conversation == null) {
                conversation = new EMConversation(userName, false);
                conversations.put(userName, conversation);
            }
            return conversation;
        }
    }

    public boolean deleteConversation(String userName, boolean isGroup, boolean deleteMessages) {
        EMConversation conversation = conversations.remove(userName);
        if (conversation != null && deleteMessages) {
            conversation.getAllMessages().clear();
        }
        return conversation != null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            if (!connectionListeners.contains(listener)) {
                connectionListeners.add(listener);
            }
        }
    }

    private List<EMConnectionListener> connectionListeners() {
        synchronized (connectionListeners) {
            return new ArrayList<EMConnectionListener>(connectionListeners);
        }
    }

    /** Registers the listener for every event. */
    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, EMNotifierEvent.Event.values());
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (eventListeners) {
            eventListeners.put(listener, Arrays.asList(events));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }

    /** Tells the chat that an activity came to the front; with no server there is nothing to resume. */
    public void activityResumed() {
    }

    /** The Xiaomi push keys the chat server would push through; there is no such server here. */
    public void setMipushConfig(String appId, String appKey) {
    }
}
