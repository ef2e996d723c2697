/*
 * Gathers device and session details at construction, turns log calls into entries numbered by a
 * shared sequence counter, and routes write, rotate and report tasks through a memory-pressure
 * queue over a single I/O thread. Until enabled is set, tasks are buffered in pendingTasks and
 * handed to the queue on the next submit or flush. Config updates and trims run on a separate
 * single-thread upload executor, and startup work runs on a single-thread scheduler, so each kind
 * of work runs one task at a time on its own thread.
 */
package app.core;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import app.common.Log2;

public class ReportManager {

  /**
   * Starts false; while it is false, submitTask only buffers tasks in pendingTasks instead of
   * queuing them.
   */
  public volatile boolean enabled;
  /**
   * Read when each write task is created, so a task keeps the config current at that moment;
   * TimerTaskHandler resets it to UiState.EMPTY on a LogException.
   */
  public volatile UiState config;
  public final MemoryPressureExecutor queue;
  public final String appKey;
  public final ConfigListener storage;
  public final Transport budget;
  public final KeyMarker<String> prefs;

  public final ScheduledExecutorService scheduler;
  public final ExecutorService uploadExecutor;

  public final DeviceInfoProvider deviceInfo;
  public final AppInfoSource appInfo;
  public final ConfigLoader loader;
  public final SessionKey sessionKey;
  public final String deviceName;

  /**
   * Every entry built by log or buildEntry takes the next value, and the same counter is handed to
   * write and trim tasks.
   */
  public final AtomicLong sequence;

  /**
   * Byte limit passed to each TrimTask; it starts at 5 * 1024 * 1024 = 5,242,880 bytes.
   */
  public long maxFileSize;

  public final UploadTasks timerHolder;
  public CrashHandlerInstaller crashHandler;
  /**
   * Copy-on-write, so drainPending can iterate a snapshot while other threads add or remove tasks.
   */
  public final List<Callable<?>> pendingTasks;

  public final ExecutorService ioExecutor;

  public final String packagePrefix;

  public ReportManager(
      String appKey,
      ConfigListener storage,
      Transport budget,
      ConfigLoader loader,
      KeyMarker<String> prefs,
      DeviceInfoProvider deviceInfo,
      AppInfoSource appInfo,
      SessionKey sessionKey,
      String deviceName) {
    this.enabled = false;
    this.maxFileSize = 5 * 1024 * 1024;
    this.sequence =
        new AtomicLong();
    this.appKey = appKey;
    this.storage = storage;
    this.budget = budget;
    this.prefs = prefs;
    this.deviceInfo = deviceInfo;
    this.appInfo = appInfo;
    this.loader = loader;
    this.sessionKey = sessionKey;
    this.deviceName = deviceName;
    this.scheduler = Executors.newSingleThreadScheduledExecutor();
    this.ioExecutor = Executors.newFixedThreadPool(1);
    // The queue is built over the single I/O thread; the cast holds because newFixedThreadPool
    // returns a ThreadPoolExecutor.
    this.queue =
        new MemoryPressureExecutor(
            (ThreadPoolExecutor) ioExecutor, 5000, 20, new SdkHolder(this));
    this.uploadExecutor = Executors.newFixedThreadPool(1);
    this.timerHolder = new UploadTasks();
    this.pendingTasks = new CopyOnWriteArrayList<>();

    // packagePrefix keeps the first two segments of this class's package, so "app.core" stays
    // "app.core" and a one-segment name stays whole. It is null when no Package object is
    // available, which turns off the frame search in buildEntry.
    String basePackage = null;
    if (ReportManager.class.getPackage() != null) {
      String[] parts = ReportManager.class.getPackage().getName().split(Pattern.quote("."));
      basePackage = (parts.length > 1) ? parts[0] + "." + parts[1] : parts[0];
    }
    this.packagePrefix = basePackage;

    long sessionStart = System.currentTimeMillis();
    AppVersion version =
        new AppVersion(
                new ApiKey(appKey), ((AppInfoProvider) appInfo).getAppVersion(), ((AppInfoProvider) appInfo).getAppBuild());
    float batteryPct = 0;
    // Registering a null receiver for the sticky battery broadcast returns its last Intent; level
    // 45 of scale 100 gives 0.45, and a missing Intent or extra leaves 0.
    Intent intent = ((AppInfoProvider) appInfo).context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int level = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
    int scale = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
    if (level != -1 && scale != -1) batteryPct = (level / (float) scale);
    DeviceInfo device = collectDeviceInfo();
    long freeMemory = ((MemoryInfo.BaseMemoryInfo) ((AppInfoProvider) appInfo).memoryInfo.info).availableMemory;
    String language = Locale.getDefault().getLanguage();
    int orientation =
        ((AppInfoProvider) appInfo)
            .context.getResources()
            .getConfiguration()
            .orientation;
    String osVersion = Build.VERSION.RELEASE;
    long usedMemory = ((AppInfoProvider) appInfo).memoryInfo.info.getUsedMemory();
    long totalMemory = ((AppInfoProvider) appInfo).memoryInfo.info.getTotalMemory();
    String timeZone = "GMT+00:00";
    try {
      timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    } catch (Throwable ignored) {
    }

    Date sessionDate = new Date();
    // The device id must be UUID text; otherwise UUID.fromString throws IllegalArgumentException
    // and construction fails.
    UUID uuid = UUID.fromString(((AppInfoProvider) appInfo).getDeviceId());
    String uuidString = Log2.convertUuid(uuid).toString();
    SessionInfo info =
        new SessionInfo(
            device,
            version,
            batteryPct,
            freeMemory,
            sessionDate,
            osVersion,
            language,
            timeZone,
            totalMemory,
            usedMemory,
            orientation,
            "Android",
            sessionStart,
            0,
            uuidString);

    // Tasks rejected by either executor, for example after shutdown, are dropped silently instead
    // of throwing.
    RejectedExecutionHandler ignoreHandler = new ThreadPoolExecutor.DiscardPolicy();
    ((ThreadPoolExecutor) uploadExecutor).setRejectedExecutionHandler(ignoreHandler);
    ((ThreadPoolExecutor) ioExecutor).setRejectedExecutionHandler(ignoreHandler);
    // Startup work runs on the scheduler thread, so the constructor does not wait for it.
    scheduler.execute(new StartupTask(this, info));
  }

  /**
   * Takes caller details from the arguments rather than the stack, and goes through submitTask, so
   * the entry is buffered while reporting is disabled.
   */
  public void log(int line, String method, String file, Constants.LogLevel logLevel, String tag, String text) {
    String threadName = Thread.currentThread().getName();
    String threadId = String.valueOf(Thread.currentThread().getId());
    Date now = new Date();
    long seq = sequence.getAndIncrement();

    Constants logEntry = new Constants(line, logLevel.value, seq, now, tag, method, file, text, threadName, threadId, null);
    Callable<Boolean> writeTask = createWriteTask(logEntry);
    submitTask(writeTask);
  }

  public final Constants buildEntry(Constants.LogLevel level, String tag, String msg) {
    // 0: method, 1: file, 2: line number
    HashMap<Integer, String> callerInfo = new HashMap<>(3);
    callerInfo.put(0, "");
    callerInfo.put(1, "");
    callerInfo.put(2, String.valueOf(0));
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    // find the first calling frame outside this package
    StackTraceElement caller = null;
    // The search starts at frame 4 and takes the first frame whose class name does not start with
    // packagePrefix.
    if (packagePrefix != null && trace.length > 4) {
      for (int i = 4; i < trace.length; i++) {
        if (!trace[i].getClassName().startsWith(packagePrefix)) {
          caller = trace[i];
          break;
        }
      }
    }
    // With no such frame, frame 6 is used if the trace is long enough; a trace of six frames or
    // fewer with no outside frame keeps the defaults.
    if (caller != null || trace.length > 6) {
      if (caller == null) {
        caller = trace[6];
      }
      String fileName = caller.getFileName();
      callerInfo.put(0, caller.getClassName() + "." + caller.getMethodName());
      callerInfo.put(1, fileName);
      callerInfo.put(2, String.valueOf(caller.getLineNumber()));
    }

    Date now = new Date(System.currentTimeMillis());
    String threadName = Thread.currentThread().getName();
    String threadId = String.valueOf(Thread.currentThread().getId());
    String method = callerInfo.get(0);
    long seq = sequence.getAndIncrement();
    String file = callerInfo.get(1);
    int line = Integer.valueOf(callerInfo.get(2));

    return new Constants(line, level.value, seq, now, tag, method, file, msg, threadName, threadId, null);
  }

  public final void enqueueStartupTasks() {
    RotateTask rotateTask = new RotateTask(storage);
    queue.submit(rotateTask);

    ReportCallable reportCallable = new ReportCallable(storage);
    queue.submit(reportCallable);
  }

  public final DeviceInfo collectDeviceInfo() {
    String hwid = ((AppInfoProvider) appInfo).getDeviceId();
    String name = this.deviceName;
    // The device name falls back from the constructor argument to the global device_name setting
    // and then to Build.MANUFACTURER, each step taken when the previous value is null or empty.
    if (TextUtils.isEmpty(name)) {
      String globalName = Settings.Global.getString(((AppInfoProvider) appInfo).context.getContentResolver(), "device_name");
      name = TextUtils.isEmpty(globalName) ? Build.MANUFACTURER : globalName;
    }
    String model = Build.MODEL;
    String firmware = Build.VERSION.RELEASE;
    String appVer = ((AppInfoProvider) appInfo).getAppVersion();
    String appBuild = ((AppInfoProvider) appInfo).getAppBuild();
    String localeCode = Locale.getDefault().getLanguage();
    String timezone = "GMT+00:00";
    try {
      timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    } catch (Throwable ignored) {
    }
    File dataDirectory = Environment.getDataDirectory();
    StatFs stat = new StatFs(dataDirectory.getPath());
    long blockSize = stat.getBlockSizeLong();
    // Sizes are block counts times the block size of the data partition, e.g. 1,000,000 blocks of
    // 4,096 bytes give 4,096,000,000 bytes.
    long storageTotal = stat.getBlockCountLong() * blockSize;
    long storageAvail = stat.getAvailableBlocksLong() * blockSize;
    String sdkVer = String.valueOf(20230306);
    String osName = "Android";
    // True only when that system setting holds exactly "true"; a missing setting gives false.
    boolean testing = "true".equals(Settings.System.getString(((AppInfoProvider) appInfo).context.getContentResolver(), "firebase.test.lab"));

    return new DeviceInfo(
            hwid,
            name,
            model,
            firmware,
            appVer,
            appBuild,
            localeCode,
            timezone,
            osName,
            appKey,
            sdkVer,
            storageTotal,
            storageAvail,
            testing,
            null);
  }

  public final Callable<Boolean> createWriteTask(Constants entry) {
    LogQueueProvider qProvider =
        new LogQueueProvider(storage);
    OversizeTrimmer trimmer = new OversizeTrimmer();
    // A new LogQueueProvider and OversizeTrimmer are made for each entry, and the current config
    // is captured now.
    return new LogWriteTask<>(storage, qProvider, entry, loader, trimmer, sequence, config);
  }

  public final void submitTask(Callable<?> task) {
    if (enabled) {
      // Buffered tasks are drained before the new task is submitted, so they reach the queue
      // first.
      if (pendingTasks.size() > 0) {
        drainPending();
      }
      queue.submit(task);
    } else {
      pendingTasks.add(task);
      // On overflow the whole buffer is dropped: the 501st buffered task makes the size 501 and
      // clears them all, itself included.
      if (pendingTasks.size() > 500) {
        pendingTasks.clear();
      }
    }
  }

  /**
   * Stores a device key-value (Float, Integer, String or Boolean) and logs it as a "bf_key_value"
   * entry; a value of another type is not stored.
   */
  public final <T> void setDeviceData(String key, T value) {
    KeyValuePair<T> entry = new KeyValuePair<>(key, value);
    // Storing happens later on the scheduler thread, and DeviceDataCallback receives the outcome.
    scheduler.execute(new ValueCheckTask<>(prefs, entry, new DeviceDataCallback(this, entry)));
  }

  /**
   * Stores a message on the write queue; the first upload after its file is rotated sends it to
   * the backend's messages.
   */
  public final void sendMessage(String title, String text) {
    Transformer<Message> unchanged = new Transformer<Message>() {
      @Override
      public Message transform(Message message) {
        return message;
      }
    };
    // Uses an identity transformer where createWriteTask uses an OversizeTrimmer, and a
    // ReportProvider instead of a LogQueueProvider.
    submitTask(new LogWriteTask<>(storage, new ReportProvider(storage), new Message(title, text), loader, unchanged, sequence, config));
  }

  /**
   * Config updates and trims share the single upload thread, so they run one at a time in
   * submission order.
   */
  public final Future<Result<Integer>> submitConfigUpdate(UiState c) {
    ConfigUpdateTask update = new ConfigUpdateTask(storage, loader, appKey, appInfo, c);
    return uploadExecutor.submit(update);
  }

  public final Future<Boolean> submitTrim() {
    TrimTask trim = new TrimTask(storage, budget, maxFileSize, sequence);
    return uploadExecutor.submit(trim);
  }

  public final void drainPending() {
    // CopyOnWriteArrayList iterates a snapshot; each task is removed on its own, so tasks added
    // during the drain stay for the next one, and only the thread that removes a task submits it.
    for (Callable<?> t : pendingTasks) {
      if (pendingTasks.remove(t)) {
        queue.submit(t);
      }
    }
  }
}
