/*
 * Activity that only sets the about-us layout as its content when created and holds no state of
 * its own.
 */
package org.tallaren.pechaanusers.activities;

import android.app.Activity;
import android.os.Bundle;

import org.tallaren.pechaanusers.R;

public class AboutUs extends Activity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

    }

}
