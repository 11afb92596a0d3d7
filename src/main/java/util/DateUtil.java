/*
 * Static helpers built around a few core methods: format(pattern) for the current time, parse,
 * getTimeDifference, splitDuration, formatPrice, formatDecimal, isMobile and mask. Many one-line
 * aliases forward to these unchanged. Every formatter is created per call with Locale.CHINA and
 * the device's default time zone, so no SimpleDateFormat is shared between threads. parse, the
 * checks and getTimeDifference answer null input with null, false or 0, while the string price
 * parser throws on text that is not a number.
 */
package util;

import android.net.Uri;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as "yyyy-MM-dd HH:mm:ss" strings and their differences, prices and other numbers as
 * text, and the checks and masks for phone numbers, e-mail addresses and ID cards.
 */
public class DateUtil {

    /**
     * The fixed format that getCurrentTime and its aliases produce, and the first one parse tries.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Order matters because parse returns on the first pattern that succeeds and SimpleDateFormat
     * reads only a leading match; with "yyyy-MM-dd" first, a full date-time would parse as
     * midnight and lose its time.
     */
    private static final String[] PARSE_PATTERNS = {TIME_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    // ---- the current time

    public static String format(String pattern) {
        // Takes any SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * The overloads from here to getCurrentDate(String) all forward to format(pattern).
     */
    public static String getCurrentTime(String pattern) {
        return format(pattern);
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    public static String formatCurrentTime(String pattern) {
        return format(pattern);
    }

    public static String formatCurrentDate(String pattern) {
        return format(pattern);
    }

    public static String getCurrentDate(String pattern) {
        return format(pattern);
    }

    /**
     * The no-argument variants from here to getNowDate all give the full TIME_PATTERN, so
     * getNowDate includes the time of day too.
     */
    public static String getCurrentTime() {
        return format(TIME_PATTERN);
    }

    public static String now() {
        return getCurrentTime();
    }

    public static String currentTime() {
        return getCurrentTime();
    }

    public static String currentDateTime() {
        return getCurrentTime();
    }

    public static String getNowTime() {
        return getCurrentTime();
    }

    public static String getNowDate() {
        return getCurrentTime();
    }

    /**
     * The date days from today (negative for the past) as "yyyy-MM-dd".
     */
    public static String getDateByOffset(int days) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Calendar.add rolls over months and years: 3 days after the 30th of a 31-day month is the
        // 2nd of the next month.
        calendar.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Whether the time (any of the read patterns) falls on today's date.
     */
    public static boolean isToday(String time) {
        Date date = parse(time);
        // Compares day strings, so the time of day is ignored; an unreadable time gives false.
        return date != null && new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date).equals(format("yyyy-MM-dd"));
    }

    // ---- parsing and differences

    /**
     * The date in the first pattern that reads it, or null.
     */
    public static Date parse(String time) {
        if (time == null) return null;
        for (String pattern : PARSE_PATTERNS) {
            try {
                // Surrounding blanks are trimmed, and a ParseException moves on to the next
                // pattern; parsing is lenient, so out-of-range fields roll over, for example month
                // 13 reads as January of the next year.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Milliseconds from start to end (negative when end is earlier); 0 when either can't be read.
     */
    public static long getTimeDifference(String start, String end) {
        Date s = parse(start);
        Date e = parse(end);
        // 10:00:00 to 10:01:30 on the same day gives 90000.
        return s == null || e == null ? 0 : e.getTime() - s.getTime();
    }

    /**
     * The aliases from here to timeDiffMillis forward unchanged.
     */
    public static long getTimeDiff(String start, String end) {
        return getTimeDifference(start, end);
    }

    public static long getMillisBetween(String start, String end) {
        return getTimeDifference(start, end);
    }

    public static long millisBetween(String start, String end) {
        return getTimeDifference(start, end);
    }

    public static long diffMillis(String start, String end) {
        return getTimeDifference(start, end);
    }

    public static long timeDiffMillis(String start, String end) {
        return getTimeDifference(start, end);
    }

    // ---- durations given in seconds

    /**
     * {days, hours, minutes, seconds}, e.g. 90061 gives {1, 1, 1, 1}.
     */
    public static long[] splitDuration(long seconds) {
        // Each smaller unit is a remainder within the larger one, so 3700 gives {0, 1, 1, 40};
        // negative input gives negative parts.
        return new long[]{seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
    }

    /**
     * Aliases of splitDuration.
     */
    public static long[] formatCountdown(long seconds) {
        return splitDuration(seconds);
    }

    public static long[] formatSeconds(long seconds) {
        return splitDuration(seconds);
    }

    /**
     * "H小时M分钟", or "M分钟" under an hour.
     */
    public static String formatDuration(long seconds) {
        // Days fold into hours, so 90061 gives "25小时1分钟"; leftover seconds are dropped, so 59
        // gives "0分钟".
        long hour = seconds / 3600;
        long minute = seconds / 60 % 60;
        return hour > 0 ? hour + "小时" + minute + "分钟" : minute + "分钟";
    }

    // ---- numbers

    /**
     * Two decimals, e.g. 30 gives "30.00".
     */
    public static String formatPrice(double price) {
        // DecimalFormat rounds HALF_EVEN by default, so 0.125 gives "0.12"; the decimal separator
        // follows the default locale.
        return new DecimalFormat("0.00").format(price);
    }

    public static String formatPrice(String price) {
        // Throws NumberFormatException for text that is not a number and NullPointerException for
        // null.
        return formatPrice(Double.parseDouble(price));
    }

    /**
     * Unlike format(String), which formats the current time, this overload formats a price.
     */
    public static String format(double price) {
        return formatPrice(price);
    }

    public static String formatMoney(double money) {
        return formatPrice(money);
    }

    public static String formatAmount(Number amount) {
        return formatPrice(amount.doubleValue());
    }

    /**
     * At most one decimal, e.g. 8.5 gives "8.5" and 9.0 gives "9".
     */
    public static String formatDecimal(double value) {
        // Rounds HALF_EVEN to one place, so 8.25 gives "8.2".
        return new DecimalFormat("0.#").format(value);
    }

    public static String formatNumber(double value) {
        return formatDecimal(value);
    }

    public static String formatRate(double value) {
        return formatDecimal(value);
    }

    public static String formatScore(double value) {
        // Always shows one decimal, so 9 gives "9.0".
        return new DecimalFormat("0.0").format(value);
    }

    public static String toIntString(double value) {
        // Math.round rounds halves toward positive infinity: 2.5 gives "3" and -2.5 gives "-2".
        return String.valueOf(Math.round(value));
    }

    public static int roundNumber(double value) {
        return (int) Math.round(value);
    }

    public static BigDecimal divide(int value, int divisor) {
        // Uses scale 2 with HALF_UP: divide(1, 3) gives 0.33 and divide(2, 3) gives 0.67; a zero
        // divisor throws ArithmeticException.
        return new BigDecimal(value).divide(new BigDecimal(divisor), 2, RoundingMode.HALF_UP);
    }

    // ---- checks and masks

    public static boolean isMobile(String text) {
        // Exactly 11 digits starting with 1, with no spaces or country prefix.
        return text != null && text.matches("^1\\d{10}$");
    }

    /**
     * Aliases of isMobile, down to isMaskable.
     */
    public static boolean isPhoneNumber(String text) {
        return isMobile(text);
    }

    public static boolean needsMask(String text) {
        return isMobile(text);
    }

    public static boolean isMaskable(String text) {
        return isMobile(text);
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isIdCard(String text) {
        // Accepts 15 digits, or 17 digits followed by a digit or X in either case; only the shape
        // is checked.
        return text != null && text.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    /**
     * Replaces count characters after the first three with '*', e.g. ("13812345678", 4) gives
     * "138****5678"; a shorter text is returned as it is.
     */
    public static String mask(String text, int count) {
        // Needs at least 3 + count characters; text of exactly that length is masked to the end,
        // so ("1234567", 4) gives "123****".
        if (text == null || text.length() < 3 + count) return text;
        StringBuilder sb = new StringBuilder(text.substring(0, 3));
        for (int i = 0; i < count; i++) sb.append('*');
        return sb.append(text.substring(3 + count)).toString();
    }

    public static String maskText(String text, int count) {
        return mask(text, count);
    }

    public static String maskPhone(String text, int count) {
        return mask(text, count);
    }

    public static String maskName(String text, int count) {
        return mask(text, count);
    }

    /**
     * A phone-number nickname masked (four characters when count is null), any other as it is.
     */
    public static String formatName(String text, Integer count) {
        // Names that are not mobile numbers, including null, come back unchanged.
        return isMobile(text) ? mask(text, count == null ? 4 : count) : text;
    }

    /**
     * The URL with its %-escapes decoded.
     */
    public static String toPlainUrl(String url) {
        // Decodes only %XX escapes; a '+' stays as it is.
        return Uri.decode(url);
    }
}
