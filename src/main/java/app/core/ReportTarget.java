package app.core;

import android.view.View;

/**
 * A view whose interactions are reported while it is bound
 */
public interface ReportTarget {
    <T extends View> void bind(T view);

    /**
     * BinderState calls this when the view's activity is destroyed.
     */
    void unbind();
}
