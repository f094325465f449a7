package com.brinevan.xnt.logic.model.parent.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pairs an int charge type with a double student balance and copies them through a Parcel as an
 * int followed by a double. The protected constructor, which CREATOR calls, reads them back in
 * that order.
 */
public class PayTypeInfo implements Parcelable {
    private int ChargeType;
    /**
     * A double, so the balance is held in binary floating point; a value like 0.1 is only
     * approximate.
     */
    private double StudentBalance;

    public int getChargeType() {
        return ChargeType;
    }

    public void setChargeType(int chargeType) {
        ChargeType = chargeType;
    }

    public double getStudentBalance() {
        return StudentBalance;
    }

    public void setStudentBalance(double studentBalance) {
        StudentBalance = studentBalance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads readInt then readDouble. Changing either the order or a
        // value kind on only one side corrupts both values.
        dest.writeInt(this.ChargeType);
        dest.writeDouble(this.StudentBalance);
    }

    public PayTypeInfo() {
    }

    protected PayTypeInfo(Parcel in) {
        this.ChargeType = in.readInt();
        this.StudentBalance = in.readDouble();
    }

    public static final Creator<PayTypeInfo> CREATOR = new Creator<PayTypeInfo>() {
        @Override
        public PayTypeInfo createFromParcel(Parcel source) {
            return new PayTypeInfo(source);
        }

        @Override
        public PayTypeInfo[] newArray(int size) {
            return new PayTypeInfo[size];
        }
    };
}
