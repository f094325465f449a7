/*
 * Stand-in for Android-PickerView (not served by the registry): hands over the picker's custom top
 * layout once it is inflated. Only what this app calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
