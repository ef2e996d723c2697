/*
 * Drives the reporting library end to end under Robolectric through the app's own startup. One
 * local LibraryBackend serves every test, with its port published in core.backend.url before the
 * application builds its ConfigLoader. Each test first waits until startup has enabled the
 * ReportManager and set a config. It then works through the manager and checks the results in the
 * storage files or in what the backend recorded per endpoint. Helpers poll the log store for
 * entries, rotate it on the write queue and start the application again.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.tallaren.pechaanusers.AppJobsTest.waitFor;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import backend.LibraryBackend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.tallaren.pechaanusers.UsersApplication;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Must equal the app's key resource, since the session test compares the stored session's key
     * with it.
     */
    static final String APP_KEY = "pehchan-users";
    static LibraryBackend backend;
    static HttpServer server;
    ReportManager rm;
    DefaultConfigListener storage;

    /**
     * Port 0 lets the server pick a free port, and the property must be set before an application
     * is created, since onCreate reads it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LibraryBackend(APP_KEY);
        server = backend.start(0);
        System.setProperty("core.backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop(0);
    }

    /**
     * Startup runs on the manager's scheduler, so the test polls until logging is enabled and a
     * config is set rather than assuming startup already ran.
     */
    @Before
    public void started() throws Exception {
        rm = ((UsersApplication) RuntimeEnvironment.getApplication()).reportManager;
        storage = (DefaultConfigListener) rm.storage;
        waitFor(() -> rm.enabled && rm.config != null);
    }

    /**
     * Reads every file of the log store on each call and matches by substring, so the result
     * reflects what the store holds at that moment.
     */
    List<Constants> entries(String text) {
        List<Constants> found = new ArrayList<>();
        for (Constants entry : storage.store.loadAll().entries) {
            if (entry.text.contains(text)) found.add(entry);
        }
        return found;
    }

    /**
     * Writes are asynchronous, so this polls until a match exists and then returns the first one
     * found.
     */
    Constants entry(String text) throws InterruptedException {
        waitFor(() -> !entries(text).isEmpty());
        return entries(text).get(0);
    }

    /** Rotates the log store on the write queue, as the start does, so that its entries can be sent. */
    void rotateLogs() throws Exception {
        // Blocking on the future makes the rotation finish before the test goes on.
        rm.queue.submit(new RotateTask(rm.storage)).get();
    }

    /** Stops this start's write queue and starts the app again on the same files folder, as a new process would. */
    void restart() throws Exception {
        // Shutting down the old executor stops its queue from writing into the files the new start
        // uses. started() then points rm and storage at the new manager.
        rm.ioExecutor.shutdown();
        ((UsersApplication) RuntimeEnvironment.getApplication()).onCreate();
        started();
    }

    @Test
    public void logEntryIsWrittenToTheStoreAndTrimmedWhenOversize() throws Exception {
        // The first argument, 12, must come back as the entry's line field, together with level W
        // and tag Home.
        rm.log(12, "onCreate", "Home.java", Constants.LogLevel.W, "Home", "opened home");
        Constants written = entry("opened home");
        assertEquals(Constants.LogLevel.W.value, written.level);
        assertEquals("Home", written.tag);
        assertEquals(12, written.line);

        // The 70000 characters plus the five-character prefix make 70005 UTF-8 bytes. That is past
        // the 64512 bytes the assertions allow, so the stored text must be cut and end in an
        // ellipsis.
        char[] huge = new char[70000];
        Arrays.fill(huge, 'x');
        rm.log(1, "m", "f", Constants.LogLevel.E, "Big", "start" + new String(huge));
        String text = entry("startxxx").text;
        assertTrue(text.endsWith("…"));
        assertTrue(text.getBytes(StandardCharsets.UTF_8).length <= 64512);
        // The text is still over 60000 characters, so the cut keeps it near the limit instead of
        // dropping most of it.
        assertTrue(text.length() > 60000);
    }

    @Test
    public void entryLeftInTheActiveFileIsSentAfterTheNextStart() throws Exception {
        // The entry only reaches the active file here and is not rotated before the restart.
        rm.log(5, "m", "f", Constants.LogLevel.I, "Run", "left by the last run");
        entry("left by the last run");
        restart();
        // The new start rotates the file the previous start left active, so a rotated file appears
        // without rotateLogs.
        waitFor(() -> !storage.store.loadRotated(0).files.isEmpty());
        // One direct run of the timer's work uploads the rotated file to the backend.
        new TimerTaskHandler(rm, rm.config).execute();
        assertTrue(String.join("", backend.received("logs")).contains("left by the last run"));
    }

    @Test
    public void messageIsStoredThenSentByTheUploadTimerAndItsFileDeleted() throws Exception {
        rm.sendMessage("Verification", "record ready");
        // Polling is needed because sendMessage returns before the message is written.
        waitFor(() -> !storage.messageStore.loadAll().entries.isEmpty());
        // Waiting on the future makes ReportCallable finish on the write queue before the upload
        // starts.
        rm.queue.submit(new ReportCallable(rm.storage)).get();
        new TimerTaskHandler(rm, rm.config).execute();
        assertTrue(String.join("", backend.received("messages")).contains("record ready"));
        // Uploaded message files are deleted, so the store must hold none afterwards.
        assertTrue(storage.messageStore.loadAll().files.isEmpty());
    }

    @Test
    public void uncaughtExceptionBecomesACrashReportThenThePreviousHandlerRuns() throws Exception {
        assertNotNull(rm.crashHandler);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> previous = new ArrayList<>();
        // A recording handler set before installation becomes the previous handler that the crash
        // handler must pass the exception on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        try {
            // Creating the installer is enough to install it, and the object itself is not kept.
            new CrashHandlerInstaller(storage.crashStore);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("disk on fire");
            });
            crashing.start();
            // The uncaught handler runs on the dying thread, so join returns only after the report
            // is written and the previous handler has been called.
            crashing.join();
        } finally {
            // Restoring the original handler keeps the recording one out of later tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals("disk on fire", previous.get(0).getMessage());
        List<String> reports = storage.crashStore.loadRotated(0).entries;
        // Exactly one report is expected: the crashing thread's exception, already in a rotated
        // file without any explicit rotation.
        assertEquals(1, reports.size());
        JSONObject report = new JSONObject(reports.get(0));
        assertTrue(report.getString("title").contains("IllegalStateException: disk on fire"));
        // The message holds the stack trace, whose frames start with "at ".
        assertTrue(report.getString("message").contains("at "));
    }

    @Test
    public void clicksSeekBarChangesAndSpinnerSelectionsAreLoggedAndStillReachTheActivity() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        Button button = new Button(activity);
        button.setText("Go");
        SeekBar seekBar = new SeekBar(activity);
        Spinner spinner = new Spinner(activity);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[]{"a", "b"}));
        layout.addView(button);
        layout.addView(seekBar);
        layout.addView(spinner);
        // The activity's own listeners are set before resume, so the binder later finds them and
        // must keep them.
        activity.setContentView(layout);
        List<String> own = new ArrayList<>();
        button.setOnClickListener(v -> own.add("click"));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) { own.add("progress " + progress); }
            public void onStartTrackingTouch(SeekBar s) { }
            public void onStopTrackingTouch(SeekBar s) { }
        });
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> p, android.view.View v, int position, long id) { own.add("selected " + position); }
            public void onNothingSelected(android.widget.AdapterView<?> p) { }
        });
        controller.start().resume().visible();
        // Binding happens after a view scan, so the test waits until the button's click listener
        // has been replaced by the logging one.
        waitFor(() -> shadowOf(button).getOnClickListener() instanceof ClickBinder.LoggingClickListener);

        button.performClick();
        seekBar.setProgress(7);
        spinner.setSelection(1);
        // Idling the main looper runs callbacks that the seek bar and spinner post, such as the
        // selection event.
        shadowOf(Looper.getMainLooper()).idle();

        // The logging listeners must still forward each event to the activity's own listener.
        assertTrue(own.containsAll(Arrays.asList("click", "progress 7", "selected 1")));
        assertEquals("Interaction", entry("OnClick in Button with { id: " + button.getId() + ", text: Go }").tag);
        entry("OnProgressChanged in SeekBar with { id: " + seekBar.getId() + ", progress: 7 }");
        entry("OnItemSelected in Spinner with {");
        // The spinner text is matched in two parts, its start and its position, leaving out what
        // lies between them.
        assertTrue(entries("position: 1 }").size() > 0);

        ImageView image = new ImageView(activity);
        image.setOnClickListener(v -> own.add("image"));
        // Binding directly, outside a scan, works on any view, and the ImageView is logged as a
        // Button with empty text.
        new ClickBinder(rm, false, true).bind(image);
        image.performClick();
        entry("OnClick in Button with { id: " + image.getId() + ", text:  }");

        // After destroy, events must still reach the activity's own listeners.
        controller.pause().stop().destroy();
        own.clear();
        button.performClick();
        seekBar.setProgress(3);
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(own.containsAll(Arrays.asList("click", "progress 3", "selected 0")));
    }

    @Test
    public void logcatLinesBecomeEntriesAndTheWatchdogRestartsCollection() throws Exception {
        int pid = android.os.Process.myPid();
        File deviceLog = File.createTempFile("logcat", ".txt");
        try (FileWriter out = new FileWriter(deviceLog)) {
            out.write("W/Net(" + pid + "): slow answer\nE/Db( " + pid + "): broken index\nI/Ui(" + pid + "): shown list\n"
                    + "V/Deep(" + pid + "): fine detail\nI/BF/Interaction(" + pid + "): own line\n"
                    + "I/Other(" + (pid + 1) + "): other process\nnot a logcat line\n");
        }
        // The command is replaced by a stub script that prints the file, so the reader parses
        // known text instead of the device log.
        System.setProperty("logcat.command", "sh " + new File("stubs/logcat").getAbsolutePath() + " " + deviceLog);
        try {
            LogcatReader reader = new LogcatReader(APP_KEY, rm, Executors.newSingleThreadExecutor());
            LogcatProcess process = new LogcatProcess(new LogcatCallbackAdapter(reader, reader));
            reader.future = reader.executor.submit(process);
            // The stub exits after printing, so the future completes once every line is handled.
            reader.future.get();

            assertEquals(Constants.LogLevel.W.value, entry("slow answer").level);
            assertEquals("Net", entry("slow answer").tag);
            assertEquals(Constants.LogLevel.E.value, entry("broken index").level);
            assertEquals(Constants.LogLevel.I.value, entry("shown list").level);
            // Verbose V lines are stored at level D.
            assertEquals(Constants.LogLevel.D.value, entry("fine detail").level);

            // The watchdog finds the finished process, logs a warning and starts collection again.
            new LogcatWatchdog(reader, process).run();
            reader.future.get();
            assertEquals(Constants.LogLevel.W.value, entry("Logcat process has exited prematurely").level);
            // The second run reads the same file, so the W line is stored a second time.
            waitFor(() -> entries("slow answer").size() == 2);
            // Lines with a BF/ tag and lines from other pids are never stored, on either run.
            assertTrue(entries("own line").isEmpty());
            assertTrue(entries("other process").isEmpty());
        } finally {
            // Cleared so that later starts use the default command.
            System.clearProperty("logcat.command");
        }
    }

    @Test
    public void deviceKeyValuesOfTheFourTypesAreStoredAndLogged() throws Exception {
        // Values go in as a long, a float, an int, a String and a boolean. Only the long is
        // neither stored nor logged, as the last assertions check.
        rm.setDeviceData("since", 7L);
        rm.setDeviceData("ratio", 1.5f);
        rm.setDeviceData("visits", 3);
        rm.setDeviceData("city", "Lahore");
        rm.setDeviceData("verified", true);
        // Each stored value is logged under tag bf_key_value, with key and value in quotes and the
        // value as text, so 1.5f appears as "1.5".
        assertEquals("bf_key_value", entry("Set device data \"verified\"=\"true\"").tag);
        entry("Set device data \"ratio\"=\"1.5\"");
        entry("Set device data \"visits\"=\"3\"");
        entry("Set device data \"city\"=\"Lahore\"");

        // The values read back keep their types: Float, Integer, String and Boolean.
        java.util.Map<String, ?> values = new PreferenceStore(RuntimeEnvironment.getApplication()).read(false);
        assertEquals(1.5f, values.get("ratio"));
        assertEquals(3, values.get("visits"));
        assertEquals("Lahore", values.get("city"));
        assertEquals(true, values.get("verified"));
        assertFalse(values.containsKey("since"));
        assertTrue(entries("\"since\"").isEmpty());
    }

    @Test
    public void remoteConfigIsFetchedCachedResetByARefusalAndCanSwitchLoggingOff() throws Exception {
        // The shared backend's config has logging and crashes on and version 1, and startup has
        // cached the same values in configFile.
        assertTrue(rm.config.loggerEnabled);
        assertTrue(rm.config.crashesEnabled);
        assertEquals(1, rm.config.latestSdkVersion);
        UiState cached = new FileEntryReader(new ConfigJsonConverter()).load(storage.configFile);
        assertTrue(cached.loggerEnabled && cached.crashesEnabled);
        assertEquals(1, cached.latestSdkVersion);

        // An unknown app key makes the backend refuse, which shows up as a LogException in the
        // result's error.
        Result<Integer> refused = new ConfigUpdateTask(storage, rm.loader, "revoked-key", rm.appInfo, rm.config).call();
        assertTrue(refused.error instanceof LogException);
        new TimerTaskHandler(rm, rm.config).handleError(refused);
        // A refusal swaps in the shared EMPTY instance, switching logging and crash reports off.
        assertSame(UiState.EMPTY, rm.config);

        File off = File.createTempFile("config", ".json");
        Files.write(off.toPath(), "{\"logger_enabled\":false,\"crashes_enabled\":true,\"latest_sdk_version\":2}".getBytes(StandardCharsets.UTF_8));
        // Only the second backend is started while the property points at the config with logging
        // off.
        System.setProperty("library.config", off.getPath());
        HttpServer offServer = new LibraryBackend(APP_KEY).start(0);
        System.clearProperty("library.config");
        // The new URL must be set before the restart, since the restarted application builds its
        // ConfigLoader from it.
        System.setProperty("core.backend.url", "http://127.0.0.1:" + offServer.getAddress().getPort());
        try {
            restart();
            // The config arrives asynchronously after the restart, so the test polls until logging
            // is off.
            waitFor(() -> !rm.config.loggerEnabled);
            rm.log(6, "m", "f", Constants.LogLevel.I, "Off", "while logging is off");
            // A no-op is queued after the log call and awaited, so any write that call queued runs
            // first. The empty result then shows nothing was written.
            rm.queue.submit(() -> true).get();
            assertTrue(entries("while logging is off").isEmpty());
        } finally {
            // Restores the shared backend's URL for the tests that follow.
            System.setProperty("core.backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
            offServer.stop(0);
        }
    }

    @Test
    public void timerSendsLogsSessionsCrashesAndDeviceInfoThenBacksOffOnFailure() throws Exception {
        // Startup has already scheduled the upload timer.
        assertNotNull(rm.timerHolder.timer);
        rm.log(3, "m", "f", Constants.LogLevel.I, "Upload", "ready to send");
        entry("ready to send");
        rotateLogs();
        storage.crashStore.write("{\"title\":\"crash\"}");
        // The crash report is rotated by hand so that the upload sees it.
        storage.crashStore.rotate();
        new PreferenceStore(RuntimeEnvironment.getApplication()).put("plan", "gold");

        // One run sends every kind: logs, the session, crashes and device data.
        new TimerTaskHandler(rm, rm.config).execute();

        assertTrue(String.join("", backend.received("logs")).contains("ready to send"));
        assertFalse(backend.received("sessions").isEmpty());
        // Crash reports go out as a JSON array of the stored strings, each escaped as a string
        // value.
        assertTrue(backend.received("crashes").contains("[\"{\\\"title\\\":\\\"crash\\\"}\"]"));
        String devices = String.join("", backend.received("devices"));
        // Device data combines stored preferences such as plan with device facts such as the
        // model.
        assertTrue(devices.contains("\"plan\":\"gold\"") && devices.contains(Build.MODEL));
        // Sent rotated files are deleted from both stores.
        assertTrue(storage.store.loadRotated(0).files.isEmpty());
        assertTrue(storage.crashStore.loadRotated(0).files.isEmpty());

        List<Long> delays = new ArrayList<>();
        // Overriding scheduleNext records the delay the handler picks instead of scheduling a run.
        TimerTaskHandler handler = new TimerTaskHandler(rm, rm.config) {
            @Override
            public void scheduleNext(long delay) {
                delays.add(delay);
            }
        };
        try {
            // Port 1 has no server, so the request fails. The failure may come back in the result
            // or be thrown as ApiException, and either way it reaches the handler.
            handler.handleError(new ConfigUpdateTask(storage, new ConfigLoader("http://127.0.0.1:1"), APP_KEY, rm.appInfo, rm.config).call());
        } catch (ApiException e) {
            handler.onError(e);
        }
        assertEquals(1, delays.size());
        // Exactly one retry is scheduled, between 24 and 48 seconds away.
        assertTrue(delays.get(0) >= 24000 && delays.get(0) < 48000);
    }

    @Test
    public void sessionRecordIsSavedAtStartAndReachesTheBackendWithTheLogs() throws Exception {
        // Startup saved the session before any upload, with the device model, app key, version
        // name and device id.
        SessionInfo session = (SessionInfo) new FileEntryReader2(new SessionConverter()).load(storage.sessionFile);
        assertEquals(Build.MODEL, session.device.model);
        assertEquals(APP_KEY, session.device.appKey);
        assertEquals("1.0", session.version.versionName);
        assertEquals(((AppInfoProvider) rm.appInfo).getDeviceId(), session.deviceId);

        rm.log(4, "m", "f", Constants.LogLevel.D, "Session", "with session");
        entry("with session");
        rotateLogs();
        // The log upload registers the session through SessionUploadTask before sending, so the
        // body can carry its id.
        Result sent = new LogUploadTask(rm.loader, storage, APP_KEY, new SessionUploadTask(storage, rm.loader, APP_KEY, rm.appInfo, rm.config)).call();
        assertNull(sent.error);

        List<String> logs = backend.received("logs");
        JSONObject body = new JSONObject(logs.get(logs.size() - 1));
        long sessionId = body.getLong("session_id");
        // A positive id shows the backend answered with one, while an unregistered session has id
        // 0.
        assertTrue(sessionId > 0);
        JSONArray items = body.getJSONArray("logs");
        JSONObject item = items.getJSONObject(items.length() - 1);
        // The newest item carries the text under key t, together with a copy of the session's
        // device.
        assertEquals("with session", item.getString("t"));
        assertEquals(Build.MODEL, item.getJSONObject("session").getJSONObject("device").getString("model"));
        // The id was saved back to the session file, so later uploads reuse it instead of
        // registering again.
        assertEquals(sessionId, ((SessionInfo) new FileEntryReader2(new SessionConverter()).load(storage.sessionFile)).id);
    }

    @Test
    public void trimDeletesTheOldestFilesPastTheFiveMiBLimit() throws Exception {
        File dir = Files.createTempDirectory("store").toFile();
        // Creates six 1 MiB files with rising modification times, so logs-0 is the oldest. Every
        // name contains a dash, so all of them count as rotated.
        for (int i = 0; i < 6; i++) {
            File file = new File(dir, "logs-" + i + ".json");
            Files.write(file.toPath(), new byte[1024 * 1024]);
            file.setLastModified(1_000_000L * (i + 1));
        }
        ByteBudget budget = new ByteBudget();
        // Creating the listener on a folder that holds files puts their 6 MiB into the budget, as
        // the final byte assertion shows.
        DefaultConfigListener full = new DefaultConfigListener(dir, budget);
        // 6291456 bytes exceed the 5 MiB limit of 5242880, so logs-0 is deleted. After that,
        // 5242880 is not above the limit, so the loop stops after one file.
        assertTrue(new TrimTask(full, budget, rm.maxFileSize, rm.sequence).call());
        assertFalse(new File(dir, "logs-0.json").exists());
        assertTrue(new File(dir, "logs-1.json").exists() && new File(dir, "logs-5.json").exists());
        assertEquals(rm.maxFileSize, budget.bytes.get());
        // Already at the limit, a second trim deletes nothing and returns false.
        assertFalse(new TrimTask(full, budget, rm.maxFileSize, rm.sequence).call());
    }

    @Test
    public void intakeStopsUnderMemoryPressureAndResumesOnceTheQueueHalves() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Holds the write thread on a latch so the tasks submitted next stay queued.
        rm.ioExecutor.submit(() -> {
            release.await();
            return null;
        });
        for (int i = 0; i < 5000; i++) {
            // Under normal memory every submit is accepted and returns a future.
            assertNotNull(rm.queue.submit(() -> true));
        }
        // the test plays the heap monitor: a tenth of the heap is left
        rm.queue.memoryMonitor.polling = true;
        rm.queue.memoryMonitor.freePercent = 10;
        // With a tenth of the heap free, submit returns null and the queue stops accepting.
        assertNull(rm.queue.submit(() -> true));
        assertFalse(rm.queue.accepting);

        release.countDown();
        // Once the latch opens, the backlog drains, and the next submit is accepted again.
        waitFor(() -> rm.queue.executor.getQueue().isEmpty());
        assertNotNull(rm.queue.submit(() -> true));
        assertTrue(rm.queue.accepting);
        // Both switches are logged under bf_log_memory_pressure.
        assertEquals("bf_log_memory_pressure", entry("New incoming logs will be discarded").tag);
        entry("New incoming logs are accepted again");
    }
}
