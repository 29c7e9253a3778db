/* Small working replacement for the OkGo HTTP library, which no registry here serves: only what this app calls. */
package com.lzy.okgo.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The cached responses, by key. */
public class CacheManager {
    /**
     * The cache is kept in memory here, while OkGo stores its cache in an SQLite database.
     */
    public final Map<String, Object> entries = new ConcurrentHashMap<>();

    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public boolean clear() {
        entries.clear();
        return true;
    }
}
