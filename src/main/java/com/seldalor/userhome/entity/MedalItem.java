/*
 * A medal record with no setters; its three fields stay null unless something fills them by
 * reflection.
 */
package com.seldalor.userhome.entity;

/**
 * One medal a member holds: its name, picture and description.
 */
public class MedalItem {
    private String Name;
    private String Picture;
    private String Description;

    public String getName() {
        return Name;
    }

    public String getPicture() {
        return Picture;
    }

    public String getDescription() {
        return Description;
    }
}
