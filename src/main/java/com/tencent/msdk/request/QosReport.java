/*
 * Keeps one lazily created shared instance, using double-checked locking on a volatile field, and
 * adds a local-address entry under the "localIP" key to a JSON object the caller passes in.
 */
package com.tencent.msdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class QosReport {

    private static volatile QosReport instance = null;

    public static final String QOS_INNET_ADDRESS = "localIP";

    private String localIP = "";

    private QosReport() {
    }

    public static QosReport getInstance() {
        if (instance == null) {
            synchronized (QosReport.class) {
                if (instance == null) {
                    instance = new QosReport();
                }
            }
        }

        return instance;
    }

    public void fillInnerIp(JSONObject json) {
        if (json != null) {
            try {
                String innetAddress = getLocalIpAddress();
                // A null address is written as an empty string, so the key is always added when
                // json is not null.
                if (innetAddress == null)
                    innetAddress = "";

                json.put(QOS_INNET_ADDRESS, innetAddress);
            } catch (JSONException e) {
                // A put failure is only printed, and the caller's object may lack the key.
                e.printStackTrace();
            }
        }
    }

    public String getLocalIpAddress() {

        return "";
    }

}
