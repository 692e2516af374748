/*
 * Typed, named setting used as an Options key: equality and hashing use only the key string, and
 * update feeds the key bytes, the value and a digest to a CacheKeyUpdater so the setting can shape
 * a disk cache key. The create overloads fill in a null default or the shared EMPTY_UPDATER when
 * one is not supplied.
 */
package load;

import e.o0_2;
import e.q0_2;

import java.security.MessageDigest;

import z7.m_2;

/**
 * Option
 */
public final class Option<T> {

    public final T defaultValue;

    public final String key;

    public final CacheKeyUpdater<T> cacheKeyUpdater;

    /**
     * Filled lazily from key in UTF-8 by getKeyBytes; volatile so a filled array is seen by other
     * threads.
     */
    public volatile byte[] keyBytes;

    @o0_2
    public static <T> Option<T> create(@o0_2 String key) {
        return new Option<>(key, /*defaultValue=*/ null, Option.<T>emptyUpdater());
    }

    @o0_2
    public static <T> Option<T> create(@o0_2 String key, @o0_2 CacheKeyUpdater<T> cacheKeyUpdater) {
        return new Option<>(key, /*defaultValue=*/ null, cacheKeyUpdater);
    }


    @o0_2
    public static <T> Option<T> create(@o0_2 String key, @o0_2 T defaultValue) {
        return new Option<>(key, defaultValue, Option.<T>emptyUpdater());
    }


    @o0_2
    public static <T> Option<T> create(
            @o0_2 String key,
            @q0_2 T defaultValue,
            @o0_2 CacheKeyUpdater<T> cacheKeyUpdater) {
        return new Option<>(key, defaultValue, cacheKeyUpdater);
    }

    public Option(@o0_2 String key, @q0_2 T defaultValue,@o0_2 CacheKeyUpdater<T>
            cacheKeyUpdater) {
        this.key = m_2.c(key);
        this.defaultValue = defaultValue;
        this.cacheKeyUpdater = m_2.e(cacheKeyUpdater);
    }

    @q0_2
    public T getDefaultValue() {
        return defaultValue;
    }

    @o0_2
    public static <T> CacheKeyUpdater<T> emptyUpdater() {
        // One shared no-op instance serves every T through an unchecked cast, which works because
        // it never reads the value.
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    public void update(@o0_2 T value, @o0_2 MessageDigest messageDigest) {
        cacheKeyUpdater.update(getKeyBytes(), value, messageDigest);
    }

    @o0_2
    public final byte[] getKeyBytes() {
        // Two threads may both see null and both encode; each writes an equal array, so the result
        // is the same.
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            // Options with the same key are equal even if their defaults or updaters differ, so an
            // Options map holds one value per key.
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    /**
     * CacheKeyUpdater
     */
    public interface CacheKeyUpdater<T> {
        void update(@o0_2 byte[] keyBytes, @o0_2 T value, @o0_2 MessageDigest messageDigest);
    }

    /**
     * empty
     */
    public static final CacheKeyUpdater<Object> EMPTY_UPDATER =
            new CacheKeyUpdater<Object>() {
                @Override
                public void update(
                        @o0_2 byte[] keyBytes, @o0_2 Object value, @o0_2 MessageDigest messageDigest) {
                    // Do nothing
                }
            };
}
