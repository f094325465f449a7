/*
 * Groups payment history by one month, with a month label, a total amount as a string, and a list
 * of PayHistoryDetailInfo rows. It is parcelled as two strings followed by a typed list. The
 * protected constructor, which CREATOR calls, reads them back in that order.
 */
package com.brinevan.xnt.logic.model.parent.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PayHistoryInfo implements Parcelable {

    private String orderMonth;
    private String totalMoney;
    /**
     * Starts empty so a new object has no null list. setRows or a null list read from a Parcel can
     * still make it null.
     */
    private List<PayHistoryDetailInfo> rows = new ArrayList<>();

    public PayHistoryInfo() {
    }

    protected PayHistoryInfo(Parcel in) {
        this.orderMonth = in.readString();
        this.totalMoney = in.readString();
        // createTypedArrayList builds each row with PayHistoryDetailInfo.CREATOR, so the element
        // type must match what writeTypedList wrote.
        this.rows = in.createTypedArrayList(PayHistoryDetailInfo.CREATOR);
    }

    public String getOrderMonth() {
        return orderMonth;
    }

    public void setOrderMonth(String orderMonth) {
        this.orderMonth = orderMonth;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public List<PayHistoryDetailInfo> getRows() {
        return rows;
    }

    public void setRows(List<PayHistoryDetailInfo> rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderMonth);
        dest.writeString(this.totalMoney);
        dest.writeTypedList(this.rows);
    }

    public static final Creator<PayHistoryInfo> CREATOR = new Creator<PayHistoryInfo>() {
        @Override
        public PayHistoryInfo createFromParcel(Parcel source) {
            return new PayHistoryInfo(source);
        }

        @Override
        public PayHistoryInfo[] newArray(int size) {
            return new PayHistoryInfo[size];
        }
    };
}
