/*
 * Wraps a thread pool so that intake stops under load. Each submit first checks the pool's queue
 * length; once it reaches 5,000, a heap poller starts, and new tasks are refused while less than
 * 20 percent of the maximum heap is unallocated. A refused task makes submit return null. Intake
 * resumes once the queue drops below half the length recorded at cutoff, which also stops the
 * poller. Each switch, when a listener is present, queues a debug notice through the listener's
 * report manager.
 */
package app.core;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MemoryPressureExecutor {

    public boolean accepting = true;
    public final ThreadPoolExecutor executor;
    public final MemoryPressureExecutor.PressureListener pressureListener;
    /**
     * The queue length when intake was cut; intake resumes below half of this.
     */
    public int lastQueueSize;

    public final MemoryPressureExecutor.MemoryMonitor memoryMonitor = new MemoryPressureExecutor.MemoryMonitor();

    /**
     * maxQueueSize and minFreePercent are not stored; the limits used are fixed in
     * checkMemoryPressure.
     */
    public MemoryPressureExecutor(ThreadPoolExecutor executor, int maxQueueSize, int minFreePercent, MemoryPressureExecutor.PressureListener pressureListener) {

        this.executor = executor;

        this.pressureListener = pressureListener;
    }

    public interface PressureListener {
    }

    public synchronized <T> Future<T> submit(Callable<T> task) {
        checkMemoryPressure();

        if (!accepting) {
            return null;
        }

        return executor.submit(task);
    }


    public final void checkMemoryPressure() {
        final int queueSize = executor.getQueue().size();

        // For example, 4,999 queued tasks never start the poller, and 5,000 do.
        boolean criticalThreshold = queueSize >= 5_000;

        if (accepting && criticalThreshold) {
            if (!memoryMonitor.polling) {
                memoryMonitor.polling = true;
                // The first sample runs at once on the calling thread, so freePercent is current
                // for the test below; after that it reposts itself every second.
                memoryMonitor.memoryPoller.run();
            }

            if (memoryMonitor.freePercent < 20) {
                // Cut the supply
                lastQueueSize = queueSize;
                // For example, 230 MB allocated of a 256 MB maximum leaves about 10 percent free,
                // so intake stops here.
                accepting = false;
                if (pressureListener != null) {
                    // The listener must be a SdkHolder or this cast throws.
                    ReportManager reportManager = ((SdkHolder) pressureListener).sdk;
                    // The notice goes to the underlying executor directly, skipping the accepting
                    // check, so it is queued even while intake is refused.
                    executor.submit(reportManager.createWriteTask(reportManager.buildEntry(Constants.LogLevel.D, "bf_log_memory_pressure",
                            "Bugfender received a memory warning. New incoming logs will be discarded until the logs pending to be processed are reduced.")));
                }

                return;
            }
        }

        // If not accepting new messages and the queue has shrunk below half its size at cutoff, relax
        if (!accepting && queueSize < lastQueueSize / 2) {
            // For example, a cutoff at 6,000 resumes once fewer than 3,000 are queued; the halving
            // uses integer division and rounds down.
            accepting = true;
            if (memoryMonitor.polling) {
                // Removing all callbacks ends the self-reposting poller; clearing polling lets the
                // next overload start it again.
                memoryMonitor.handler.removeCallbacksAndMessages(null);
                memoryMonitor.polling = false;
            }
            if (pressureListener != null) {
                ReportManager reportManager = ((SdkHolder) pressureListener).sdk;
                executor.submit(reportManager.createWriteTask(reportManager.buildEntry(Constants.LogLevel.D, "bf_log_memory_pressure",
                        "The logs pending to be processed were reduced. New incoming logs are accepted again.")));
            }
        }
    }


    public static class MemoryMonitor {
        // Percentage of the maximum heap that is not yet allocated
        public volatile float freePercent = 100;
        /**
         * The handler binds to the Looper of the thread that creates this monitor, and the poller
         * reposts on that thread.
         */
        public final Handler handler = new Handler();
        public boolean polling = false;
        public final Runnable memoryPoller = new Runnable() {
            @Override
            public void run() {
                long maxMemory = Runtime.getRuntime().maxMemory();
                long usedMemory = Runtime.getRuntime().totalMemory();

                // For example, 192 MB allocated of a 256 MB maximum gives (1 - 0.75) * 100 = 25.
                freePercent = (1 - (float) usedMemory / (float) maxMemory) * 100;
                handler.postDelayed(memoryPoller, TimeUnit.SECONDS.toMillis(1));
            }

        };
    }

}
