/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.seldalor.activity;

public interface PayNotifier {
}
