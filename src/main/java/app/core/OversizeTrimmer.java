package app.core;

import app.logging.Log2;

/**
 * Trims log messages that exceed the maximum size
 */
public class OversizeTrimmer implements Transformer {
    @Override
    public Object transform(Object o) {
        Constants source = (Constants) o;
        Constants resultLog = source;

        // Limit is checked in bytes including a newline, not in characters.
        if (LogSizeLimiter.exceedsLimit(source.message)) {
            Log2.info("Bugfender-SDK", "Log reached maximum string size and it was trimmed");
            String truncatedMessage = LogSizeLimiter.truncate(source.message);
            //noinspection ConstantConditions
            resultLog = new Constants(
                    source.id,
                    source.order,
                    source.epoch,
                    source.date,
                    source.level,
                    source.tag,
                    source.thread,
                    truncatedMessage,
                    source.method,
                    source.file,
                    null
            );
        }
        return resultLog;
    }
}
