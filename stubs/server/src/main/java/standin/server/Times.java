// Stand-in for the app's backend (UrlConstant's hosts): the date and time formats its answers use, on this machine's clock and time zone.
package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** The app parses these with the same patterns (TimeUtil, VeDate, the task adapters). */
final class Times {

    static final long MINUTE = 60 * 1000L;
    static final long DAY = 24 * 60 * MINUTE;

    private Times() {
    }

    /** yyyy-MM-dd HH:mm:ss */
    static String dateTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** yyyy-MM-dd */
    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** HH:mm */
    static String clock(long ms) {
        return new SimpleDateFormat("HH:mm").format(new Date(ms));
    }

    /** UTC with a "Z", as the task service writes it; the milliseconds are always 000. */
    static String utc(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static long startOfDay(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The midnight that many days after the given one. */
    static long addDays(long midnight, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(midnight);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** Midnight of a yyyy-MM-dd (or yyyy-MM-dd HH:mm:ss) day; today's for a missing or bad value. */
    static long parseDay(String day) {
        if (day != null && day.length() >= 10) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(day.substring(0, 10)).getTime();
            } catch (ParseException e) {
                // falls through to today
            }
        }
        return startOfDay(System.currentTimeMillis());
    }

    /** Milliseconds after midnight of an HH:mm clock time. */
    static long clockOffset(String hhmm) {
        String[] p = hhmm.split(":");
        return (Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * MINUTE;
    }

    /** Whole days from a to b (both midnights; a daylight-saving hour is rounded away). */
    static int daysBetween(long a, long b) {
        return (int) Math.round((b - a) / (double) DAY);
    }
}
