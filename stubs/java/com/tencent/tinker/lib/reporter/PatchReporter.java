/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * Told how applying a patch went; TinkerInstaller takes one, and as no patch is applied it is
 * told nothing.
 */
package com.tencent.tinker.lib.reporter;

public interface PatchReporter {
}
