/*
 * Stand-in for FingerprintIdentify (not served by the registry): the identification callbacks.
 * Only what this app calls.
 */
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    public interface FingerprintIdentifyListener {

        void onSucceed();

        /** A finger that doesn't match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** No more tries, or the sensor failed (isDeviceLocked: locked out after too many tries). */
        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }
}
