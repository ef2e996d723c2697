package app.core;

import android.app.Activity;

/**
 * Activity 단위의 뷰 스캔 콜백.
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
