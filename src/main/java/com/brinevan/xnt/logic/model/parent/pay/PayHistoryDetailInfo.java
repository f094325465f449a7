/*
 * Holds one payment record and lets it be passed between components as a Parcelable; the type,
 * date, week count, amount, order type and id are all kept as strings. writeToParcel and the
 * Parcel constructor must move the six strings in the same order, and CREATOR rebuilds the object
 * on the receiving side.
 */
package com.brinevan.xnt.logic.model.parent.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 缴费记录
 */
public class PayHistoryDetailInfo implements Parcelable {
    private String payType;
    private String orderDate;
    private String weekCount;
    private String payMoney;
    private String orderType;
    private String ID;

    public String getPayType() {
        return payType;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getWeekCount() {
        return weekCount;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getID() {
        return ID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, only order. If this order and the reads below drift
        // apart, for example by swapping payMoney and weekCount, values land in the wrong fields
        // without any error.
        dest.writeString(this.payType);
        dest.writeString(this.orderDate);
        dest.writeString(this.weekCount);
        dest.writeString(this.payMoney);
        dest.writeString(this.orderType);
        dest.writeString(this.ID);
    }

    /**
     * Leaves every field null, and there are no setters, so an object built this way stays empty.
     */
    public PayHistoryDetailInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PayHistoryDetailInfo(Parcel in) {
        this.payType = in.readString();
        this.orderDate = in.readString();
        this.weekCount = in.readString();
        this.payMoney = in.readString();
        this.orderType = in.readString();
        this.ID = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the object, so it must stay public,
     * static and called CREATOR.
     */
    public static final Parcelable.Creator<PayHistoryDetailInfo> CREATOR = new Parcelable.Creator<PayHistoryDetailInfo>() {
        @Override
        public PayHistoryDetailInfo createFromParcel(Parcel source) {
            return new PayHistoryDetailInfo(source);
        }

        @Override
        public PayHistoryDetailInfo[] newArray(int size) {
            // newArray only allocates; every slot is null until filled.
            return new PayHistoryDetailInfo[size];
        }
    };
}
