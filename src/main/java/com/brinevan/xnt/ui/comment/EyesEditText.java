/*
 * An EditText whose right compound drawable is an eye icon; tapping it switches between masked and
 * plain text. The icon appears only while the field has focus and holds text: the view registers
 * itself for focus and text changes, and both callbacks route through setEyeVisible. Removing the
 * icon also re-masks the text and resets passwordHidden to true, so a field that loses focus or is
 * emptied returns to masked. passwordHidden picks which of the two drawables is shown, and
 * updateEyeIcon keeps the icon matched to it after each toggle.
 */
package com.brinevan.xnt.ui.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinevan.xnt.R;

/**
 * 带显示、隐藏图标的EditText
 */

public class EyesEditText extends AppCompatEditText implements TextWatcher,
        View.OnFocusChangeListener {

    /**
     * True while the text is masked; only an icon tap flips it, and setEyeVisible(false) forces it
     * back to true.
     */
    private boolean passwordHidden = true;
    private Drawable eyeOpenDrawable;
    private Drawable eyeCloseDrawable;

    /**
     * Last focus state from onFocusChange; onTextChanged uses it so text set while unfocused does
     * not show the icon.
     */
    private boolean focused;

    public EyesEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public EyesEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EyesEditText(Context context) {
        this(context, null);
    }


    private void init() {
        initEyeIcons();
    }


    private void initEyeIcons() {

        // Both icons are loaded once; setCompoundDrawables draws a drawable at its existing
        // bounds, so each gets its intrinsic size before it is ever attached.
        eyeCloseDrawable = getResources().getDrawable(R.drawable.ic_pwd_eye_close);
        eyeOpenDrawable = getResources().getDrawable(R.drawable.ic_pwd_eye_on);

        // Set bounds for compound drawables
        eyeCloseDrawable.setBounds(0, 0,
                eyeCloseDrawable.getIntrinsicWidth(), eyeCloseDrawable.getIntrinsicHeight());
        eyeOpenDrawable.setBounds(0, 0,
                eyeOpenDrawable.getIntrinsicWidth(), eyeOpenDrawable.getIntrinsicHeight());


        // Initial icon state
        setEyeVisible(false);
        // Within this class, these two self-registered callbacks are the only places that call
        // setEyeVisible(true).
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the finger lift is checked, and the event still reaches super afterwards, so normal
        // cursor handling is kept.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                final boolean isEyeClicked;

                // The hit band runs from the start of the right compound padding to the plain
                // right padding, which is the icon plus its drawable padding. Example: width 400,
                // paddingRight 16, a 48-wide icon and no drawable padding give
                // getTotalPaddingRight 64, so taps with 336 < x < 384 count.
                isEyeClicked = event.getX() > getWidth() - getTotalPaddingRight()
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isEyeClicked) {

                    if (passwordHidden) {
                        setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    passwordHidden = !passwordHidden;
                    updateEyeIcon(passwordHidden);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the icon only if text is already present; losing focus hides it and
        // re-masks.
        focused = hasFocus;
        boolean ok;
        if (hasFocus) {
            String text = getText().toString();
            ok = text.length() > 0;
            setEyeVisible(ok);
        } else {
            setEyeVisible(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Sets the eye icon on the right side, or removes it
     * @param show if set to true, add icon
     */

    protected void setEyeVisible(boolean show) {
        Drawable icon = null;

        if (show) {
            icon = (passwordHidden) ? eyeCloseDrawable : eyeOpenDrawable;
        } else {
            // Hiding resets to masked text; icon stays null, so the call below empties the right
            // slot.
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordHidden = true;
            updateEyeIcon(passwordHidden);
        }

        // Left, top and bottom drawables pass through unchanged; only index 2, the right one, is
        // replaced.
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                icon,
                getCompoundDrawables()[3]);
    }

    protected void updateEyeIcon(boolean hidden) {
        final Drawable icon = (hidden) ? eyeCloseDrawable : eyeOpenDrawable;
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                icon,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While focused, the icon appears with the first character, and clearing the text removes
        // it and re-masks the field.
        if (focused) {
            boolean ok = s.length() > 0;
            setEyeVisible(ok);
        }
    }
}
