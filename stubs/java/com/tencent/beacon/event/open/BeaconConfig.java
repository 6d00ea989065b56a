/* Stand-in for the stats SDK's settings (com.tencent.beacon): its callers build it with no options. */
package com.tencent.beacon.event.open;

public class BeaconConfig {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public BeaconConfig build() {
            return new BeaconConfig();
        }
    }
}
