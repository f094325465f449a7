/*
 * Stand-in for the project's payment module android.library_pay (no artifact serves it, and paying
 * needs Alipay/WeChat Pay): the result callback, given the Alipay result status
 * ("9000" paid, "4000" failed, "6001" cancelled).
 */
package android.library_pay;

public interface PayResultCallback {

    void onPayResult(String resultStatus);
}
