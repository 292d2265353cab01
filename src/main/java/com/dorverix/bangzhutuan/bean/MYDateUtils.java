/*
 * Parses a date string with a caller-given pattern into epoch milliseconds. Parsing uses the
 * default time zone and throws ParseException when the text does not match.
 */
package com.dorverix.bangzhutuan.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MYDateUtils {
    public static long StringDateToLong(String strDate, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(strDate).getTime();
    }
}
