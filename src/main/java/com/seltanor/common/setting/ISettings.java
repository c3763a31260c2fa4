/*
 * The typed setters and getters share one key space, and isSetted and containKey both ask whether
 * a key exists. The one-argument getters fall back to a default that the implementation chooses.
 * Objects are kept apart from the keys and are addressed by file name through saveObject,
 * readObject and clearObject.
 */
package com.seltanor.common.setting;

/**
 * A named key-value store of settings, plus objects saved to files.
 */
public interface ISettings {
    boolean isSetted(String key);

    void setSetting(String key, boolean value);

    void setSetting(String key, int value);

    void setSetting(String key, float value);

    void setSetting(String key, long value);

    void setSetting(String key, String value);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    float getFloat(String key);

    float getFloat(String key, float defaultValue);

    long getLong(String key);

    long getLong(String key, long defaultValue);

    String getString(String key);

    String getString(String key, String defaultValue);

    void saveObject(String fileName, Object object);

    Object readObject(String fileName);

    void clearObject(String fileName);

    void removeSetting(String key);

    boolean containKey(String key);
}
