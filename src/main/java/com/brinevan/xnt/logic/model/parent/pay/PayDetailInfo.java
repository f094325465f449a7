/*
 * Holds the detail of one payment record: balance and arrears before the payment, weekly class
 * price, discount, weeks given, teaching amount, dates, ids, paid amount, payment and order types,
 * order date and week count. Every value is kept as a string with no parsing or checking, so an
 * amount such as "120.00" or a date stays exactly as it was set. The object crosses a Parcel as
 * seventeen strings. writeToParcel and the protected constructor, which CREATOR calls, must list
 * them in the same order.
 */
package com.brinevan.xnt.logic.model.parent.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayDetailInfo implements Parcelable {
    /**
     * Most fields start with a capital letter. Their setters therefore assign without this,
     * because each parameter's lowercase name differs from its field.
     */
    private String BeforeBalance;
    private String BeforeArrearage;
    private String WeekClassMoney;
    private String Discount;
    private String GivedWeeks;
    private String TeachingMoney;
    private String StartDate;
    private String TheArrearsMoney;
    private String NextPayDate;
    private String ChargeDate;
    private String ID;
    private String orderID;
    private String payMoney;
    private String payType;
    private String orderType;
    private String orderDate;
    private String weekCount;

    /**
     * Getters and setters do no conversion, so callers that need numbers must parse these strings
     * themselves and deal with null or malformed text.
     */
    public String getBeforeBalance() {
        return BeforeBalance;
    }

    public void setBeforeBalance(String beforeBalance) {
        BeforeBalance = beforeBalance;
    }

    public String getWeekClassMoney() {
        return WeekClassMoney;
    }

    public void setWeekClassMoney(String weekClassMoney) {
        WeekClassMoney = weekClassMoney;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getGivedWeeks() {
        return GivedWeeks;
    }

    public void setGivedWeeks(String givedWeeks) {
        GivedWeeks = givedWeeks;
    }

    public String getTeachingMoney() {
        return TeachingMoney;
    }

    public void setTeachingMoney(String teachingMoney) {
        TeachingMoney = teachingMoney;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getTheArrearsMoney() {
        return TheArrearsMoney;
    }

    public void setTheArrearsMoney(String theArrearsMoney) {
        TheArrearsMoney = theArrearsMoney;
    }

    public String getNextPayDate() {
        return NextPayDate;
    }

    public void setNextPayDate(String nextPayDate) {
        NextPayDate = nextPayDate;
    }

    public String getChargeDate() {
        return ChargeDate;
    }

    public void setChargeDate(String chargeDate) {
        ChargeDate = chargeDate;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getWeekCount() {
        return weekCount;
    }

    public void setWeekCount(String weekCount) {
        this.weekCount = weekCount;
    }

    public String getBeforeArrearage() {
        return BeforeArrearage;
    }

    public void setBeforeArrearage(String beforeArrearage) {
        BeforeArrearage = beforeArrearage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order follows field declaration order, with BeforeArrearage second even though its
        // accessors come last in the class. The constructor reads in this same sequence.
        dest.writeString(this.BeforeBalance);
        dest.writeString(this.BeforeArrearage);
        dest.writeString(this.WeekClassMoney);
        dest.writeString(this.Discount);
        dest.writeString(this.GivedWeeks);
        dest.writeString(this.TeachingMoney);
        dest.writeString(this.StartDate);
        dest.writeString(this.TheArrearsMoney);
        dest.writeString(this.NextPayDate);
        dest.writeString(this.ChargeDate);
        dest.writeString(this.ID);
        // Because every value is a string, a mismatch is never detected. For example, if orderID
        // were written before ID but read after it, the two ids would simply trade places.
        dest.writeString(this.orderID);
        dest.writeString(this.payMoney);
        dest.writeString(this.payType);
        dest.writeString(this.orderType);
        dest.writeString(this.orderDate);
        dest.writeString(this.weekCount);
    }

    public PayDetailInfo() {
    }

    /**
     * Each readString returns null where a null was written, so unset fields stay null after the
     * round trip.
     */
    protected PayDetailInfo(Parcel in) {
        this.BeforeBalance = in.readString();
        this.BeforeArrearage = in.readString();
        this.WeekClassMoney = in.readString();
        this.Discount = in.readString();
        this.GivedWeeks = in.readString();
        this.TeachingMoney = in.readString();
        this.StartDate = in.readString();
        this.TheArrearsMoney = in.readString();
        this.NextPayDate = in.readString();
        this.ChargeDate = in.readString();
        this.ID = in.readString();
        this.orderID = in.readString();
        this.payMoney = in.readString();
        this.payType = in.readString();
        this.orderType = in.readString();
        this.orderDate = in.readString();
        this.weekCount = in.readString();
    }

    /**
     * Needed by Android to rebuild PayDetailInfo from a Parcel and to size arrays of it.
     */
    public static final Creator<PayDetailInfo> CREATOR = new Creator<PayDetailInfo>() {
        @Override
        public PayDetailInfo createFromParcel(Parcel source) {
            return new PayDetailInfo(source);
        }

        @Override
        public PayDetailInfo[] newArray(int size) {
            return new PayDetailInfo[size];
        }
    };
}
