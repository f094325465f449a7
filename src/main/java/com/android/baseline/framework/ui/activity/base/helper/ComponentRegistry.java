/*
 * Keeps BaseComponent objects in a list so they can be destroyed together. register adds one and
 * returns it cast to the caller's type, and releaseAll passes each to release, which calls destroy
 * on every non-null argument.
 */
package com.android.baseline.framework.ui.activity.base.helper;

import com.android.baseline.framework.component.BaseComponent;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistry {

    private List<BaseComponent> components = new ArrayList<>();

    public <T extends BaseComponent> T register(BaseComponent logic) {
        components.add(logic);
        return (T) logic;
    }

    public void release(BaseComponent ...components) {
        for (BaseComponent component : components) {
            if(component != null)  component.destroy();
        }
    }

    public void releaseAll() {
        for (BaseComponent component : components) {
            release(component);
        }
    }
}
