package com.tencent.wns.client.data;

/**
 * WNS error codes. A sub code is what the service sets; the main code that callers read groups
 * it: 0 success, 1 network (514-532: connect, send, receive and timeouts), 2 server (1000 and up),
 * 3 any other client error.
 */
public class WnsError {
	public static int convertToMainErrorCode(int subCode) {
		if (subCode == 0) {
			return 0;
		}
		// For example, 515 gives 1, 1915 gives 2 and 600 gives 3; negative codes also give 3.
		if (subCode >= 514 && subCode <= 532) {
			return 1;
		}
		return subCode >= 1000 ? 2 : 3;
	}

	/** Network failures may be retried; server and client errors may not. */
	public static boolean canRetry(int subCode) {
		return convertToMainErrorCode(subCode) == 1;
	}

	public static String getErrorMessage(int code) {
		switch (code) {
			case 0: return "success";
			case 515: return "request timed out";
			case 526: return "request could not be packed";
			case 527: return "send failed";
			case 530: return "connection closed";
			case 1915: return "no beta qualification";
			// Codes without their own text fall back to their group, so 520 gives "network error
			// 520".
			default: return convertToMainErrorCode(code) == 1 ? "network error " + code
					: convertToMainErrorCode(code) == 2 ? "server error " + code : "client error " + code;
		}
	}
}
