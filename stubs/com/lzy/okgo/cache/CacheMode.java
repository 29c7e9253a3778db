/* Small working replacement for the OkGo HTTP library, which no registry here serves: only what this app calls. */
package com.lzy.okgo.cache;

/**
 * OkGo's CacheMode has several modes; this stub has only NO_CACHE.
 */
public enum CacheMode {
    NO_CACHE
}
