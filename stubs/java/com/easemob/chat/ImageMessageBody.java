/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves; there is no chat
 * server here. The body of an image message.
 */
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
}
