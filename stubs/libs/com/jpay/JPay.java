// Stand-in for JPay (com.jpay), the WeChat / Alipay payment library: a plain billing stand-in.
// Every payment goes through the one seam JPay.billing; its default answers unpaid.
package com.jpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class JPay {
    public enum PayMode {
        WXPAY, ALIPAY
    }

    public interface JPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();

        void onUUPay(String dataOrg, String sign, String mode);
    }

    /** Carries out one payment; payData is the Alipay order string or the WeChat fields as JSON. */
    public interface Billing {
        void pay(Activity activity, PayMode mode, String payData, JPayListener listener);
    }

    public static final int ERROR_NO_PAYMENT_SERVICE = -1;

    /**
     * The billing seam. The default below always answers unpaid (onPayError on the main thread).
     * Nothing in stubs/ or src/main may set an implementation that answers paid; only a test, by
     * code that lies among the tests alone, may replace this with one that calls onPaySuccess.
     */
    public static Billing billing = new Billing() {
        @Override
        public void pay(Activity activity, PayMode mode, String payData, final JPayListener listener) {
            Runnable answer = new Runnable() {
                @Override
                public void run() {
                    listener.onPayError(ERROR_NO_PAYMENT_SERVICE, "no payment service in this build");
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) answer.run();
            else new Handler(Looper.getMainLooper()).post(answer);
        }
    };

    private final Activity activity;

    private JPay(Activity activity) {
        this.activity = activity;
    }

    public static JPay getIntance(Activity activity) {
        return new JPay(activity);
    }

    public void toPay(PayMode mode, String payParameters, JPayListener listener) {
        billing.pay(activity, mode, payParameters, listener);
    }

    public void toWxPay(String appId, String partnerId, String prepayId, String nonceStr,
                        String timeStamp, String sign, JPayListener listener) {
        JSONObject order = new JSONObject();
        try {
            order.put("appid", appId).put("partnerid", partnerId).put("prepayid", prepayId)
                    .put("noncestr", nonceStr).put("timestamp", timeStamp).put("sign", sign);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        billing.pay(activity, PayMode.WXPAY, order.toString(), listener);
    }
}
