/*
 * Filter contract that reports whether it is empty and whether a position is accepted.
 */
package com.seldalor.activity;

public interface ItemFilter {
    boolean isEmpty();

    boolean accepts(int pos);

}
