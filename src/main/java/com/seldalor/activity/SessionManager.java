/*
 * Holds one process-wide pair of session id and key, reached through a lazily created singleton.
 */
package com.seldalor.activity;

/**
 * Keeps the login session's id and key; null clears them.
 */
public class SessionManager {
    private static SessionManager instance;
    private String sessionId;
    private String sessionKey;

    /**
     * Synchronized so that two first callers on different threads still share one instance.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
