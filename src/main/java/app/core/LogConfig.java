/*
 * Plain mutable holder for logging settings: enabled and verbose flags, plus nested level and tag
 * limits.
 */
package app.core;

/**
 * Configuration for logging
 */
public class LogConfig {

    public static class Limit {
        public int level;

        /**
         * The offset argument is accepted but not stored.
         */
        public Limit(int level, int offset) {
            this.level = level;
        }
    }

    public static class Tag {
        public int count;

        /**
         * Only count is kept; the tag string is not stored.
         */
        public Tag(String tag, int count) {
            this.count = count;
        }
    }

    public boolean enabled;
    public Limit level;
    public Tag tag;
    public boolean verbose;

    public LogConfig() {

    }
}
