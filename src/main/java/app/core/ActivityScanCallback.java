package app.core;

import android.app.Activity;

/**
 * Scan callback for the views of one activity.
 */
public class ActivityScanCallback implements ViewTreeScanner.ScanCallback {

    /**
     * Gives the scan task access to the binder's handler.
     */
    public final BinderState store;
    public final Activity activity;

    public ActivityScanCallback(BinderState store, Activity activity) {
        this.store = store;
        this.activity = activity;
    }
}
