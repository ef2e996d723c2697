package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Throwable을 문자열로 변환하는 래퍼 클래스
 */
public class ThrowableWrapper {
    public final Throwable throwable;

    public ThrowableWrapper(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The full stack trace is captured first and only cut down if it is over the size limit.
        throwable.printStackTrace(pw);

        String stackTrace = sw.toString();
        // 크기 제한을 넘으면 truncate() 수행
        if (LogSizeLimiter.exceedsLimit(stackTrace)) {
            stackTrace = LogSizeLimiter.truncate(stackTrace);
        }
        // Wrapped in triple-backtick fences, as used for a code block in markdown.
        return "``` \n " + stackTrace + " \n ```";
    }
}
