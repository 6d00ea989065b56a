// Stand-in for the base library's ServiceProvider (outside code, not in the tree): the mobile
// operator, told by its IMSI prefix or APN name.
package com.tencent.base.os.info;

public enum ServiceProvider {
    NONE("N/A"), CHINA_MOBILE("CMCC"), CHINA_UNICOM("UNICOM"), CHINA_TELECOM("CHINANET"), NEVER_HEARD("UNKNOWN");

    private final String name;

    ServiceProvider(String name) { this.name = name; }

    public String getName() { return name; }

    public static ServiceProvider fromIMSI(String imsi) {
        if (imsi == null || imsi.length() < 5) return NONE;
        switch (imsi.substring(0, 5)) {
            case "46000": case "46002": case "46007": return CHINA_MOBILE;
            case "46001": case "46006": return CHINA_UNICOM;
            case "46003": case "46005": case "46011": return CHINA_TELECOM;
            default: return NEVER_HEARD;
        }
    }
}
