/*
 * Wraps SharedPreferences so that every value, whatever its type, is stored as a string sealed by
 * the StoreKey. Booleans and ints are turned into text before sealing and parsed back after
 * opening. Reads go through getString and then key.open, and writes through Editor.putString and
 * then key.seal, so both sides must hold the same key.
 */
package storage;

import android.content.SharedPreferences;

import security.StoreKey;

/**
 * SharedPreferences whose values are sealed with a StoreKey. Without a key (no config text) the
 * values are kept as they are. A value that cannot be opened reads as the default.
 */
public class EncryptedPrefs {
    private final SharedPreferences prefs;
    private final StoreKey key;

    public EncryptedPrefs(SharedPreferences prefs, StoreKey key) {
        this.prefs = prefs;
        this.key = key;
    }

    public String getString(String name, String defValue) {
        String stored = prefs.getString(name, null);
        if (stored == null) {
            return defValue;
        }
        try {
            return key == null ? stored : key.open(stored);
        } catch (Exception e) {
            return defValue;
        }
    }

    public boolean getBoolean(String name, boolean defValue) {
        String value = getString(name, null);
        // Any stored text other than "true", in any letter case, reads as false.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public int getInt(String name, int defValue) {
        try {
            // A missing key yields the default as text, which parses back to it; stored text that
            // is not a number also gives the default.
            return Integer.parseInt(getString(name, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public Editor edit() {
        return new Editor(prefs.edit());
    }

    public class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * A null value removes the key, as SharedPreferences does.
         */
        public Editor putString(String name, String value) {
            try {
                if (value == null) {
                    editor.remove(name);
                } else {
                    editor.putString(name, key == null ? value : key.seal(value));
                }
            } catch (Exception e) {
                // If sealing fails, the key is removed rather than left holding its old value.
                editor.remove(name);
            }
            return this;
        }

        public Editor putBoolean(String name, boolean value) {
            return putString(name, String.valueOf(value));
        }

        public Editor putInt(String name, int value) {
            return putString(name, String.valueOf(value));
        }

        public void apply() {
            // The write to disk is queued asynchronously, but the in-memory values that later
            // reads use change at once.
            editor.apply();
        }
    }
}
