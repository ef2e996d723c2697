/*
 * Hooks a SeekBar so each progress change is logged through InteractionLogger while the app's own
 * listener keeps working. bind reads the listener already installed on the SeekBar by reflection,
 * wraps it and installs the wrapper, which logs and then forwards each callback to the original.
 * unbind puts the original listener back and drops the view and sender, so it must follow bind on
 * the same tracker.
 */
package app.core;

import android.view.View;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import app.common.Log2;

/**
 * Logs the progress changes of a SeekBar
 */
public class SeekBarTracker extends InteractionLogger {

    public View view;
    public SeekBarListenerWrapper wrapper;

    public SeekBarTracker(ReportManager sender, boolean logToLogcat, boolean sendToServer) {
        super(sender, logToLogcat, sendToServer);
    }

    @Override
    public void unbind() {
        // gives back the listener that the app had set before bind()
        ((SeekBar) view).setOnSeekBarChangeListener(wrapper.delegate);
        // A null delegate is restored too, which leaves the SeekBar with no listener.
        view = null;
        sender = null;
    }

    @Override
    public <T extends View> void bind(T view) {
        this.view = view;
        String message;
        SeekBar.OnSeekBarChangeListener listener = null;
        try {
            // SeekBar offers no getter for its change listener, so the private field is read
            // directly; if any lookup fails the reason is logged, listener stays null and the
            // wrapper forwards nothing.
            Field field = Class.forName("android.widget.SeekBar").getDeclaredField("mOnSeekBarChangeListener");
            if (field != null) {
                field.setAccessible(true);
                listener = (SeekBar.OnSeekBarChangeListener) field.get(view);
            }
        } catch (NoSuchFieldException e) {
            message = "No Such Field.";
            Log2.logMessage("Reflection", message);
        } catch (ClassNotFoundException e) {
            message = "Class Not Found.";
            Log2.logMessage("Reflection", message);
        } catch (IllegalAccessException e) {
            message = "Illegal Access.";
            Log2.logMessage("Reflection", message);
        }

        wrapper = new SeekBarListenerWrapper(listener);
        ((SeekBar) view).setOnSeekBarChangeListener(wrapper);
    }

    public class SeekBarListenerWrapper implements SeekBar.OnSeekBarChangeListener {

        public final SeekBar.OnSeekBarChangeListener delegate;

        public SeekBarListenerWrapper(SeekBar.OnSeekBarChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only progress changes are logged; the logged progress comes from getProgress()
            // rather than the argument, and the delegate is called after logging.
            SeekBarTracker.this.logInteraction("OnProgressChanged in SeekBar with { id: "
                    + seekBar.getId() + ", progress: " + seekBar.getProgress() + " }");

            if (delegate != null) {
                delegate.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (delegate != null) {
                this.delegate.onStartTrackingTouch(seekBar);
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (delegate != null) {
                this.delegate.onStopTrackingTouch(seekBar);
            }

        }
    }
}
