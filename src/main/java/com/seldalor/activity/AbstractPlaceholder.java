/*
 * Empty abstract class with no members; it only provides a supertype.
 */
package com.seldalor.activity;

public abstract class AbstractPlaceholder {
}
