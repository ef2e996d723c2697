package app.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One line of logcat's brief format, such as "W/Tag(  123): text"
 */
public class LogcatLine {

    /**
     * The logcat letters V D I W E F in that order; TRACE has no letter of its own.
     */
    public enum Level {
        VERBOSE, DEBUG, INFO, WARNING, ERROR, FATAL, TRACE
    }

    /**
     * Group 1 is the letter, group 2 the tag before "(pid)", group 3 the text. "W/Tag(  123):
     * text" gives W, "Tag", "text".
     */
    public static final Pattern BRIEF = Pattern.compile("([VDIWEF])/(.*?)\\(\\s*\\d+\\): (.*)");

    public final Level level;
    public final String tag;
    public final String message;

    public LogcatLine(Level level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    /**
     * Returns null for a line in another format.
     */
    public static LogcatLine parse(String text) {
        Matcher matcher = BRIEF.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        // The letter's index in "VDIWEF" is used as the ordinal: W is 3, which gives WARNING. The
        // first six constants must keep this order.
        return new LogcatLine(Level.values()["VDIWEF".indexOf(matcher.group(1))], matcher.group(2).trim(), matcher.group(3));
    }
}
