/*
 * Stand-in for the Sobot customer-service SDK's Information (com.sobot:sobotsdk is not served by the
 * registry, and the service needs Sobot's servers). Only what this app calls: it keeps the user
 * details handed to it.
 */
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Information implements Serializable {

    private String appkey;
    private String uid;
    private String uname;
    private String realname;
    private String tel;
    private String face;
    private boolean showSatisfaction;
    private Map<String, String> customInfo = new HashMap<>();

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setShowSatisfaction(boolean showSatisfaction) {
        this.showSatisfaction = showSatisfaction;
    }

    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }
}
