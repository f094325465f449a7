/*
 * Stand-in for the CC video SDK's DreamwinException (the bokecc SDK is a vendor jar that no
 * registry serves): an SDK failure with its ErrorCode.
 */
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {

    private final ErrorCode errorCode;

    public DreamwinException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
