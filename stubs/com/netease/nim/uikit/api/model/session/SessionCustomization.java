/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 * What an app adds to a session screen: the actions of its input panel and the buttons of its
 * title bar. It travels with the screen's start, so it and its parts are Serializable.
 */
package com.netease.nim.uikit.api.model.session;

import android.content.Context;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    public ArrayList<BaseAction> actions;

    public ArrayList<OptionsButton> buttons;

    /**
     * A title-bar button of the session screen, shown with its icon.
     */
    public abstract static class OptionsButton implements Serializable {

        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
