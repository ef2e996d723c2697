/*
 * Intercepts clicks on a clickable view so that each click is logged before it reaches the
 * listener already set on that view. bind() reads the existing listener out of the view's private
 * listener info by reflection, wraps it in a LoggingClickListener and installs the wrapper.
 * unbind() puts the original listener back and clears the view, the wrapper and the sender, so
 * bind() has to come first. The wrapper is an inner class, so it logs through the enclosing
 * binder's logInteraction().
 */
package app.core;

import android.view.View;
import android.widget.Button;

import app.common.Log2;

import java.lang.reflect.Field;

public class ClickBinder extends InteractionLogger {

    public View view;
    public LoggingClickListener clickListener;

    @Override
    public void unbind() {
        // Assumes bind() was called; with view still null this throws NullPointerException.
        // The listener set before bind() is given back.
        view.setOnClickListener(clickListener != null ? clickListener.delegate : null);
        view = null;
        if(clickListener != null) {
            clickListener.delegate = null; // avoid cross-references
            clickListener = null;
        }
        sender = null;
    }

    @Override
    public <T extends View> void bind(T view) {
        this.view = view;
        // A view that is not clickable is left untouched, so clickListener stays null and a later
        // unbind() sets a null listener.
        if (view.isClickable()) {
            View.OnClickListener listener = null;
            String logMessage = "Class Not Found.";
            boolean reflectionFailed = true;

            // Reads the private View.mListenerInfo and then its mOnClickListener. A view without
            // listener info yields a null listener, but this still counts as success.
            try {
                Class listenerInfoClazz = Class.forName("android.view.View");
                Field listenerInfoField = listenerInfoClazz.getDeclaredField("mListenerInfo");
                Object listenerInfo = null;
                if (listenerInfoField != null) {
                    listenerInfoField.setAccessible(true);
                    listenerInfo = listenerInfoField.get(view);
                }

                Class clickListenerClazz = Class.forName("android.view.View$ListenerInfo");
                Field clickListenerField = clickListenerClazz.getDeclaredField("mOnClickListener");

                if (clickListenerField != null && listenerInfo != null) {
                    listener = (View.OnClickListener) clickListenerField.get(listenerInfo);
                }
                reflectionFailed = false;
            } catch (NoSuchFieldException e) {
                logMessage = "No Such Field.";
            } catch (IllegalAccessException e) {
                logMessage = "Illegal Access.";
            } catch (ClassNotFoundException e) {
                // keeps the default message
            }

            // A failure is only logged and the wrapper is still installed; after a failure the
            // captured listener is null.
            if (reflectionFailed) {
                Log2.logWarning("Reflection", logMessage);
            }

            clickListener = new LoggingClickListener(listener);
            view.setOnClickListener(clickListener);
        }
    }

    public ClickBinder(ReportManager sender, boolean logToLogcat, boolean sendToServer) {
        super(sender, logToLogcat, sendToServer);
    }

    /**
     * Logs the click and passes it on to the listener that was set before
     */
    public class LoggingClickListener implements View.OnClickListener {

        public View.OnClickListener delegate;

        public LoggingClickListener(View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            // A clickable view that is not a Button is logged with an empty text.
            CharSequence text = v instanceof Button ? ((Button) v).getText() : "";
            // For example, a Button with id 42 and text OK logs "OnClick in Button with { id: 42,
            // text: OK }".
            final String logMessage = "OnClick in Button with { id: " + v.getId() + ", text: " + text + " }";
            logInteraction(logMessage);
            // This is null when the view had no listener or after unbind(), in which case only the
            // log is written.
            if(delegate != null) {
                delegate.onClick(v);
            }
        }
    }
}
