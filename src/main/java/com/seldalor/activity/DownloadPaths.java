/*
 * Holds the download manager's default path, read once when the class is first initialised.
 */
package com.seldalor.activity;

import com.seltanor.common.download.simple.SimpleDownloadManager;
import com.seldalor.HaitaoApplication;

public class DownloadPaths {
    public static final String defaultDownloadPath = SimpleDownloadManager.getInstance(HaitaoApplication.getContext()).getDefaultPath();
}
