/*
 * Gives an activity a way to request runtime permissions through a PermissionsFragment that has no
 * UI. The constructor finds that fragment by tag, or adds it and attaches it at once. Both request
 * methods pass the permissions, the optional rationale and the callback to that fragment, which
 * checks, asks and reports back.
 */
package com.android.baseline.framework.logic.permissions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class PermissionRequester {
    private static final String FRAGMENT_TAG = "PermissionsFragment";
    PermissionsFragment fragment;

    public PermissionRequester(@NonNull FragmentActivity activity) {
        // Reusing the tagged fragment means all requesters on one activity share one fragment, so
        // a newer request replaces the callback of an earlier one.
        fragment = (PermissionsFragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add immediately, so the fragment is attached before request can make it
            // call requestPermissions.
            fragmentManager.executePendingTransactions();
        }
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public void request(@NonNull String[] permissions, @NonNull PermissionCallback callback) {
        requestWithRationale(null, permissions, callback);
    }

    public void requestWithRationale(@Nullable String rationale, @NonNull String[] permissions, @NonNull PermissionCallback callback) {
        fragment.startRequest(rationale, permissions, callback);
    }
}
