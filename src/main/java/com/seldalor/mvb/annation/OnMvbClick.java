/*
 * Marks methods and is kept at runtime for reflection; every use must give its required string
 * value.
 */
package com.seldalor.mvb.annation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMvbClick {
    String value();
}
