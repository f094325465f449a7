package com.brinevan.xnt.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts shown next to voice recordings and used as request dates.
 */
public class TimeFormatUtil {

    /**
     * Milliseconds to zero-padded "mm:ss", dropping leftover milliseconds: 65000 gives "01:05".
     * Minutes are not folded into hours, so 3723000 gives "62:03".
     */
    public static String formatDuration(long msTime) {
        long totalSeconds = msTime / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
