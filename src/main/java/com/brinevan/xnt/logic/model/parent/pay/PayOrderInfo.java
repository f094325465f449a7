/*
 * Holds the result of creating a payment order: a payment URL, an order id and an outOrderId, all
 * strings, parcelled as three strings. Writing and reading follow the same order.
 */
package com.brinevan.xnt.logic.model.parent.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrderInfo implements Parcelable {
    /**
     * Stored as given. Nothing here checks that it is a well-formed URL or that it is non-null.
     */
    private String payUrl;

    private String orderId;
    private String outOrderId;

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. Since all three values are strings,
        // swapping orderId and outOrderId on one side would go unnoticed.
        dest.writeString(this.payUrl);
        dest.writeString(this.orderId);
        dest.writeString(this.outOrderId);
    }

    public PayOrderInfo() {
    }

    protected PayOrderInfo(Parcel in) {
        this.payUrl = in.readString();
        this.orderId = in.readString();
        this.outOrderId = in.readString();
    }

    public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel source) {
            return new PayOrderInfo(source);
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            return new PayOrderInfo[size];
        }
    };
}
