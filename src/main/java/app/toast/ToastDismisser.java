/*
 * Runnable that cancels the toast it holds when run, so that it can be posted with a delay.
 */
package app.toast;

import android.widget.Toast;

public final class ToastDismisser implements Runnable {
    private final Toast toast;

    public ToastDismisser(Toast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
    }
}
