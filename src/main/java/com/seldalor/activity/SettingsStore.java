/*
 * Wraps an ISettings delegate from SettingsFactory as a process-wide singleton, passing most reads
 * and writes straight through. init must run before getInstance returns a usable object. The
 * boolean getter without a default and the int getter with a default fall back to an in-memory int
 * cache when the key was never set. Object saving, reading and clearing prefix each file name with
 * a directory under the application's files folder.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.setting.ISettings;
import com.seltanor.common.setting.SettingsFactory;
import com.seldalor.HaitaoApplication;

import java.io.File;
import java.util.HashMap;

public final class SettingsStore implements ISettings {
    /**
     * Null until init runs; each init call replaces it with a new store.
     */
    private static SettingsStore instance;
    private ISettings delegate;
    /**
     * Evaluated when the class loads, so HaitaoApplication.getContext() must already return a
     * context by then; it ends with a slash, so file names are appended bare.
     */
    public static String haitaoDir = HaitaoApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "Haitao/";

    private SettingsStore(Context context)
    {
        delegate = SettingsFactory.newInstance(context, "DATACONFIG");
    }

    public synchronized static void init(Context context)
    {
        // Uses the application context, which lives as long as the process, rather than the
        // caller's context.
        instance = new SettingsStore(context.getApplicationContext());
    }

    public static SettingsStore getInstance()
    {
        return instance;
    }

    @Override
    public boolean isSetted(String key) {
        return delegate.isSetted(key);
    }

    @Override
    public void setSetting(String key, boolean value) {
        delegate.setSetting(key, value);
    }

    @Override
    public void setSetting(String key, int value) {
        delegate.setSetting(key, value);
    }

    @Override
    public void setSetting(String key, float value) {
        delegate.setSetting(key, value);
    }

    @Override
    public void setSetting(String key, long value) {
        delegate.setSetting(key, value);
    }

    @Override
    public void setSetting(String key, String value) {
        delegate.setSetting(key, value);
    }

    @Override
    public boolean getBoolean(String key) {
        // Only a key the delegate has stored is read from it; otherwise the cache decides.
        if (isSetted(key)) {
            return delegate.getBoolean(key);
        }
        return getBooleanFallback(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return delegate.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key) {
        return delegate.getInt(key);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // An unset key skips the delegate and uses the cache, then defaultValue.
        if (isSetted(key)) {
            return delegate.getInt(key, defaultValue);
        }
        return getIntFallback(key, defaultValue);
    }

    @Override
    public float getFloat(String key) {
        return delegate.getFloat(key);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return delegate.getFloat(key, defaultValue);
    }

    @Override
    public long getLong(String key) {
        return delegate.getLong(key);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return delegate.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key) {
        return delegate.getString(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return delegate.getString(key, defaultValue);
    }

    @Override
    public void saveObject(String fileName, Object object) {
        try {
            // A failure to create the directory is only logged; the save is still passed on.
            File filePath=new File(haitaoDir);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
        } catch (Exception e) {
            DebugLog.d(SettingsStore.class.getSimpleName(),"创建目录出错",e);
        }
        delegate.saveObject(haitaoDir+fileName, object);
    }

    @Override
    public Object readObject(String fileName) {
        return delegate.readObject(haitaoDir+fileName);
    }

    /**
     * Like saveObject and readObject, the name is passed on with the haitaoDir prefix.
     */
    @Override
    public void clearObject(String fileName) {
        delegate.clearObject(haitaoDir+fileName);
    }

    private boolean getBooleanFallback(String key) {
        // Null or empty keys give false; otherwise the result is true only when the cached int is
        // 1, so a missing key or any other number gives false.
        boolean result = TextUtils.isEmpty(key);
        if(result) {
            return false;
        }
        String value = "";
        if(intCache.containsKey(key)) {
            value = intCache.get(key).toString();
        }
        return "1".equals(value);
    }

    private HashMap<String, Integer> intCache = new HashMap<String, Integer>();
    /**
     * Returns the cached value for key if present, else defaultValue; a null key always gets
     * defaultValue.
     */
    private int getIntFallback(String key, int defaultValue) {
        int cacheValue = defaultValue;
        if(key == null) {
            return cacheValue;
        }
        if(intCache.containsKey(key)) {
            cacheValue = intCache.get(key);
        }
        return cacheValue;
    }

    @Override
    public void removeSetting(String key) {
        delegate.removeSetting(key);
    }

    @Override
    public boolean containKey(String key) {
        return delegate.containKey(key);
    }
}
