package com.android.baseline.framework.component;

/**
 * A part that lives as long as the screen it is attached to; the screen destroys it in onDestroy.
 */
public interface BaseComponent {
    void destroy();
}
