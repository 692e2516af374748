/*
 * Wraps one SharedPreferences file, opened in private mode, behind a lazily created singleton.
 * init(context) must run before clear, get or put, which throw a RuntimeException while prefs is
 * null; hasKey returns false in that state instead. get chooses the typed getter from the
 * requested class and falls back to fixed defaults. put chooses the typed setter from the value's
 * runtime type and saves with apply.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class PrefManager {
    public static final String PREFS_NAME = "PhotoGlitterEffects";
    /**
     * Public and mutable, it stays null until the first getInstance call; every AppSettings
     * accessor goes through it.
     */
    public static PrefManager instance = null;
    /**
     * Null until init runs.
     */
    public SharedPreferences prefs;

    public static PrefManager getInstance() {
        if (instance == null)
            return instance = new PrefManager();
        return instance;
    }

    public PrefManager() {
    }

    /**
     * Removes every key, including the cached catalogue JSON, so the next RemoteSync.loadDefaults
     * copies the assets again.
     */
    public void clear() {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
            return;
        }
        throw new RuntimeException("Please int Shared Preferences first!");
    }

    public boolean hasKey(String key) {
        SharedPreferences sharedPreferences = this.prefs;
        return sharedPreferences != null && sharedPreferences.contains(key);
    }

    /**
     * Absent keys give an empty string, false, 0.0f, 0 or 0L. SharedPreferences throws
     * ClassCastException when the stored value has a different type than the one requested, for
     * example asking Integer.class for a key stored as a String.
     */
    public <T> T get(String key, Class<T> cls) {
        SharedPreferences prefs = this.prefs;
        if (prefs != null) {
            if (cls == String.class) {
                return (T) prefs.getString(key, "");
            }
            if (cls == Boolean.class) {
                return (T) Boolean.valueOf(prefs.getBoolean(key, false));
            }
            if (cls == Float.class) {
                return (T) Float.valueOf(prefs.getFloat(key, 0.0f));
            }
            if (cls == Integer.class) {
                return (T) Integer.valueOf(prefs.getInt(key, 0));
            }
            if (cls == Long.class) {
                return (T) Long.valueOf(prefs.getLong(key, 0));
            }
            // Any other class, such as Double.class, returns null; requests for String, Boolean,
            // Float, Integer or Long never return null.
            return null;
        }
        throw new RuntimeException("Please int Shared Preferences first!");
    }

    /**
     * Opens the same named file every time, so calling it again simply rebinds to the same stored
     * data.
     */
    public void init(@NonNull Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Dispatch is on the runtime type of obj, not on T. A null or unsupported value writes
     * nothing, yet apply still runs on the empty edit.
     */
    public <T> void put(String key, T obj) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (obj instanceof String) {
                edit.putString(key, (String) obj);
            } else if (obj instanceof Boolean) {
                edit.putBoolean(key, ((Boolean) obj).booleanValue());
            } else if (obj instanceof Float) {
                edit.putFloat(key, ((Float) obj).floatValue());
            } else if (obj instanceof Integer) {
                edit.putInt(key, ((Integer) obj).intValue());
            } else if (obj instanceof Long) {
                edit.putLong(key, ((Long) obj).longValue());
            }
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a get right after put sees the new value.
            edit.apply();
            return;
        }
        throw new RuntimeException("Please int Shared Preferences first!");
    }
}
