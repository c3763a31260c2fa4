/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves; no WeChat client
 * is here. A request sent to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
