/*
 * Stand-in for the stats SDK's older entry point (com.tencent.beacon), which no registry serves. It holds
 * no records and sends nothing; it counts the upload requests. (EventBus beside it is the project's own.)
 */
package com.tencent.beacon.event;

public class UserAction {
    public static int uploadRequests;

    public static void doUploadRecords() {
        uploadRequests++;
    }
}
