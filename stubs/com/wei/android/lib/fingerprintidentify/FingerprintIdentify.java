/*
 * Stand-in for FingerprintIdentify (not served by the registry), over Android's FingerprintManager
 * (API 23+). Where the device has no sensor, no enrolled finger or the app may not use it, it is
 * unavailable and identification fails at once. Only what this app calls.
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {

    private final FingerprintManager manager;
    private CancellationSignal cancellation;

    public FingerprintIdentify(Context context) {
        FingerprintManager service = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            service = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        manager = service;
    }

    /** True if the device has a fingerprint sensor with at least one enrolled finger. */
    public boolean isFingerprintEnable() {
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Listens for a finger; after maxAvailableTimes non-matching ones it gives up with onFailed. */
    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.FingerprintIdentifyListener listener) {
        cancelIdentify();
        if (!isFingerprintEnable()) {
            listener.onFailed(false);
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        try {
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                private int failures;

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    failures++;
                    if (failures >= maxAvailableTimes) {
                        signal.cancel();
                        listener.onFailed(false);
                    } else {
                        listener.onNotMatch(maxAvailableTimes - failures);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || signal.isCanceled()) {
                        return;
                    }
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT && failures == 0) {
                        listener.onStartFailedByDeviceLocked();
                    } else {
                        listener.onFailed(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT);
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            listener.onFailed(false);
        }
    }

    public void cancelIdentify() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }
}
