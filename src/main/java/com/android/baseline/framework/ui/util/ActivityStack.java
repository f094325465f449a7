/*
 * Keeps the live BasicActivity and BasicFragment instances in the order they registered.
 * getTopActivity returns the most recently added activity, or null when none is registered.
 * finishAll calls finish on every tracked activity and then empties the list. Fragments are only
 * added and removed here.
 */
package com.android.baseline.framework.ui.util;

import android.app.Activity;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.BasicFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
	private List<BasicActivity> activities = new ArrayList<BasicActivity>();
	private List<BasicFragment> fragments = new ArrayList<>();

	public void addFragment(BasicFragment f) {
		fragments.add(f);
	}

	public void addActivity(BasicActivity a) {
		activities.add(a);
	}

	public void removeFragment(BasicFragment f) {
		fragments.remove(f);
	}

	public void removeActivity(BasicActivity a) {
		activities.remove(a);
	}


	public void finishAll() {
		for (Activity a : activities) {
			a.finish();
		}
		// Clears the list at once rather than waiting for each activity's onDestroy to remove
		// itself.
		activities.clear();
	}

	public BasicActivity getTopActivity() {
		BasicActivity a = null;
		if (activities.size() > 0) {
			a = activities.get(activities.size() - 1);
		}
		return a;
	}
}
