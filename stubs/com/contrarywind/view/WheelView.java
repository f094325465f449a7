/*
 * Stand-in for Android-PickerView's WheelView (not served by the registry). The stand-in pickers
 * turn with Android's NumberPicker; of this class the app only names the divider styles.
 */
package com.contrarywind.view;

public final class WheelView {

    private WheelView() {
    }

    public enum DividerType {
        FILL, WRAP
    }
}
