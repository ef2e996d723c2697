package app.core;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.List;

/**
 * Runs on the main thread: binds a reporter to each Button, SeekBar and Spinner that a scan found
 */
public class ViewBinderTask implements Runnable {
    public final ActivityScanCallback callback;
    public final List<View> views;

    public ViewBinderTask(ActivityScanCallback callback, List<View> views) {
        this.callback = callback;
        this.views = views;
    }

    /**
     * Binding wraps each view's own listener, so the activity's handlers still run. Must run on
     * the main thread.
     */
    @Override
    public void run() {
        ReportManager reportManager = callback.store.reportManager;
        List<ReportTarget> bound = callback.store.targets.get(callback.activity);
        // the activity was destroyed while its views were scanned
        if (bound == null) {
            return;
        }
        // Each bound target is kept in the activity's list. Views of any other type are skipped
        // and get no target.
        for (View view : views) {
            ReportTarget target;
            if (view instanceof Button) {
                target = new ClickBinder(reportManager, true, true);
            } else if (view instanceof SeekBar) {
                target = new SeekBarTracker(reportManager, true, true);
            } else if (view instanceof Spinner) {
                target = new SpinnerSelectionBinder(reportManager, true, true);
            } else {
                continue;
            }
            target.bind(view);
            bound.add(target);
        }
    }
}
