/*
 * Keeps a string in memory as a list of one-character pieces, each encrypted with an AES key
 * generated for this instance. Pieces can be inserted or removed by position, and the full text is
 * recovered by decrypting them in order. The size given at construction caps how many pieces are
 * kept, and additions beyond it are silently dropped.
 */
package com.seldalor.activity;

import java.security.Key;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyGenerator;

/**
 * 内存加密后的分段数据对象
 */

public class EncryptedSegments {

    /**
     * Upper bound on stored segments; addSegment refuses any insert once the size reaches it.
     */
    private int maxSize = 0;
    private Key key = null;
    private List segments = null;

    /**
     * 初始化加密参数
     *
     * @param maxsize 最多保存的段数
     * @param data    初始数据，逐字符加密保存
     */
    public EncryptedSegments(int maxsize, String data) {
        maxSize = maxsize;
        // If key generation throws, the exception is printed and key and segments stay null, so
        // adds and removes then do nothing and getText returns an empty string.
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(new SecureRandom());
            key = generator.generateKey();
            segments = new ArrayList();
            if (!StringUtil.isEmpty(data)) {
                for (int i = 0; i < data.length(); i++) {
                    // Each character is appended at the end. For example, "ab" with maxsize 1
                    // stores only "a", because the second add finds the size already at the limit.
                    String segment = data.substring(i, i + 1);
                    addSegment(segments.size(), segment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前数据的段数
     *
     * @return 段数
     */
    public int getSize() {
        return segments.size();
    }

    /**
     * 移除数据段，位置从1开始计数
     *
     * @param pos 需要移除的位置
     */
    public void removeSegment(int pos) {
        if (pos > 0 && segments != null && segments != null) {
            // The position is 1-based, so pos 1 removes list index 0. A pos of 0 or less is
            // ignored, and a pos greater than the size throws from the list.
            segments.remove(pos - 1);
        }
    }

    /**
     * 根据position 插入数据
     *
     * @param pos  插入的位置
     * @param data 需要插入的字符数据
     */
    public void addSegment(int pos, String data) {
        if (segments != null && segments.size() < maxSize && !StringUtil.isEmpty(data) && key != null) {
            String ds = AesUtil.encrypt(data, key);
            if (!StringUtil.isEmpty(ds)) {
                // Here pos is a 0-based list index, unlike removeSegment's 1-based position. An
                // empty encryption result is not stored.
                segments.add(pos, ds);
            }
        }
    }

    /**
     * 返回当前存储的所有数据
     */
    public String getText() {
        if (key == null) {
            return "";
        }
        if (segments == null || segments.size() == 0) {
            return "";
        }
        StringBuilder stb = new StringBuilder();
        String s;
        for (int i = 0; i < segments.size(); i++) {
            s = AesUtil.decrypt((String) segments.get(i), key);
            if (StringUtil.isEmpty(s)) {
                // If any segment decrypts to empty, the method returns null rather than partial
                // text.
                return null;
            }
            stb.append(s);
        }
        return stb.toString();
    }

    public void clear() {
        if (segments != null) {
            segments.clear();
        }
    }
}
