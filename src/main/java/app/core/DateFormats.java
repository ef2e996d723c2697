package app.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date format of stored and sent entries: ISO 8601 in GMT
 */
public class DateFormats {
    /**
     * A new instance each call, since a DateFormat is not thread-safe.
     */
    public static DateFormat getFormat() {
        // Locale.US keeps the digits ASCII on any device. 'Z' is a literal here, so the zone must
        // be GMT.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(DateParseUtils.GMT);
        return format;
    }
}
