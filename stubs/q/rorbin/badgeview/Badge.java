/*
 * Stand-in for QBadgeView (not served by the registry): a badge bound to a view.
 * Only what this app calls.
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** Shows the number; 0 hides the badge, a negative number shows a plain dot. */
    Badge setBadgeNumber(int badgeNumber);

    Badge setBadgeBackgroundColor(int color);

    /** In sp when isSpValue, else in px. */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    /** Gravity.END | Gravity.TOP and the like: where in the target the badge sits. */
    Badge setBadgeGravity(int gravity);

    Badge bindTarget(View view);
}
