/*
 * Stand-in for the Sobot customer-service SDK's SobotApi (com.sobot:sobotsdk is not served by the
 * registry, and the service needs Sobot's servers). Only what this app calls: no chat session is
 * ever opened from this machine, so leaving one has nothing to close.
 */
package com.sobot.chat;

import android.content.Context;

public class SobotApi {

    private SobotApi() {
    }

    /**
     * Leaves the customer-service session of the signed-in user. The stand-in holds no session.
     */
    public static void exitSobotChat(Context context) {
    }
}
