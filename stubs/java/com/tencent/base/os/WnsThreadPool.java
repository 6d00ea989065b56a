// Stand-in for the base library's WnsThreadPool (outside code, not in the tree): one shared pool
// of daemon threads for background work.
package com.tencent.base.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WnsThreadPool {
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "WnsThreadPool");
        t.setDaemon(true);
        return t;
    });

    public static ExecutorService getInstance() { return pool; }
}
