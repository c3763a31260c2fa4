/*
 * Marker interface: implementers become Serializable and gain no methods.
 */
package com.seldalor.message.entity;

import java.io.Serializable;

public interface IDefineMessageFlag extends Serializable {

}
