package com.tencent.wns.util.crypt;

import android.content.Context;

/**
 * DES for A2 rows and table rows of versions 9 to 15: the key also depends on the user.
 */
public class DesCryptorV9 extends DesCryptor {
	public DesCryptorV9(Context context, String userId) {
		// The key differs per user, so one user's rows do not decrypt under another's id.
		super(context, "|" + userId);
	}
}
