// Stand-in for the base library's Console (outside code, not in the tree): runs a shell command
// and answers its output, or null when it fails or outlasts the timeout.
package com.tencent.base.os;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public final class Console {
    public static String execute(String command, long timeoutMs) {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            if (!p.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                p.destroy();
                return null;
            }
            try (InputStream in = p.getInputStream()) {
                return new String(in.readAllBytes());
            }
        } catch (Exception e) {
            return null;
        }
    }
}
