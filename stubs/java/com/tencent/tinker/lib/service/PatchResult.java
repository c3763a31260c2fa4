/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * The outcome of applying a patch.
 */
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {

    public boolean isSuccess;
    public boolean isUpgradePatch;
    public String rawPatchFilePath;
    public String patchTinkerID;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + isSuccess + ", isUpgradePatch=" + isUpgradePatch
                + ", rawPatchFilePath=" + rawPatchFilePath + ", patchTinkerID=" + patchTinkerID + "}";
    }
}
