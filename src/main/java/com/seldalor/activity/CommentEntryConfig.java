/*
 * Mutable static strings naming a comment entry's ID, type, key and API host.
 */
package com.seldalor.activity;

public class CommentEntryConfig {
    public static String entryId = "146714";
    public static String entryType = "1";
    public static String entryKey = "dyanmic_comment_entry";
    public static String apiHost = "api.shop.example";
}
