/*
 * Describes the fee situation for a payment: next pay date, weeks given, week fee, discount rate,
 * arrears, given balance, several dates, class identifiers, a fee deadline, an int named
 * GiveWeekParm, the arrears before payment, and a nested PayAmountInfo with the amount to pay.
 * Amounts and dates stay as strings. The object is copied through a Parcel field by field, with
 * the nested amount written as a Parcelable and the single int written as an int. writeToParcel
 * and the protected constructor, which CREATOR calls, must keep the same order and the same value
 * kinds.
 */
package com.brinevan.xnt.logic.model.parent.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayFeesDetailInfo implements Parcelable {
    private String NextPayDate;
    private String GiveWeeks;
    /**
     * The only nested object. It is null until setPayAmount is called or a Parcel supplies one, so
     * callers of getPayAmount must handle null.
     */
    private PayAmountInfo PayAmount;
    private String WeekFee;
    private String DiscountRate;
    private String Arrearge;
    private String GiveBalance;
    private String ChangeDate;
    private String ValidDate;
    private String CurDate;
    private String ClassAndGradeID;
    private String BillClassType;
    private String ClassSpecies;
    private String FeeDeadline;
    /**
     * A primitive, so it defaults to 0 rather than null when never set.
     */
    private int GiveWeekParm;
    private String BeforeArrearage;

    public String getNextPayDate() {
        return NextPayDate;
    }

    public void setNextPayDate(String nextPayDate) {
        NextPayDate = nextPayDate;
    }

    public String getGiveWeeks() {
        return GiveWeeks;
    }

    public void setGiveWeeks(String giveWeeks) {
        GiveWeeks = giveWeeks;
    }

    public PayAmountInfo getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(PayAmountInfo payAmount) {
        PayAmount = payAmount;
    }

    public String getWeekFee() {
        return WeekFee;
    }

    public void setWeekFee(String weekFee) {
        WeekFee = weekFee;
    }

    public String getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(String discountRate) {
        DiscountRate = discountRate;
    }

    public String getArrearge() {
        return Arrearge;
    }

    public void setArrearge(String arrearge) {
        Arrearge = arrearge;
    }

    public String getGiveBalance() {
        return GiveBalance;
    }

    public void setGiveBalance(String giveBalance) {
        GiveBalance = giveBalance;
    }

    public String getChangeDate() {
        return ChangeDate;
    }

    public void setChangeDate(String changeDate) {
        ChangeDate = changeDate;
    }

    public String getValidDate() {
        return ValidDate;
    }

    public void setValidDate(String validDate) {
        ValidDate = validDate;
    }

    public String getCurDate() {
        return CurDate;
    }

    public void setCurDate(String curDate) {
        CurDate = curDate;
    }

    public String getClassAndGradeID() {
        return ClassAndGradeID;
    }

    public void setClassAndGradeID(String classAndGradeID) {
        ClassAndGradeID = classAndGradeID;
    }

    public String getBillClassType() {
        return BillClassType;
    }

    public void setBillClassType(String billClassType) {
        BillClassType = billClassType;
    }

    public String getClassSpecies() {
        return ClassSpecies;
    }

    public void setClassSpecies(String classSpecies) {
        ClassSpecies = classSpecies;
    }

    public String getFeeDeadline() {
        return FeeDeadline;
    }

    public void setFeeDeadline(String feeDeadline) {
        FeeDeadline = feeDeadline;
    }

    public int getGiveWeekParm() {
        return GiveWeekParm;
    }

    public void setGiveWeekParm(int giveWeekParm) {
        GiveWeekParm = giveWeekParm;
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
        dest.writeString(this.NextPayDate);
        dest.writeString(this.GiveWeeks);
        // writeParcelable records the class name before the object's own fields, or a null marker
        // if PayAmount is null, so a missing amount survives parcelling as null.
        dest.writeParcelable(this.PayAmount, flags);
        dest.writeString(this.WeekFee);
        dest.writeString(this.DiscountRate);
        dest.writeString(this.Arrearge);
        dest.writeString(this.GiveBalance);
        dest.writeString(this.ChangeDate);
        dest.writeString(this.ValidDate);
        dest.writeString(this.CurDate);
        dest.writeString(this.ClassAndGradeID);
        dest.writeString(this.BillClassType);
        dest.writeString(this.ClassSpecies);
        dest.writeString(this.FeeDeadline);
        // This is the only int among the strings. Reading it with readString, or reading a string
        // with readInt here, would throw off every value that follows.
        dest.writeInt(this.GiveWeekParm);
        dest.writeString(this.BeforeArrearage);
    }

    public PayFeesDetailInfo() {
    }

    protected PayFeesDetailInfo(Parcel in) {
        this.NextPayDate = in.readString();
        this.GiveWeeks = in.readString();
        // The class loader lets readParcelable resolve the recorded class name to PayAmountInfo
        // and its CREATOR. A null written on the other side yields null here.
        this.PayAmount = in.readParcelable(PayAmountInfo.class.getClassLoader());
        this.WeekFee = in.readString();
        this.DiscountRate = in.readString();
        this.Arrearge = in.readString();
        this.GiveBalance = in.readString();
        this.ChangeDate = in.readString();
        this.ValidDate = in.readString();
        this.CurDate = in.readString();
        this.ClassAndGradeID = in.readString();
        this.BillClassType = in.readString();
        this.ClassSpecies = in.readString();
        this.FeeDeadline = in.readString();
        // Must stay at the same position as writeInt in writeToParcel, between FeeDeadline and
        // BeforeArrearage.
        this.GiveWeekParm = in.readInt();
        this.BeforeArrearage = in.readString();
    }

    public static final Creator<PayFeesDetailInfo> CREATOR = new Creator<PayFeesDetailInfo>() {
        @Override
        public PayFeesDetailInfo createFromParcel(Parcel source) {
            return new PayFeesDetailInfo(source);
        }

        @Override
        public PayFeesDetailInfo[] newArray(int size) {
            return new PayFeesDetailInfo[size];
        }
    };
}
