/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * Told how loading a patch went; TinkerInstaller takes one, and as no patch is loaded it is
 * told nothing.
 */
package com.tencent.tinker.lib.reporter;

public interface LoadReporter {
}
