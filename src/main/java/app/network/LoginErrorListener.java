/*
 * Handles a failed code request on the code screen. It shows a retry toast, then puts the screen
 * back in its idle state: the submit button is shown and the progress bar and submitting text are
 * hidden. The error itself is not read.
 */
package app.network;

import android.view.View;

import app.toast.ToastHelper;

import b.a.b.n;

import org.tallaren.pechaanusers.activities.EnterCodeActivity;

public class LoginErrorListener implements n.ErrorListener {

    public final EnterCodeActivity activity;

    public LoginErrorListener(EnterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(Exception error) {
        ToastHelper.show(activity.getApplicationContext(), "Could not send the code, please try again", 2000);
        activity.submitButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
        activity.submittingText.setVisibility(View.GONE);
    }
}
