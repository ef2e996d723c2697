/*
 * Flattens a view hierarchy into its leaf views and hands the list to the main thread for binding.
 * ScanTask walks down from a root view, drops any subtree whose root's tag is in ignoredTags, and
 * posts a ViewBinderTask with the result on the main handler reached through the
 * ActivityScanCallback's store.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Scans view hierarchies
 */
public class ViewTreeScanner {
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final List<Object> ignoredTags;

    public interface ScanCallback {
        // scan completion callback
    }

    public ViewTreeScanner(List<Object> ignoredTags) {
        this.ignoredTags = ignoredTags;
    }

    public class ScanTask implements Runnable {
        public View view;
        public ScanCallback callback;

        public ScanTask(View view, ScanCallback callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void run() {
            // hand the collected views on through the handler
            List<View> collectedViews = collectViews(view);
            if (callback != null) {
                ActivityScanCallback scanCallback = (ActivityScanCallback) callback;
                scanCallback.store.binder.mainHandler.post(new ViewBinderTask(scanCallback, collectedViews));
            }
            // With the callback cleared, a second run() of the same task posts nothing.
            callback = null;
        }

        // collect the views recursively
        public final List<View> collectViews(View v) {
            // skip views that carry an ignored tag
            if (ignoredTags.contains(v.getTag())) {
                return Collections.emptyList();
            }
            // Only leaves are collected: a ViewGroup contributes its descendants but not itself,
            // while an AdapterView counts as a leaf. A LinearLayout holding a Button and a
            // ListView yields [Button, ListView].
            if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView)) {
                List<View> list = new ArrayList<>();
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    list.addAll(collectViews(vg.getChildAt(i)));
                }
                return list;
            } else {
                List<View> result = new ArrayList<>();
                result.add(v);
                return result;
            }
        }
    }
}
