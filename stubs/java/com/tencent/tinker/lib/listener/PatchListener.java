/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * Checks a received patch; TinkerInstaller takes one, and as no patch is applied it asks
 * nothing of it.
 */
package com.tencent.tinker.lib.listener;

public interface PatchListener {
}
