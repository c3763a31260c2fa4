/*
 * Declares an empty class with no fields or methods.
 */
package com.seldalor.activity;

public class Placeholder {
}
