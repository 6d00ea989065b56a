/* Stand-in for the stats SDK's device id listener (com.tencent.beacon), as the MSDK implements it. */
package com.tencent.beacon.qimei;

public interface IAsyncQimeiListener {
    void onQimeiDispatch(Qimei qimei);
}
