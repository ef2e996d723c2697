/*
 * Handles a failed profile update on the edit screen. It shows a retry toast, then shows the
 * update button again and hides the progress bar and submitting text so the user can submit once
 * more.
 */
package app.network;

import android.view.View;

import app.toast.ToastHelper;

import b.a.b.n;

import org.tallaren.pechaanusers.activities.EditProfileActivity;

public class UpdateProfileErrorListener implements n.ErrorListener {

    public final EditProfileActivity activity;

    public UpdateProfileErrorListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(Exception error) {
        ToastHelper.show(activity.getApplicationContext(), "Could not update the profile, please try again", 2000);
        activity.updateButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
        activity.submittingText.setVisibility(View.GONE);
    }
}
