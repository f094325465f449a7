/*
 * Stand-in for the project's payment module android.library_pay (no artifact serves it, and paying
 * needs Alipay/WeChat Pay and their servers). A billing stand-in: nothing is ever paid. aliPay
 * reports the failed status "4000" to the callback on the main thread; wxPay sends nothing, so no
 * payment result follows.
 */
package android.library_pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class PayHelper {

    private static final String TAG = "PayHelper";

    private PayHelper() {
    }

    public static void aliPay(Activity activity, String orderInfo, final PayResultCallback callback) {
        Log.i(TAG, "Alipay is not available here; the order stays unpaid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPayResult("4000");
                }
            }
        });
    }

    public static void wxPay(Activity activity, PayReq request) {
        Log.i(TAG, "WeChat Pay is not available here; order " + request.prepayId + " stays unpaid");
    }
}
