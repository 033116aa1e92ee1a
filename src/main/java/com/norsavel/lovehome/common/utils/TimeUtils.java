package com.norsavel.lovehome.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * "2024-05-01 19:30:00" becomes "05月01日 19:30". Text in another form is returned as it is.
     */
    public static String converYMDHMSToMDHM(String time) {
        return convert(time, "MM月dd日 HH:mm");
    }

    /**
     * "2024-05-01 19:30:00" becomes "05月01日". Text in another form is returned as it is.
     */
    public static String converYMDHMSToMD(String time) {
        return convert(time, "MM月dd日");
    }

    private static String convert(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new SimpleDateFormat(YMDHMS, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
