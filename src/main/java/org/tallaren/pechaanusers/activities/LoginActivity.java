/*
 * Launcher screen. When shared preferences hold codee set to Y, it forwards straight to the home
 * page. Otherwise it checks the typed cell number, saves it under cellno and opens the code entry
 * screen.
 */
package org.tallaren.pechaanusers.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.toast.ToastHelper;

import org.tallaren.pechaanusers.R;

/**
 * The launcher: takes the cell number that the code is sent to, or goes home once a code was
 * accepted.
 */
public class LoginActivity extends Activity {

    public EditText cellNoEdit;
    public Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The empty-string default keeps equals safe when the key was never written.
        if (settings.getString("codee", "").equals("Y")) {
            startActivity(new Intent(this, HomePage.class));
            // Finishing removes the launcher from the back stack, and the return skips inflating a
            // layout that would never be shown.
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        cellNoEdit = findViewById(R.id.ed_login_cellno);
        loginButton = findViewById(R.id.button_login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that a number made only of spaces counts as empty.
                String cellNo = cellNoEdit.getText().toString().trim();
                if (cellNo.equals("")) {
                    ToastHelper.show(getApplicationContext(), "Please enter your cell number", 2000);
                    return;
                }
                settings.edit().putString("cellno", cellNo).apply();
                // This screen is not finished, so Back from code entry returns here.
                startActivity(new Intent(LoginActivity.this, EnterCodeActivity.class));
            }
        });
    }
}
