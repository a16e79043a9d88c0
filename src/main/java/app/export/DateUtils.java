package app.export;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.query.DateTimeColumn;

/**
 * Dates in two forms: the database form, text as SQLite's datetime() writes it
 * ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" for a day, "yyyy-MM" for a month), and the local form
 * shown to the user, in the device's date and time format. The boolean withTime says whether the
 * time of day is part of the text.
 */
public class DateUtils {

    /**
     * What a date column holds: a full date-time, a day, or a month.
     */
    public enum DateKind {
        DateTime,
        Date,
        MonthYear
    }

    private static final String DB_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DB_DATE = "yyyy-MM-dd";
    // Longest first, so a date-time is not read as its date part alone.
    private static final String[] DB_PATTERNS = {DB_DATE_TIME, "yyyy-MM-dd HH:mm", DB_DATE, "yyyy-MM"};

    /**
     * The current time in the database form.
     */
    public static String now() {
        return formatDate(new Date(), true);
    }

    /**
     * The current time in the local form, date and time.
     */
    public static String formatNow(Context context) {
        return formatDateTime(context, new Date(), true);
    }

    /**
     * The database form of a date.
     */
    public static String formatDate(Date date, boolean withTime) {
        // Locale.US keeps the digits ASCII, matching the text SQLite writes, whatever the device
        // locale.
        return new SimpleDateFormat(withTime ? DB_DATE_TIME : DB_DATE, Locale.US).format(date);
    }

    /**
     * Reads a date in the database form; text that is not one gives the current time, so a
     * picker opens on today.
     */
    public static Date parseDate(String value, boolean withTime) {
        Date date = parseDb(value);
        if (date == null) return new Date();
        // Without the time, the date goes through the date-only form and back. For example, 10:30
        // on a day becomes 00:00 of that day.
        return withTime ? date : parseDb(formatDate(date, false));
    }

    /**
     * The local form of a date.
     */
    public static String formatDateTime(Context context, Date date, boolean withTime) {
        // This is the device's date format, which follows the user's setting.
        String text = android.text.format.DateFormat.getDateFormat(context).format(date);
        if (withTime) text += " " + android.text.format.DateFormat.getTimeFormat(context).format(date);
        return text;
    }

    /**
     * Reads a date in the local form; null when the text is empty or not such a date.
     */
    public static Date parseLocalDate(Context context, String text, boolean withTime) {
        if (text == null || text.trim().length() == 0) return null;
        try {
            DateFormat format = android.text.format.DateFormat.getDateFormat(context);
            // With the time, the text is the date and time formats joined as formatDateTime joins them.
            if (withTime) format = new SimpleDateFormat(((SimpleDateFormat) format).toPattern() + " "
                    + ((SimpleDateFormat) android.text.format.DateFormat.getTimeFormat(context)).toPattern());
            // Strict parsing, so a month of 13 fails instead of rolling over into the next year.
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns a date in the local form into the database form; null when it is not a date.
     */
    public static String formatLocalDate(Context context, String text, boolean withTime) {
        Date date = parseLocalDate(context, text, withTime);
        return date == null ? null : formatDate(date, withTime);
    }

    /**
     * Shows a stored value of the column in the local form its kind calls for: date and time, the
     * date, or month and year. A value that is not a stored date is shown as it is.
     */
    public static String formatValue(Context context, DateTimeColumn column, String value) {
        if (value == null) return "";
        Date date = parseDb(value);
        if (date == null) return value;
        switch (column.getDateType()) {
            case Date:
                return formatDateTime(context, date, false);
            case MonthYear:
                // The pattern puts month and year in the order and with the separators of the
                // current locale.
                return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(
                        Locale.getDefault(), "MMyyyy")).format(date);
            case DateTime:
            default:
                return formatDateTime(context, date, true);
        }
    }

    private static Date parseDb(String value) {
        if (value == null) return null;
        for (String pattern : DB_PATTERNS) {
            try {
                // A new format is made on each call, since SimpleDateFormat is not thread-safe and
                // must not be shared.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                // The first pattern that reads the text wins. A failure moves on to the next
                // pattern, and null comes only after all of them fail.
                return format.parse(value.trim());
            } catch (Exception e) {
            }
        }
        return null;
    }
}
