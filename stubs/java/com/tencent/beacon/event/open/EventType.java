/* Stand-in for the stats SDK's event kinds (com.tencent.beacon): sent in a batch or at once. */
package com.tencent.beacon.event.open;

public enum EventType {
    NORMAL,
    REALTIME
}
