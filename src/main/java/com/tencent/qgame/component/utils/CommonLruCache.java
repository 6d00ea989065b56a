package com.tencent.qgame.component.utils;

import android.util.LruCache;
import android.util.Pair;

/**
 * An LRU cache whose size is counted in the units its entries give: an entry that is a Pair with an
 * Integer second (a drawable and its bitmap's bytes) counts that many, any other entry one.
 */
public class CommonLruCache<K, V> extends LruCache<K, V> {
    public CommonLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(K key, V value) {
        // Pair(drawable, 40000) counts 40000 toward maxSize, so maxSize must be in the same units.
        // A cached entry's size must not change while it is in the cache.
        return value instanceof Pair && ((Pair<?, ?>) value).second instanceof Integer ? (Integer) ((Pair<?, ?>) value).second : 1;
    }
}
