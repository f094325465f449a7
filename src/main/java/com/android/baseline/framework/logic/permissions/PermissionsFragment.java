/*
 * Asks for runtime permissions from inside a retained fragment with no UI and reports the outcome
 * through one PermissionCallback. startRequest stores the rationale, permissions and callback in
 * fields that the later steps read. If every permission already passes the check, it calls
 * onGranted at once; otherwise it requests only the permissions still missing. A fully granted
 * result calls onGranted. Any other result shows a snackbar with a settings action, and dismissing
 * the snackbar without using that action calls onDenied.
 */
package com.android.baseline.framework.logic.permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.R;
import com.android.baseline.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class PermissionsFragment extends Fragment {
    /**
     * The result handler compares against this same code; a result with any other code takes the
     * denied path.
     */
    private static final int REQUEST_CODE = 42;
    /**
     * Holds only the latest request; each startRequest overwrites these fields, so only the newest
     * callback hears back.
     */
    String[] permissions;
    String rationale;
    PermissionRequester.PermissionCallback callback;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so the stored callback and permissions
		// are still present when the result arrives after a rotation.
		setRetainInstance(true);
	}


	void startRequest(@Nullable String rationale, @NonNull String[] permissions, @NonNull PermissionRequester.PermissionCallback callback) {

		this.rationale = rationale;
		this.permissions = permissions;
		this.callback = callback;

		if (hasAllPermissions(permissions)) {
			// 已经有所有权限，直接回调
			callback.onGranted();
		} else {
			// 请求缺失的权限
			requestMissingPermissions();
		}
	}

	/**
	 * Must run after startRequest has stored the permissions field, because getDeniedPermissions
	 * reads it. The field is then narrowed to the missing permissions: for CAMERA plus
	 * RECORD_AUDIO with CAMERA already granted, only RECORD_AUDIO is requested.
	 */
	private void requestMissingPermissions() {
		// 获取被拒绝的权限
		permissions = getDeniedPermissions();

		//申请权限
		requestPermissions(permissions, REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Any denial, an empty result or a different request code leads to the snackbar instead of
		// onGranted.
		if (requestCode == REQUEST_CODE && allGranted(grantResults)) {
			callback.onGranted();
		} else {
			showDeniedSnackbar();
		}
	}

	private void showDeniedSnackbar() {
		// The format argument is the rationale, or a fixed fallback word when the rationale is
		// null or empty.
		String message = String.format(getString(R.string.permission_desc_text2), TextUtils.isEmpty(rationale) ? "必要" : rationale);
		Snackbar.make(getActivity().getWindow().getDecorView(), message, Snackbar.LENGTH_LONG)
				.setAction(R.string.settings, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openAppSettings();
					}
				})
				.addCallback(new Snackbar.Callback() {
					@Override
					public void onDismissed(Snackbar transientBottomBar, int event) {
						// Timeout, swipe and replacement dismissals report onDenied; the action
						// dismissal is left to openAppSettings.
						if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
							callback.onDenied();
						}
					}
				})
				.show();
	}

	private boolean allGranted(@NonNull int[] grantResults) {
		// 请求被中断时结果为空，视为未授权
		if (grantResults.length == 0) {
			return false;
		}
		// 遍历所有权限的授权结果
		for (int result : grantResults) {
			// Example: results {GRANTED, DENIED} return false at the second entry.
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	private boolean hasAllPermissions(@NonNull String[] permissions) {
		for (String permission : permissions) {
			if (!isPermissionGranted(getActivity(), permission)) {
				return false;
			}
		}
		return true;
	}


	private static boolean isPermissionGranted(Context context, String pm) {
		// On API 23 and above, a matching manufacturer takes the app-op path, which requires both
		// the app op and the permission to allow access.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
			return isPermissionGrantedOnXiaomi(context, pm);
		}
		try {
			// A RuntimeException thrown by the check counts as not granted.
			return ActivityCompat.checkSelfPermission(context, pm) == PackageManager.PERMISSION_GRANTED;
		} catch (RuntimeException e) {
			return false;
		}
	}


    private static boolean isPermissionGrantedOnXiaomi(Context context, String permission) {
        // A permission with no matching app op counts as granted. Otherwise the mode returned by
        // noteOp must be MODE_ALLOWED and checkSelfPermission must also pass.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if(op == null) {
            // 没有对应的操作时视为已授权
            return true;
        } else {
            // 判断小米的应用操作权限
            int result = AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(), context.getPackageName());

            // 判断原始Android权限
            return result == AppOpsManager.MODE_ALLOWED && ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }


	/**
	 * Keeps, in their original order, the permissions from the stored field that fail
	 * isPermissionGranted; if every permission is granted, the result is an empty array.
	 */
	private String[] getDeniedPermissions() {
		List<String> deniedList = new ArrayList<>();
		for (String permission : permissions) {
			// 被拒绝的权限
			if (!isPermissionGranted(getActivity(), permission)) {
				deniedList.add(permission);
			}
		}

		String[] deniedPermissions = new String[deniedList.size()];
		//List转数组
		deniedList.toArray(deniedPermissions);
		return deniedPermissions;
	}

	private void openAppSettings() {
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
		// When no activity handles the settings intent, the request ends as denied, so the
		// callback still gets an answer.
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			ActivityNavigator.launch(intent,getActivity());
		} else {
			callback.onDenied();
		}
	}
}
