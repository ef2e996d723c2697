package app.core;

import java.nio.charset.Charset;

public class LogSizeLimiter {

    public static boolean exceedsLimit(String text) {
        // 64512 = 65536 - 1024 bytes, leaving room inside the 64 KiB file limit for the other
        // fields.
        return ByteCounter.utf8Length(text) > 64512; // maximum log size in bytes
    }

    public static String truncate(String text) {
        final int ellipsisSize = "…".getBytes(Charsets.UTF8).length;
        final StringBuilder out = new StringBuilder();

        // Keeps room for the ellipsis appended at the end (3 bytes in UTF-8).
        int maxTextSize = 64512 - ellipsisSize;

        // Tells whether this execution environment
        // is one that encodes characters using UTF-8
        if(Charset.defaultCharset().displayName().equals("UTF-8")) {

            // Accumulate the UTF-8 byte count of each character while searching for the index to cut at.
            int byteCount = 0, extraChars;

            for (int i = 0; i < text.length(); i += extraChars + 1) {
                char c = text.charAt(i);
                int charBytes;
                if (c <= '\u007f') {
                    charBytes = 1;
                    extraChars = 0;
                } else if (c <= '\u07ff') {
                    charBytes = 2;
                    extraChars = 0;
                } else if (c > '\ud7ff' && c <= '\udfff') {
                    // surrogate pair: two chars, four bytes
                    charBytes = 4;
                    extraChars = 1;
                } else {
                    charBytes = 3;
                    extraChars = 0;
                }
                byteCount += charBytes;

                if(byteCount > maxTextSize) {
                    // Cuts before the char that overflows, so the result never ends with half a
                    // surrogate pair.
                    text = text.substring(0, i);
                    break;
                }
            }

            out.append(text);
        } else {
            // Estimate the cut index from the ratio of characters to bytes
            final double originalSize = text.length();
            final double totalBytes = ByteCounter.utf8Length(text);
            // Scales by the average bytes per char; e.g. 70000 chars of 140000 bytes keeps about
            // 32254 chars before the fit loop.
            final double logSizeAdjusted = maxTextSize * originalSize / totalBytes;
            final int charsToKeep = (int) Math.round(logSizeAdjusted);

            out.append(text.substring(0, charsToKeep));
            // Trims one char at a time until the byte count, newline included, fits and the text
            // does not end with half a surrogate pair.
            while (ByteCounter.utf8Length(out.toString()) > maxTextSize
                    || Character.isHighSurrogate(out.charAt(out.length() - 1))) {
                // drop characters until it fits
                out.setLength(out.length()-1);
            }
        }

        // Add the ellipsis
        out.append("…");

        return out.toString();
    }
}
