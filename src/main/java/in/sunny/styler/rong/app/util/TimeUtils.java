/*
 * Small date helpers: one parses a text with a pattern and the other subtracts two dates.
 */
package in.sunny.styler.rong.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parseTime(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long diffMillis(Date from, Date to) {
        // Positive when to is later: 10:00 to 10:05 gives 300000.
        return to.getTime() - from.getTime();
    }
}
