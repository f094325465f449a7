/*
 * Stand-in for the CC video SDK's ErrorCode (the bokecc SDK is a vendor jar that no registry serves,
 * and its services need CC's servers). Only the codes this app reads; each has its own number,
 * apart from MediaPlayer's own error codes.
 */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    INVALID_REQUEST(101),
    NETWORK_ERROR(102),
    PROCESS_FAIL(103);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
