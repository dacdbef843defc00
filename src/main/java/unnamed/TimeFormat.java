/*
 * Formats and parses times and dates using templates loaded from LocationReporter when the class
 * loads. Timestamps travel in Message2 objects, with entry 1 holding seconds since the epoch and
 * entry 2 a UTC offset in minutes. localCalendar adds the offset and reads the fields from a GMT
 * calendar, so the result shows the sender's wall-clock time whatever the device zone is.
 * compactDate and compactTime write digit strings that parseDate and parseTime read back.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class TimeFormat {
    public static String amMarker = LocationReporter.getString(515);
    public static String pmMarker = LocationReporter.getString(517);
    /**
     * Only the exact string "12" turns on the 12-hour clock; any other value keeps the 24-hour
     * form.
     */
    public static boolean use12Hour = LocationReporter.getString(516).equals("12");
    public static String timeFormat = LocationReporter.getString(49);
    public static String minuteFormat = LocationReporter.getString(82);
    public static String hourMinuteFormat = LocationReporter.getString(81);
    public static String hourMinuteSecondFormat = LocationReporter.getString(80);

    public static Message2 toMessage(Date date) {
        Message2 message = new Message2(MessageType.R);
        // Only whole seconds are stored, and milliseconds are dropped: 1,500 ms becomes 1.
        message.putLong(1, date.getTime() / 1000L);
        return message;
    }

    public static String now() {
        return TimeFormat.formatClock(Calendar.getInstance());
    }

    public static String formatDuration(int n) {
        // Anything under a minute, including negative values, is shown as one minute.
        if (n < 60) {
            n = 60;
        }
        // For example, 90,061 s splits into 1 day, 1 hour and 1 minute, and leftover seconds are
        // discarded.
        int n4 = n / 86400;
        int n5 = n % 86400 / 3600;
        int n6 = n % 3600 % 3600 / 60;
        // The largest nonzero unit picks the template: days use the three-value form and hours the
        // two-value form, otherwise minutes only. For example, 3,600 s gives hour 1, minute 0.
        if (n4 > 0) {
            return StringUtil.format(TimeFormat.hourMinuteSecondFormat, new String[]{Integer.toString(n4), Integer.toString(n5), Integer.toString(n6)});
        }
        if (n5 > 0) {
            return StringUtil.format(hourMinuteFormat, Integer.toString(n5), Integer.toString(n6));
        }
        return StringUtil.format(minuteFormat, Integer.toString(n6));
    }

    public static String formatTime(Message2 message) {
        if (message == null || !message.has(1)) {
            return "";
        }
        return TimeFormat.formatClock(TimeFormat.localCalendar(message));
    }

    public static String formatDate(Calendar calendar) {
        // Calendar months count from zero, so 1 is added: a MONTH value of 0 prints as 1.
        int n = calendar.get(2) + 1;
        int n2 = calendar.get(5);
        return StringUtil.format(timeFormat, Integer.toString(n), Integer.toString(n2));
    }

    public static Date parseTime(String text, Date date) {
        Date date2 = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String trimmed = text.trim();
        // Requires exactly four characters, HHMM. A leading sign is refused here, because parseInt
        // would accept it. Hour and minute replace those of the given date, while seconds and
        // milliseconds keep the date's values. Any exception from parsing or setting fields
        // returns null instead.
        if (trimmed.length() == 4 && trimmed.charAt(0) != '-' && trimmed.charAt(0) != '+') {
            try {
                calendar.set(11, Integer.parseInt(trimmed.substring(0, 2)));
                calendar.set(12, Integer.parseInt(trimmed.substring(2, 4)));
                date2 = calendar.getTime();
            }
            catch (NumberFormatException e) {
            }
            catch (IllegalArgumentException e) {
            }
        }
        return date2;
    }

    public static int timeZoneOffset() {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getDefault();
        int n = calendar.get(1);
        int n2 = calendar.get(2);
        int n3 = calendar.get(5);
        int n4 = calendar.get(7);
        // Milliseconds into the current day, built from hour, minute, second and millisecond as
        // getOffset expects. The era argument 1 is AD, so the returned offset includes any
        // daylight saving in effect now.
        int n5 = calendar.get(11) * 3600000 + calendar.get(12) * 60000 + calendar.get(13) * 1000;
        return timeZone.getOffset(1, n, n2, n3, n4, n5 += calendar.get(14));
    }

    private static String pad(int n) {
        // Single digits get a leading zero (7 becomes "07"); larger values are unchanged.
        return n < 10 ? new StringBuffer().append("0").append(n).toString() : new StringBuffer().append("").append(n).toString();
    }

    public static String formatDateOf(Message2 message) {
        // Unlike formatTime, this method does not accept a null message.
        if (!message.has(1)) {
            return "";
        }
        return TimeFormat.formatDate(TimeFormat.localCalendar(message));
    }

    public static String compactDate(Calendar calendar) {
        int n = calendar.get(1);
        int n2 = calendar.get(2) + 1;
        int n3 = calendar.get(5);
        return new StringBuffer().append("").append(n).append(TimeFormat.pad(n2)).append(TimeFormat.pad(n3)).toString();
    }

    public static Date parseDate(String text, Date date) {
        Date date2 = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String trimmed = text.trim();
        // Expects YYYYMMDD, as compactDate writes for four-digit years. The month is made
        // zero-based before it is set, and any parse or set failure returns null.
        if (trimmed.length() == 8 && trimmed.charAt(0) != '-' && trimmed.charAt(0) != '+') {
            try {
                calendar.set(1, Integer.parseInt(trimmed.substring(0, 4)));
                calendar.set(2, Integer.parseInt(trimmed.substring(4, 6)) - 1);
                calendar.set(5, Integer.parseInt(trimmed.substring(6, 8)));
                date2 = calendar.getTime();
            }
            catch (NumberFormatException e) {
            }
            catch (IllegalArgumentException e) {
            }
        }
        return date2;
    }

    public static String compactTime(Calendar calendar) {
        int n = calendar.get(11);
        int n2 = calendar.get(12);
        return new StringBuffer().append(TimeFormat.pad(n)).append(TimeFormat.pad(n2)).toString();
    }

    public static boolean isDifferentDay(Message2 message) {
        boolean bl = true;
        long l = System.currentTimeMillis();
        int n = TimeFormat.timeZoneOffset();
        int n2 = TimeFormat.offsetMillis(message);
        // A message whose offset differs from the device's current offset counts as a different
        // day, without any date comparison. Otherwise, both now and the message time are shifted
        // by the same offset and read in GMT, so year, month and day are compared in the same
        // local frame.
        if (n2 == n) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTime(new Date(l + (long)n));
            int n3 = calendar.get(1);
            int n4 = calendar.get(2);
            int n5 = calendar.get(5);
            long l2 = (long)n2 + TimeFormat.millisOf(message);
            calendar.setTime(new Date(l2));
            if (calendar.get(5) == n5 && calendar.get(2) == n4 && calendar.get(1) == n3) {
                bl = false;
            }
        }
        return bl;
    }

    private static long millisOf(Message2 message) {
        return message.getLong(1) * 1000L;
    }

    public static String formatClock(Calendar calendar) {
        int n = calendar.get(11);
        int n2 = calendar.get(12);
        // The chosen marker string itself serves as the format template and receives the hour and
        // the minute.
        String string = n >= 12 ? pmMarker : amMarker;
        if (use12Hour) {
            // In 12-hour mode, hours 0 and 12 both show as 12, and 13 becomes 1 with the pm
            // marker.
            if ((n %= 12) == 0) {
                n = 12;
            }
        }
        // Minutes always have two digits, while the hour is never padded.
        String string2 = n2 >= 10 ? new StringBuffer().append("").append(n2).toString() : new StringBuffer().append("0").append(n2).toString();
        return StringUtil.format(string, Integer.toString(n), string2);
    }

    private static int offsetMillis(Message2 message) {
        // Entry 2 holds minutes, so 120 gives 7,200,000 ms.
        return message.getInt(2) * 60000;
    }

    private static Calendar localCalendar(Message2 message) {
        long l = TimeFormat.millisOf(message);
        l += (long)TimeFormat.offsetMillis(message);
        // Adding the offset and then reading the fields in GMT makes them show the sender's local
        // time, independent of the device's default zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTime(new Date(l));
        return calendar;
    }

}
