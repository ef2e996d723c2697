package app.core;

/**
 * Runs once on the scheduler after ReportManager is built: saves the session, takes the cached
 * config, enables logging and drains what waited, rotates and trims, installs the crash handler,
 * loads the remote config and starts the upload timer.
 */
public class StartupTask implements Runnable {
    public final ReportManager reporter;
    public final SessionInfo session;

    public StartupTask(ReportManager reporter, SessionInfo session) {
        this.reporter = reporter;
        this.session = session;
    }

    @Override
    public void run() {
        DefaultConfigListener storage = (DefaultConfigListener) reporter.storage;
        // Saved first. A failed save is only logged and the startup goes on.
        new SessionSaveTask(storage, session).call();
        UiState cached = new FileEntryReader(new ConfigJsonConverter()).load(storage.configFile);
        // A config cached by an earlier run stays in use until the remote load below answers.
        if (cached != null) {
            reporter.config = cached;
        }
        reporter.enabled = true;
        new FlushRunnable(reporter).run();
        new ProviderInitializer(reporter).run();
        new ConfigLoadTask(reporter.loader, reporter.collectDeviceInfo(), reporter.prefs, new ResultCallback<UiState>() {
            @Override
            public void onSuccess(UiState config) {
                reporter.config = config;
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Only a LogException, as for a refused app key, switches logging off. Other
                // failures keep the config already set.
                if (throwable instanceof LogException) {
                    reporter.config = UiState.EMPTY;
                }
            }
        }, storage).run();
        // Scheduled last, with the config as it stands once the load above has returned.
        new TimerTaskHandler(reporter, reporter.config).scheduleNext(UploadTasks.DEFAULT_TIMEOUT_MS);
    }
}
