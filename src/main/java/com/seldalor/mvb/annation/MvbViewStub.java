/*
 * Marker for fields, kept at runtime so reflection can find it; it holds no value, so only its
 * presence counts.
 */
package com.seldalor.mvb.annation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MvbViewStub {
}
