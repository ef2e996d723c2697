package app.core;

/**
 * Helper class for counting bytes
 */

public class ByteCounter {

    // size of the line separator written after each entry
    public static final int newlineSize = "\n".getBytes().length;

    /**
     * Uses the platform default charset, which is UTF-8 only where the default is UTF-8; includes
     * one newline.
     */
    public static int utf8Length(String text) {
        return text.getBytes().length + newlineSize;
    }

}
