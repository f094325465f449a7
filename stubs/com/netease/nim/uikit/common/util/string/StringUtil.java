/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 */
package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

public class StringUtil {

    private StringUtil() {
    }

    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
