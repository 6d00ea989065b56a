// Stand-in for the base library's DnsDash (outside code, not in the tree): the DNS servers of the
// active network, as text.
package com.tencent.base.os.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import com.tencent.base.Global;

public final class DnsDash {
    public static String updateLocalDns() {
        ConnectivityManager cm = (ConnectivityManager) Global.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties lp = cm == null ? null : cm.getLinkProperties(cm.getActiveNetwork());
        return lp == null ? "" : lp.getDnsServers().toString();
    }
}
