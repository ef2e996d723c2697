package app.toast;

public final class ToastDismisser implements Runnable {
    @Override
    public void run() {
        ToastHelper.toast.cancel();
    }
}
