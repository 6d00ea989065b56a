/*
 * Pairs Volley's error callback with a success callback that receives the response as a String.
 */
package com.tencent.qgame.component.remote.volleyrequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public interface ResponseListener extends Response.ErrorListener {
    @Override
    void onErrorResponse(VolleyError error);

    void onResponse(String response);
}
