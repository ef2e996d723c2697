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
 * 뷰 계층을 스캔하는 클래스
 */
public class ViewTreeScanner {
    /**
     * A single thread runs scans one at a time in submission order.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final List<Object> ignoredTags;

    public interface ScanCallback {
        // 스캔 완료 콜백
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
            // 수집한 뷰 리스트를 핸들러를 통해 전달한다
            List<View> collectedViews = collectViews(view);
            // Only ActivityScanCallback is handled; any other ScanCallback type fails the cast.
            if (callback != null) {
                ActivityScanCallback scanCallback = (ActivityScanCallback) callback;
                // Results are posted to the binder's handler so that binding runs on that
                // handler's thread and not on the scan thread.
                scanCallback.store.binder.mainHandler.post(new ViewBinderTask(scanCallback, collectedViews));
            }
            // Cleared so a finished task does not keep the callback and its Activity reachable.
            callback = null;
        }

        // 재귀적으로 뷰를 수집
        public final List<View> collectViews(View v) {
            // 무시할 태그를 가진 뷰는 건너뛴다
            if (ignoredTags.contains(v.getTag())) {
                // A view with an ignored tag is dropped along with its whole subtree.
                return Collections.emptyList();
            }
            // AdapterView children are recycled by the adapter, so the AdapterView is collected as
            // one leaf instead of being descended into.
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
