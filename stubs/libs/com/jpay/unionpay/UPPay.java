// Stand-in for UPPay (com.jpay.unionpay), the UnionPay part of the payment library. The stand-in
// never starts a UnionPay payment, so a returned activity result holds no UnionPay answer to read.
package com.jpay.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPay {
    private static final UPPay INSTANCE = new UPPay();

    public static UPPay getInstance(Activity activity) {
        return INSTANCE;
    }

    public void onUUPayResult(Intent data) {
    }
}
