/*
 * Handles a successful code request by writing the raw response string to the default shared
 * preferences under userdetail, asynchronously through apply. It then returns the code screen to
 * its idle state.
 */
package app.network;

import android.preference.PreferenceManager;
import android.view.View;

import b.a.b.n;

import org.tallaren.pechaanusers.activities.EnterCodeActivity;

/**
 * Stores the user the backend answered, code included, and gives the submit button back.
 */
public class LoginResponseListener implements n.Listener {

    public final EnterCodeActivity activity;

    public LoginResponseListener(EnterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // The text is stored unparsed, and each later response overwrites the previous value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("userdetail", response).apply();
        activity.submitButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
        activity.submittingText.setVisibility(View.GONE);
    }
}
