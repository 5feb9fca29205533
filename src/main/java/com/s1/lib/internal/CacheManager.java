package com.s1.lib.internal;

import com.s1.lib.utils.PrefsStore;

/** Values that expire: kept in the preferences with the time they run out. */
public final class CacheManager {
    /**
     * The value and its expiry time are kept under two keys that share the caller's key, so a
     * key's value and time always match up by name.
     */
    private static final String PREFIX = "cache_";
    private static final String EXPIRY = "cache_expiry_";

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the value for ttlMs milliseconds; 0 lets it expire at once. */
    public void put(String key, String value, long ttlMs) {
        // The expiry is an absolute wall-clock time, so changing the device clock moves it. A
        // negative ttlMs stores an entry that has already expired.
        PrefsStore.putString(PREFIX + key, value);
        PrefsStore.putLong(EXPIRY + key, System.currentTimeMillis() + ttlMs);
    }

    /** The value, or null when it is missing or has expired. */
    public String get(String key) {
        // An expired entry is not removed; it just reads as null until put writes over it.
        if (System.currentTimeMillis() >= PrefsStore.getLong(EXPIRY + key)) {
            return null;
        }
        return PrefsStore.getString(PREFIX + key);
    }
}
