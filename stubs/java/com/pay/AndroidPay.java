// Stand-in for the old payment SDK's entry class (outside code, not in the tree): it keeps the activity
// and offer id that Pandora's payment hands it; the payment itself goes through the APMidasPayAPI stand-in.
package com.pay;

import android.app.Activity;

public class AndroidPay {
    public static Activity activity;
    public static String offerId;

    public static void Initialize(Activity activity) {
        AndroidPay.activity = activity;
    }

    public static void setOfferId(String offerId) {
        AndroidPay.offerId = offerId;
    }
}
