// Stand-in for the base library's Singleton (outside code, not in the tree): a lazily created,
// thread-safe single instance.
package com.tencent.base.util;

public abstract class Singleton<T> {
    private T instance;

    protected abstract T create();

    public final synchronized T get() {
        if (instance == null) instance = create();
        return instance;
    }
}
