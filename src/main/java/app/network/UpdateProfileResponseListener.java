/*
 * Handles a successful profile update. It saves the raw response under userdetail, the same key
 * the code request writes, then opens the home page and finishes the edit screen so Back does not
 * return to it.
 */
package app.network;

import android.content.Intent;
import android.preference.PreferenceManager;

import b.a.b.n;

import org.tallaren.pechaanusers.activities.EditProfileActivity;
import org.tallaren.pechaanusers.activities.HomePage;

/**
 * Stores the updated user the backend answered, then opens the home page.
 */
public class UpdateProfileResponseListener implements n.Listener {

    public final EditProfileActivity activity;

    public UpdateProfileResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("userdetail", response).apply();
        activity.startActivity(new Intent(activity, HomePage.class));
        activity.finish();
    }
}
