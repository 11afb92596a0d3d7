/*
 * Wraps one SharedPreferences file, chosen at construction. Reads go straight to it, and writes go
 * through a chaining PrefsEditor that saves only on apply or commit.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A named preferences file, or the app's default preferences when the name is null.
 */
public class PrefsStore {

    private final SharedPreferences sp;

    public PrefsStore(Context context, String name, int mode) {
        // mode is ignored when the default file is used.
        sp = name == null ? PreferenceManager.getDefaultSharedPreferences(context) : context.getSharedPreferences(name, mode);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public PrefsEditor edit() {
        // Each call makes a new editor, so values put on it are not seen by reads until that
        // editor is applied or committed.
        return new PrefsEditor(sp.edit());
    }

    public PrefsEditor editor() {
        return edit();
    }

    public static class PrefsEditor {
        private final SharedPreferences.Editor editor;

        PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public PrefsEditor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        /**
         * Returns at once and writes to disk in the background.
         */
        public void apply() {
            editor.apply();
        }

        /**
         * Writes synchronously and returns whether the write succeeded.
         */
        public boolean commit() {
            return editor.commit();
        }
    }
}
