/*
 * Wires the reporting library at process start. One ByteBudget is shared by the storage listener
 * and the ReportManager, so both see the same stored byte count. The manager is registered for
 * activity lifecycle callbacks, and a logcat reader runs on its own thread under a watchdog on the
 * manager's scheduler.
 */
package org.tallaren.pechaanusers;

import android.app.Application;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.core.AppInfoProvider;
import app.core.BinderState;
import app.core.ByteBudget;
import app.core.ConfigLoader;
import app.core.DefaultConfigListener;
import app.core.DeviceInfoProvider;
import app.core.LogcatCallbackAdapter;
import app.core.LogcatProcess;
import app.core.LogcatReader;
import app.core.LogcatWatchdog;
import app.core.PreferenceStore;
import app.core.ReportManager;
import app.core.SessionKey;

/**
 * Starts the logging and crash library once, on the main thread. Its backend's address is the
 * system property "core.backend.url" (http://127.0.0.1:8091 when unset).
 */
public class UsersApplication extends Application {

    /**
     * Replaced on every onCreate call; the tests read it to reach the running manager.
     */
    public ReportManager reportManager;

    @Override
    public void onCreate() {
        super.onCreate();
        String appKey = getString(R.string.core_app_key);
        ByteBudget budget = new ByteBudget();
        AppInfoProvider appInfo = new AppInfoProvider(this);
        reportManager = new ReportManager(appKey,
                new DefaultConfigListener(new File(getFilesDir(), "app.core"), budget),
                budget,
                new ConfigLoader(System.getProperty("core.backend.url", "http://127.0.0.1:8091")),
                new PreferenceStore(this),
                new DeviceInfoProvider(this),
                appInfo,
                new SessionKey(appInfo.getDeviceId(), getPackageName()),
                null);
        registerActivityLifecycleCallbacks(new BinderState(reportManager));

        LogcatReader logcat = new LogcatReader(appKey, reportManager, Executors.newSingleThreadExecutor());
        LogcatProcess process = new LogcatProcess(new LogcatCallbackAdapter(logcat, logcat));
        // The submitted future is kept on the reader, which the watchdog is given.
        logcat.future = logcat.executor.submit(process);
        // The first check comes five minutes after start, then five minutes after each check ends.
        reportManager.scheduler.scheduleWithFixedDelay(new LogcatWatchdog(logcat, process), 5, 5, TimeUnit.MINUTES);
    }
}
