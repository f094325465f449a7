/*
 * Stand-in for Umeng Share's SHARE_MEDIA (share-core is not served by the registry): the platforms
 * this app offers, with the label the share board shows.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"),
    QZONE("QQ空间"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("朋友圈");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
