/*
 * Keeps search keywords per type as one string in a settings store named "haitao" plus type under
 * the key "searchhistory", joined by the literal separator "HISTORY_WORDS_SPLITE".
 * addSearchKeyword moves a repeated keyword to the end, keeping the string oldest-first.
 * getSearchHistoryList reads backwards to return the newest 10, while the stored string itself has
 * no size limit.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltanor.common.setting.SettingsFactory;

import java.util.ArrayList;

/**
 * 历史搜索关键字 存本地
 */
public class SearchHistoryHelper {

    /**
     * 历史搜索关键字 存本地
     *
     * @param context 上下文 传进来
     * @param type    类型，决定保存到哪个文件
     * @param data    保存的data
     */
    public static void saveSearchHistory(Context context, String type, String data) {
        SettingsFactory.newInstance(context, "haitao" + type).setSetting("searchhistory", data);
    }

    /**
     * 获取本地保存的 raw data
     *
     * @param context 上下文
     * @param type    类型
     * @return 本地保存的原始字符串
     */
    public static String getSearchHistoryRaw(Context context, String type) {
        return SettingsFactory.newInstance(context, "haitao" + type).getString("searchhistory");
    }

    /**
     * 添加搜索关键字 保存本地
     *
     * @param context  上下文
     * @param type     类型
     * @param keyWords 关键字
     */
    public static void addSearchKeyword(Context context, String type, String keyWords) {
        String history = getSearchHistoryRaw(context, type);
        if (TextUtils.isEmpty(history)) {
            saveSearchHistory(context, type, keyWords);
        } else {
            // A keyword equal to the whole stored string is already the only and latest entry, so
            // nothing is written.
            if (history.equals(keyWords)) {
                return;
            } else {
                // The separator has no regex metacharacters, so split treats it literally; with
                // stored a, b, c (joined by the separator), adding b stores a, c, b.
                String[] historyArr = history.split("HISTORY_WORDS_SPLITE");
                String newHistory = "";
                for (int i = 0; i < historyArr.length; i++) {
                    if (keyWords.equals(historyArr[i])) {
                        historyArr[i] = "";
                    }
                    // Blank entries, including the removed duplicate, are dropped while rejoining.
                    if (!TextUtils.isEmpty(historyArr[i])) {
                        if (TextUtils.isEmpty(newHistory)) {
                            newHistory = historyArr[i];
                        } else {
                            newHistory += "HISTORY_WORDS_SPLITE" + historyArr[i];
                        }
                    }
                }
                if (TextUtils.isEmpty(newHistory)) {
                    newHistory = keyWords;
                } else {
                    newHistory += "HISTORY_WORDS_SPLITE" + keyWords;
                }
                saveSearchHistory(context, type, newHistory);
            }
        }
    }

    /**
     * 获取历史搜索记录，最新的在前，最多10条
     *
     * @param context 上下文
     * @param type    类型
     * @return 历史搜索关键字列表
     */
    public static ArrayList<String> getSearchHistoryList(Context context, String type) {
        ArrayList<String> historyList = new ArrayList<String>();
        String history = getSearchHistoryRaw(context, type);
        if (!TextUtils.isEmpty(history)) {
            // split drops trailing empty strings, so a trailing separator adds no blank entry.
            String[] historyArr = history.split("HISTORY_WORDS_SPLITE");
            int length = historyArr.length;
            if (length > 0) {
                for (int i = length - 1; i >= 0; i--) {
                    if ((historyList.size() < 10)) {
                        historyList.add(historyArr[i]);
                    } else {
                        break;
                    }
                }
            }
        }
        return historyList;
    }

    /**
     * 清空所有搜索关键字
     *
     * @param context 上下文
     * @param type    类型
     */
    public static void clearSearchHistory(Context context, String type) {
        // Writes an empty string through the raw SharedPreferences file and through
        // SettingsFactory; commit writes synchronously before the second write.
        SharedPreferences.Editor editor = context.getSharedPreferences("haitao" + type, Context.MODE_PRIVATE).edit();
        editor.putString("searchhistory", "");
        editor.commit();
        SettingsFactory.newInstance(context, "haitao" + type).setSetting("searchhistory", "");
    }
}
