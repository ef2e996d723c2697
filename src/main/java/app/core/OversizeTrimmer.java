/*
 * Replaces a log entry whose text is over the size limit with a copy that holds the truncated
 * text, and logs a notice when it does so. Other entries are returned unchanged.
 */
package app.core;

import app.common.Log2;

/**
 * Trims log messages that exceed the maximum size
 */
public class OversizeTrimmer implements Transformer {
    @Override
    public Object transform(Object o) {
        Constants source = (Constants) o;
        Constants resultLog = source;

        // exceedsLimit counts the text's bytes plus one newline, so it matches the space the entry
        // takes in the file.
        if (LogSizeLimiter.exceedsLimit(source.text)) {
            Log2.logMessage("Bugfender-SDK", "Log reached maximum string size and it was trimmed");
            String truncatedMessage = LogSizeLimiter.truncate(source.text);
            //noinspection ConstantConditions
            resultLog = new Constants(
                    source.line,
                    source.level,
                    source.absoluteTime,
                    source.date,
                    source.tag,
                    source.method,
                    source.file,
                    truncatedMessage,
                    source.threadName,
                    source.threadId,
                    null
            );
        }
        return resultLog;
    }
}
