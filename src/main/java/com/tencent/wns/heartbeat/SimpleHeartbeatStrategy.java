/*
 * Fixed scene tables for the heartbeat manager: scenes 1 to 7 may send, and scenes 1, 2, 5, 6, 7
 * and 8 ask for a period reset; every other byte value is refused by both.
 */
package com.tencent.wns.heartbeat;

public class SimpleHeartbeatStrategy extends HeartbeatStrategy {
    private static final String TAG = "SimpleHeartbeatStrategy";



    @Override
    public String toString() {
        return "SimpleHeartbeatStrategy";
    }

    @Override
    public boolean enableResetHBPeriod(byte scene) {

        // Scenes 1, 2, 5, 6 and 7 both send and reset the period; 8 resets only, and cannot pass
        // canSendHB here.
        switch (scene) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean canSendHB(byte scene) {
        // Scenes 3 and 4 send without a reset: scene 4 passes here but gets false from
        // enableResetHBPeriod.
        switch (scene) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }
}
