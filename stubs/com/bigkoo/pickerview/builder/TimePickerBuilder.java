/*
 * Stand-in for Android-PickerView (not served by the registry): builds a TimePickerView.
 * Styling options the NumberPicker wheels have no counterpart for are accepted as they are.
 * Only what this app calls.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;

public class TimePickerBuilder {

    private final PickerOptions mPickerOptions;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mPickerOptions = new PickerOptions(context);
        mPickerOptions.timeSelectListener = listener;
    }

    /** The picker's top layout; customListener gets it once inflated. */
    public TimePickerBuilder setLayoutRes(int res, CustomListener customListener) {
        mPickerOptions.layoutRes = res;
        mPickerOptions.customListener = customListener;
        return this;
    }

    /** Which of year, month, day, hour, minute and second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) {
        mPickerOptions.type = type;
        return this;
    }

    /** The text shown after the values of each wheel, in setType's order. */
    public TimePickerBuilder setLabel(String labelYear, String labelMonth, String labelDay,
                                      String labelHours, String labelMins, String labelSeconds) {
        mPickerOptions.labels = new String[]{labelYear, labelMonth, labelDay, labelHours, labelMins, labelSeconds};
        return this;
    }

    /** In sp. */
    public TimePickerBuilder setContentTextSize(int textSizeContent) {
        mPickerOptions.textSizeContent = textSizeContent;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        return this;
    }

    public TimePickerBuilder setDividerType(WheelView.DividerType dividerType) {
        return this;
    }

    public TimePickerBuilder setTextXOffset(int xoffsetYear, int xoffsetMonth, int xoffsetDay,
                                            int xoffsetHours, int xoffsetMinutes, int xoffsetSeconds) {
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mPickerOptions);
    }
}
