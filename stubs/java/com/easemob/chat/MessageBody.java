/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves; there is no chat
 * server here. The body of a chat message.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
