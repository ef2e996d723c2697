/*
 * Holds a shared UTF-8 Charset constant so callers need not look it up.
 */
package app.core;

import java.nio.charset.Charset;

public final class Charsets {
    public static final Charset UTF8 = Charset.forName("UTF-8");
}
