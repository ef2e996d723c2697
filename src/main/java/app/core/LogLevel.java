package app.core;

/**
 * Defines the severity of the message
 */
public enum LogLevel {
    /**
     * Information which can be used to troubleshoot problems
     */
    Trace,

    /**
     * Information which can be useful to debug the application
     */
    Debug,

    /**
     * Information that can be useful to know about the application's usage
     */
    Info,

    /**
     * Information about problems that aren't serious. Not as serious as {@link #Error}
     */
    Warning,

    /**
     * Information about serious problems, but they don't make the application crash
     */
    Error,

    /**
     * Information about errors that make the application crash
     */
    Fatal
}
