/*
 * newInstance wraps a private SharedPreferences file in an ISettings. Every setter and
 * removeSetting opens an editor and commits at once, so each call writes synchronously and the
 * next read sees the value. Object storage bypasses the preferences entirely: it uses Java
 * serialization on the given path and swallows every failure.
 */
package com.seltanor.common.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Makes settings kept in the SharedPreferences file of the given name. Objects are serialized to
 * the file path they are saved under.
 */
public class SettingsFactory {

    public static ISettings newInstance(Context context, String name) {
        // Asking again with the same name reaches the same preferences file, so instances made
        // with one name share their values.
        return new PreferenceSettings(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    private static class PreferenceSettings implements ISettings {
        private final SharedPreferences prefs;

        PreferenceSettings(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public boolean isSetted(String key) {
            return prefs.contains(key);
        }

        @Override
        public void setSetting(String key, boolean value) {
            // commit writes to disk on the calling thread, and its success flag is ignored.
            prefs.edit().putBoolean(key, value).commit();
        }

        @Override
        public void setSetting(String key, int value) {
            prefs.edit().putInt(key, value).commit();
        }

        @Override
        public void setSetting(String key, float value) {
            prefs.edit().putFloat(key, value).commit();
        }

        @Override
        public void setSetting(String key, long value) {
            prefs.edit().putLong(key, value).commit();
        }

        @Override
        public void setSetting(String key, String value) {
            prefs.edit().putString(key, value).commit();
        }

        @Override
        public boolean getBoolean(String key) {
            // The default when the key is absent is false; the other one-argument getters use 0,
            // 0f, 0L and null.
            return getBoolean(key, false);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            // A key stored under another type makes SharedPreferences throw ClassCastException
            // rather than return the default.
            return prefs.getBoolean(key, defaultValue);
        }

        @Override
        public int getInt(String key) {
            return getInt(key, 0);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        @Override
        public float getFloat(String key) {
            return getFloat(key, 0f);
        }

        @Override
        public float getFloat(String key, float defaultValue) {
            return prefs.getFloat(key, defaultValue);
        }

        @Override
        public long getLong(String key) {
            return getLong(key, 0L);
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        @Override
        public String getString(String key) {
            return getString(key, null);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        @Override
        public void saveObject(String fileName, Object object) {
            // The object graph must be Serializable. Any failure, such as a missing directory or
            // an unserializable field, is printed and swallowed, so the caller can't tell that the
            // save failed.
            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName));
                try {
                    out.writeObject(object);
                } finally {
                    // Closing in finally releases the file even when writeObject throws.
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object readObject(String fileName) {
            // A missing file returns null without printing anything.
            if (!new File(fileName).exists()) {
                return null;
            }
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName));
                try {
                    // The stream is closed after the object is read, before the object is
                    // returned.
                    return in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // A corrupt file, or a class that no longer matches, also yields null, the same as
                // a missing file.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void clearObject(String fileName) {
            // The result of delete is ignored; clearing a file that doesn't exist does nothing.
            new File(fileName).delete();
        }

        @Override
        public void removeSetting(String key) {
            prefs.edit().remove(key).commit();
        }

        @Override
        public boolean containKey(String key) {
            return prefs.contains(key);
        }
    }
}
