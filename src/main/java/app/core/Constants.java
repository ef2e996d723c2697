package app.core;

import java.util.Date;

/**
 * One log entry
 */
public class Constants {

    /**
     * Severity of an entry; value is what the entry stores.
     */
    public enum LogLevel {
        /**
         * Entries store value, not the ordinal. Keep each constant's number when adding or
         * reordering constants.
         */
        D(0), W(1), E(2), T(3), I(4), F(5);

        public final int value;

        LogLevel(int value) {
            this.value = value;
        }
    }

    public final int line;
    public final int level;
    public final long absoluteTime;
    public final Date date;
    public final String tag;
    public final String method;
    public final String file;
    public final String text;
    public final String threadName;
    public final String threadId;

    /**
     * The last argument is always null in this code and is not stored.
     */
    public Constants(int line, int level, long absoluteTime, Date date, String tag, String method, String file,
                     String text, String threadName, String threadId, Object extra) {
        // All fields are final, so an entry does not change after it is made.
        this.line = line;
        this.level = level;
        this.absoluteTime = absoluteTime;
        this.date = date;
        this.tag = tag;
        this.method = method;
        this.file = file;
        this.text = text;
        this.threadName = threadName;
        this.threadId = threadId;
    }
}
