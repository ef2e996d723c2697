/*
 * Turns logcat lines into report entries. forwardLine() skips lines whose tag starts with "BF/",
 * maps the line's level to a LogLevel, and maps that to the one-letter Constants level. It then
 * passes the level, tag and message to the reader's ReportManager. The future field holds the
 * submitted logcat job, which LogcatWatchdog checks and resubmits.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Collects logs from logcat
 */

public class LogcatReader implements ReportSink {

    public final ReportManager logger;
    public final int processId;
    public final ExecutorService executor;
    public final String apiKey;

    /**
     * This stays null until a logcat job is submitted, and LogcatWatchdog replaces it when the job
     * has ended.
     */
    public Future<?> future = null;


    public LogcatReader(String apiKey, ReportManager logger, ExecutorService executor) {
        this.apiKey = apiKey;
        this.logger = logger;
        // The process id is taken once, at construction.
        this.processId = android.os.Process.myPid();
        this.executor = executor;
    }

    public static void forwardLine(LogcatReader reader, LogcatLine line, ReportSink listener) {
        // lines whose tag starts with "BF/" are skipped
        if(!line.tag.startsWith("BF/")) {
            LogLevel level;
            switch (line.level) {
                case TRACE:
                    level = LogLevel.Trace;
                    break;
                case INFO:
                    level = LogLevel.Info;
                    break;
                case WARNING:
                    level = LogLevel.Warning;
                    break;
                case ERROR:
                    level = LogLevel.Error;
                    break;
                case FATAL:
                    level = LogLevel.Fatal;
                    break;
                // Any other line level falls back to Debug, which the second switch turns into D.
                default:
                    level = LogLevel.Debug;
                    break;

            }

            // D is the starting value, so Debug needs no case; for example, WARNING becomes
            // Warning and then W.
            Constants.LogLevel shortLevel = Constants.LogLevel.D;
            switch (level) {
                case Warning:
                    shortLevel = Constants.LogLevel.W;
                    break;
                case Error:
                    shortLevel = Constants.LogLevel.E;
                    break;
                case Trace:
                    shortLevel = Constants.LogLevel.T;
                    break;
                case Info:
                    shortLevel = Constants.LogLevel.I;
                    break;
                case Fatal:
                    shortLevel = Constants.LogLevel.F;
                    break;
                default:
                    break;
            }
            reader.logger.log(0, "logcat", "Logcat", shortLevel, line.tag, line.message);
        }
    }

}
