/*
 * Serializable holder for an honor's picture, description and type strings.
 */
package com.seldalor.userhome.entity;

import java.io.Serializable;

public class HonorEntity implements Serializable {
    public String Picture;
    public String Description;
    public String Type;
}
