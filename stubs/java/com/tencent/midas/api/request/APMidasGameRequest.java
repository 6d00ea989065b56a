/* Stand-in for the payment SDK's game currency request (com.tencent.midas); its fields are the base's. */
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
