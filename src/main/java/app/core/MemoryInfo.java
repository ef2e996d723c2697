/*
 * Chooses one memory source at construction by platform level. Below Lollipop it uses a legacy
 * source that sums per-process PSS and reads the device total from /proc/meminfo; otherwise it
 * uses a modern source built from one ActivityManager snapshot. Both sources compute their figures
 * in their constructors and later return stored values, except the legacy total, which rereads the
 * file on every call. Units differ: the modern figures are bytes, and the legacy figures are
 * kilobytes.
 */
package app.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Process;

import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accesses information about the device memory core resources
 */
public class MemoryInfo {
    public MemoryInfoSource info;

    public MemoryInfo(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            info = new LegacyMemoryInfo(context);
        } else {
            info = new ModernMemoryInfo(context);
        }
    }

    public interface MemoryInfoSource {
        long getUsedMemory();

        long getTotalMemory();
    }

    public abstract static class BaseMemoryInfo implements MemoryInfoSource {
        public final ActivityManager activityManager;
        public long totalMemory;
        public long availableMemory;
        public Context context;

        public BaseMemoryInfo(Context context) {
            this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            this.context = context;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class ModernMemoryInfo extends BaseMemoryInfo {

        public ModernMemoryInfo(Context context) {
            super(context);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);

            // This is a single snapshot. For example, a total of 4,000,000,000 with 1,500,000,000
            // available makes getUsedMemory return 2,500,000,000.
            availableMemory = mi.availMem;
            totalMemory = mi.totalMem;
        }

        @Override
        public long getUsedMemory() {
            return totalMemory - availableMemory;
        }

        @Override
        public long getTotalMemory() {
            return totalMemory;
        }
    }

    @SuppressLint("NewApi")
    public static class LegacyMemoryInfo extends BaseMemoryInfo {

        public LegacyMemoryInfo(Context context) {
            super(context);

            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

            // A null process list is treated as empty, so the loop does nothing and totalMemory
            // stays 0.
            if (procInfos == null) {
                procInfos = Collections.emptyList();
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                // Only processes with a uid above the system's are counted.
                if (processInfo.uid > Process.SYSTEM_UID) {
                    // Each counted process is queried on its own with a one-element pid array, so
                    // mi[0] is that process's entry.
                    int[] pids = new int[1];
                    pids[0] = processInfo.pid;

                    Debug.MemoryInfo[] mi = activityManager.getProcessMemoryInfo(pids);
                    int pidMemoryKb = mi[0].getTotalPss();

                    // In this class totalMemory holds the summed PSS that getUsedMemory returns;
                    // getTotalMemory does not use it.
                    totalMemory += pidMemoryKb;
                }
            }

        }

        @Override
        public long getUsedMemory() {
            return totalMemory;
        }

        @Override
        public long getTotalMemory() {
            Double result = -1.0;
            try {
                RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
                String load = reader.readLine();

                // Every run of digits in the first line is matched and the last one is kept; for
                // "MemTotal: 3891220 kB" the value is 3891220.
                String regex = "(\\d+)";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(load);
                String value = "";
                while (m.find()) {
                    value = m.group(1);
                }

                reader.close();
                // Any failure here, including a line with no digits, is swallowed and leaves the
                // result at -1, which is what the caller then gets.
                result = Double.parseDouble(value);
            } catch (Exception e) {
            }

            // The result is the number as read from /proc/meminfo.
            return Math.round(result);
        }
    }
}
