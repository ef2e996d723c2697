package app.toast;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.tallaren.pechaanusers.R;

/**
 * Shows an error-styled custom toast. The static fields hold only the latest toast, and each call
 * replaces them.
 */
public class ToastHelper {

    public static View toastView;
    public static View toastContainer;
    public static LayoutInflater inflater;
    public static Toast toast;

    /**
     * duration is in milliseconds and only schedules the cancel. That can cut the toast short but
     * never keeps it past its own length. The Handler binds to the calling thread's looper, so
     * call this from a thread that has one, such as the main thread.
     */
    public static void show(Context cx, String message, int duration) {

        inflater = LayoutInflater.from(cx);
        // Inflate the Layout
        toastView = inflater.inflate(R.layout.toast_layout, null);
        toastContainer = toastView;

        // Reset layout background
        LinearLayout layout = toastView.findViewById(R.id.toastLay);
        // Every toast gets the error background and close icon, whatever the message.
        layout.setBackgroundResource(R.drawable.round_shape_error);

        // Set text and color
        TextView title = toastView.findViewById(R.id.toastTitle);
        title.setText(message);
        title.setTextColor(Color.WHITE);

        // Set the icon drawable
        ImageView image = toastView.findViewById(R.id.toastIcon);
        image.setImageResource(R.drawable.ic_close);

        // Create a new toast (type)
        toast = new Toast(cx);

        // Set the view (custom layout)
        toast.setView(toastContainer);

        // Show it
        toast.show();

        // Cancel the toast after the given delay
        new Handler().postDelayed(new ToastDismisser(toast), duration);
    }
}
