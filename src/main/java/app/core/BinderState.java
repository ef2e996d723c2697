/*
 * Follows each activity through the lifecycle callbacks. On its first resume it records an empty
 * target list and queues a scan of the decor view on the scanner's executor, with a callback tied
 * to this object and the activity. On destroy it removes the list and unbinds every target in it.
 * The other callbacks do nothing.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds interaction logging to the views of each activity when it is first resumed, and unbinds
 * them when it is destroyed. The map is used on the main thread only.
 */
public class BinderState implements Application.ActivityLifecycleCallbacks {
    public final ReportManager reportManager;
    public final MainThreadHandler binder = new MainThreadHandler();
    public final ViewTreeScanner scanner = new ViewTreeScanner(new ArrayList<Object>());
    /**
     * Keyed by activity instance; an entry lives from the first resume until destroy, so a
     * destroyed activity is no longer held here.
     */
    public final Map<Activity, List<ReportTarget>> targets = new HashMap<>();

    public BinderState(ReportManager reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Later resumes of the same activity find the key and do nothing, so each activity's views
        // are scanned once while it lives.
        if (!targets.containsKey(activity)) {
            targets.put(activity, new ArrayList<ReportTarget>());
            scanner.executor.execute(scanner.new ScanTask(activity.getWindow().getDecorView(), new ActivityScanCallback(this, activity)));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove gives null for an activity that was never resumed, and the check below skips it.
        List<ReportTarget> bound = targets.remove(activity);
        if (bound != null) {
            for (ReportTarget target : bound) {
                target.unbind();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
