// Stand-in for the base library's AccessPoint (outside code, not in the tree): the known mobile
// APNs, each with its operator.
package com.tencent.base.os.info;

public enum AccessPoint {
    NEVER_HEARD("N/A", ServiceProvider.NEVER_HEARD), NONE("none", ServiceProvider.NONE),
    CMNET("cmnet", ServiceProvider.CHINA_MOBILE), CMWAP("cmwap", ServiceProvider.CHINA_MOBILE),
    UNINET("uninet", ServiceProvider.CHINA_UNICOM), UNIWAP("uniwap", ServiceProvider.CHINA_UNICOM),
    _3GNET("3gnet", ServiceProvider.CHINA_UNICOM), _3GWAP("3gwap", ServiceProvider.CHINA_UNICOM),
    CTNET("ctnet", ServiceProvider.CHINA_TELECOM), CTWAP("ctwap", ServiceProvider.CHINA_TELECOM);

    private final String name;
    private final ServiceProvider provider;

    AccessPoint(String name, ServiceProvider provider) {
        this.name = name;
        this.provider = provider;
    }

    public String getName() { return name; }

    public ServiceProvider getProvider() { return provider; }

    public static AccessPoint forName(String apn) {
        if (apn == null) return NONE;
        for (AccessPoint a : values()) if (a.name.equalsIgnoreCase(apn)) return a;
        return NEVER_HEARD;
    }
}
