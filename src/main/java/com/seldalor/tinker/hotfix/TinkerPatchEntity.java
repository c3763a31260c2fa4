/*
 * Serializable holder for a hot-fix patch's file name and patch URL, with plain accessors and a
 * toString that lists both fields.
 */
package com.seldalor.tinker.hotfix;

import java.io.Serializable;

public class TinkerPatchEntity implements Serializable {
    private String FileName;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public String getPatchUrl() {
        return PatchUrl;
    }

    public void setPatchUrl(String PatchUrl) {
        this.PatchUrl = PatchUrl;
    }

    private String PatchUrl;

    @Override
    public String toString() {
        return "TinkerPatchEntity{" +
                "FileName='" + FileName + '\'' +
                ", PatchUrl='" + PatchUrl + '\'' +
                '}';
    }
}
