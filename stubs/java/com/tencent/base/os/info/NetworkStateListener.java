// Stand-in for the base library's NetworkStateListener (outside code, not in the tree).
package com.tencent.base.os.info;

public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkState oldState, NetworkState newState);
}
