/*
 * Home screen shown after sign-in. On creation it records in shared preferences that the
 * edit-profile flow started here, then wires two buttons. Each button opens one screen without
 * finishing this one, so Back returns home.
 */
package org.tallaren.pechaanusers.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import org.tallaren.pechaanusers.R;

/**
 * The screen after sign-in; it leads to the profile and About Us.
 */
public class HomePage extends Activity {

    public Button viewProfileButton, aboutUsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_home_page);

        // EditProfileActivity shows the way back home when it was reached from here
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("fromA", "h").apply();

        viewProfileButton = findViewById(R.id.button_view_profile);
        aboutUsButton = findViewById(R.id.button_about_us);

        // Opens the profile view, and home stays on the back stack.
        viewProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, ViewProfileActivity.class));
            }
        });

        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, AboutUs.class));
            }
        });
    }
}
