/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves; there is no chat
 * server here. Told of the chat events it was registered for.
 */
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
