/*
 * Keeps BaseLogic objects in a list so they can be released together. register adds one and
 * returns it cast to the caller's type, and releaseAll calls release on each one, skipping nulls.
 */
package com.android.baseline.framework.ui.activity.base.helper;

import com.android.baseline.framework.logic.BaseLogic;

import java.util.ArrayList;
import java.util.List;

public class LogicRegistry  {

    private List<BaseLogic> components = new ArrayList<>();

    public <T extends BaseLogic> T register(BaseLogic logic) {
        components.add(logic);
        return (T) logic;
    }

    public void release(BaseLogic ...components) {
        for (BaseLogic component : components) {
            if(component != null)  component.release();
        }
    }

    public void releaseAll() {
        for (BaseLogic component : components) {
            release(component);
        }
    }
}
