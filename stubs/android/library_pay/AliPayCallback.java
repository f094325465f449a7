/*
 * Stand-in for the project's payment module android.library_pay (no artifact serves it): the
 * Alipay result callback, one kind of PayResultCallback.
 */
package android.library_pay;

public interface AliPayCallback extends PayResultCallback {
}
