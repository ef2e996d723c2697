/*
 * Wraps a Spinner's existing item-selected listener so that each selection is reported as an
 * interaction and then passed on to the app's listener. bind reads the current listener through
 * reflection on AdapterView's private field, installs the wrapper and keeps the view. unbind must
 * come after bind, since it puts the saved listener back and clears the view and the sender.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.lang.reflect.Field;

import app.common.Log2;

/**
 * Reports "onItemSelected" callbacks in spinners
 */
public class SpinnerSelectionBinder extends InteractionLogger {


    /**
     * Decorator that reports selections and forwards every callback to the wrapped listener, which
     * may be null.
     */
    private class SelectionListenerDelegate implements AdapterView.OnItemSelectedListener {

        private final AdapterView.OnItemSelectedListener delegate;

        private SelectionListenerDelegate(AdapterView.OnItemSelectedListener delegate) {
            this.delegate = delegate;
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A null view is reported with id -1; for example, position 2 on a view with id 7
            // gives "OnItemSelected in Spinner with { id: 7, position: 2 }".
            String message = "OnItemSelected in Spinner with { id: " + (view != null ? view.getId() : -1) + ", position: " + position + " }";
            logInteraction(message);

            if (delegate != null) delegate.onItemSelected(parent, view, position, id);
        }

        /**
         * Nothing-selected events are only forwarded, never reported.
         */
        public void onNothingSelected(AdapterView<?> parent) {
            if (delegate != null) delegate.onNothingSelected(parent);
        }
    } // listener delegate

    public View view;
    private SelectionListenerDelegate listener;

    public SpinnerSelectionBinder(ReportManager sender, boolean logToLogcat, boolean sendToServer) {
        super(sender, logToLogcat, sendToServer);
    }

    @Override
    public <T extends View> void bind(T view) {
        // Kept so unbind can give back the listener; bind assumes the view is a Spinner.
        this.view = view;

        AdapterView.OnItemSelectedListener currentListener = null;
        // Any of the three reflection failures caught below is logged as a warning and leaves
        // currentListener null, so the wrapper then only reports selections.
        try {
            Class<?> viewClass = Class.forName("android.widget.AdapterView");
            Field mOnItemSelectedListener = viewClass.getDeclaredField("mOnItemSelectedListener");
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.setAccessible(true);
                currentListener = (AdapterView.OnItemSelectedListener) mOnItemSelectedListener.get(view);
            }
        } catch (NoSuchFieldException e) {
            Log2.logWarning("Reflection", "No Such Field.");
        } catch (ClassNotFoundException e) {
            Log2.logWarning("Reflection", "Class Not Found.");
        } catch (IllegalAccessException e) {
            Log2.logWarning("Reflection", "Illegal Access.");
        }

        listener = new SelectionListenerDelegate(currentListener);
        ((Spinner) view).setOnItemSelectedListener(listener);
    }

    @Override
    public void unbind() {
        // gives back the listener that the app had set before bind()
        ((Spinner) view).setOnItemSelectedListener(listener.delegate);

        this.view = null;
        this.sender = null;
    }
}
