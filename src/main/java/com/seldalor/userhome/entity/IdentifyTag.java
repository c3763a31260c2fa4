/*
 * Serializable bean for an identity tag: a name, four image strings and an optional HonorEntity,
 * each reached through a getter and setter. Every field stays null until its setter runs. The JSON
 * filter in this package sets only the keys present in the response and never calls setTagID.
 */
package com.seldalor.userhome.entity;

import java.io.Serializable;

public class IdentifyTag implements Serializable {
    private String TagID;//标签ID
    private String Name;
    private String Image1X;
    private String Image2X;
    private String Image3X;
    private String Image4;
    /**
     * Nested honor data; stays null when the response's tag object has no Honor key.
     */
    private HonorEntity Honor;

    public void setImage4(String image4) {
        Image4 = image4;
    }

    public void setHonor(HonorEntity honor) {
        Honor = honor;
    }

    public HonorEntity getHonor() {
        return Honor;
    }

    public String getTagID() {
        return TagID;
    }

    public void setTagID(String tagID) {
        TagID = tagID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImage1X() {
        return Image1X;
    }

    public void setImage1X(String image1X) {
        Image1X = image1X;
    }

    public String getImage2X() {
        return Image2X;
    }

    public void setImage2X(String image2X) {
        Image2X = image2X;
    }

    public String getImage3X() {
        return Image3X;
    }

    public void setImage3X(String image3X) {
        Image3X = image3X;
    }

    public String getImage4() {
        return Image4;
    }

    @Override
    public String toString() {
        // Prints only the ID, the name and the three scaled image strings; Image4 and Honor are
        // left out.
        return "IdentifyTag [TagID=" + TagID + ", Name=" + Name
                + ", Image1X=" + Image1X + ", Image2X=" + Image2X
                + ", Image3X=" + Image3X + "]";
    }
}
