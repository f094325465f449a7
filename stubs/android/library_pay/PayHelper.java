/*
 * Stand-in for the project's payment module android.library_pay (no artifact serves it, and paying
 * needs Alipay/WeChat Pay and their servers). A billing stand-in: nothing is ever paid. aliPay
 * reports the failed status "4000" to the callback on the main thread; wxPay answers as WeChat does
 * after a failed payment: a PayResp with errCode -1, sent through the SDK to the app's
 * <package>.wxapi.WXPayEntryActivity.
 */
package android.library_pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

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

    public static void wxPay(final Activity activity, PayReq request) {
        Log.i(TAG, "WeChat Pay is not available here; order " + request.prepayId + " stays unpaid");
        final PayResp response = new PayResp();
        response.errCode = BaseResp.ErrCode.ERR_COMM;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MMessageActV2.Args args = new MMessageActV2.Args();
                args.targetPkgName = activity.getPackageName();
                args.targetClassName = activity.getPackageName() + ".wxapi.WXPayEntryActivity";
                args.bundle = new Bundle();
                response.toBundle(args.bundle);
                args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
                MMessageActV2.send(activity, args);
            }
        });
    }
}
