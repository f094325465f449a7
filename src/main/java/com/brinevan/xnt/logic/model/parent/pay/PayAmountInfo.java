/*
 * Carries a payment amount and two result texts, all kept as strings exactly as received, and
 * copies them through a Parcel as three strings in a fixed order.
 */
package com.brinevan.xnt.logic.model.parent.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayAmountInfo implements Parcelable {
    private String payMoney;
    private String payResultDesc;
    private String payResultInfo;

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayResultDesc() {
        return payResultDesc;
    }

    public void setPayResultDesc(String payResultDesc) {
        this.payResultDesc = payResultDesc;
    }

    public String getPayResultInfo() {
        return payResultInfo;
    }

    public void setPayResultInfo(String payResultInfo) {
        this.payResultInfo = payResultInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three values are strings, so if this order and the reading order in the Parcel
        // constructor drifted apart, values would be silently swapped instead of failing. A null
        // string survives the round trip as null.
        dest.writeString(this.payMoney);
        dest.writeString(this.payResultDesc);
        dest.writeString(this.payResultInfo);
    }

    public PayAmountInfo() {
    }

    protected PayAmountInfo(Parcel in) {
        this.payMoney = in.readString();
        this.payResultDesc = in.readString();
        this.payResultInfo = in.readString();
    }

    /**
     * readParcelable in PayFeesDetailInfo finds this creator through the class loader it is given,
     * so the field must stay public, static and named CREATOR.
     */
    public static final Creator<PayAmountInfo> CREATOR = new Creator<PayAmountInfo>() {
        @Override
        public PayAmountInfo createFromParcel(Parcel source) {
            return new PayAmountInfo(source);
        }

        @Override
        public PayAmountInfo[] newArray(int size) {
            return new PayAmountInfo[size];
        }
    };
}
