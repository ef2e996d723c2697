package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Provides access to the program main thread handler
 */

public class MainThreadHandler {
    /**
     * Posts to the main thread; creation needs the main Looper to exist.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
}
