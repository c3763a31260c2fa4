/*
 * Four plain enum constants with no fields or methods; their declaration order sets their
 * ordinals.
 */
package com.seldalor.entry.startway;

public enum StartHomeWay {
    FIRST_INSTALL,
    HIGH_INSTALL,
    LOW_INSTALL,
    COMMON_START
}
