/* Stand-in for the stats SDK's event (com.tencent.beacon): the name, values, kind and outcome its callers set. */
package com.tencent.beacon.event.open;

import java.util.Map;

/**
 * build passes the builder's code, params, kind and outcome to the event's final fields; a kind
 * never set stays NORMAL.
 */
public class BeaconEvent {
    public final String code;
    public final Map<String, String> params;
    public final EventType type;
    public final boolean succeed;

    private BeaconEvent(Builder builder) {
        code = builder.code;
        params = builder.params;
        type = builder.type;
        succeed = builder.succeed;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String code;
        private Map<String, String> params;
        private EventType type = EventType.NORMAL;
        private boolean succeed;

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder withIsSucceed(boolean succeed) {
            this.succeed = succeed;
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
