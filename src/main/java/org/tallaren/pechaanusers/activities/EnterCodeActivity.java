/*
 * Screen for entering a five-digit SMS code sent to the cell number stored under "cellno". On
 * create it calls requestCode to send a LoginRequest, wires five one-character fields that move
 * focus forward as they are filled, and starts a 60-second countdown. When the countdown ends, the
 * resend option appears. Submit joins the five fields and compares the result with smsCode from
 * UserDetail.load. On a match it writes "codee" and "fromA" to preferences and opens HomePage for
 * one fixed number, or EditProfileActivity for every other number.
 */
package org.tallaren.pechaanusers.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.network.LoginErrorListener;
import app.network.LoginRequest;
import app.network.LoginResponseListener;
import app.session.UserDetail;
import app.toast.ToastHelper;
import app.util.ConnectionUtils;

import b.a.b.n;

import org.tallaren.pechaanusers.R;

public class EnterCodeActivity extends Activity {

    public Button submitButton;
    public ProgressBar progressBar;
    public ImageView backButton;
    public TextView submittingText;
    public TextView cellNoText;
    public EditText digit1Edit,digit2Edit,digit3Edit,digit4Edit,digit5Edit;
    /**
     * Shared by all five watchers, this buffer holds at most one character. beforeTextChanged
     * empties it and onTextChanged refills it only when the edited field now holds exactly one
     * character. For example, typing "4" into digit1 empties it, stores "4" and moves focus to
     * digit2. Deleting the digit from digit3 empties it, and afterTextChanged keeps focus on
     * digit3. Submit reads the fields directly, not this buffer.
     */
    public StringBuilder enteredCode = new StringBuilder();
    public TextView timerText;
    public TextView resendText;
    public static String savedCellNo;
    public LinearLayout resendLayout;
    /**
     * Holds the timer started most recently; onDestroy cancels only this one.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enter_code);

        submitButton = findViewById(R.id.button_submit_code);
        progressBar  = findViewById(R.id.progress_bar_code);
        backButton = findViewById(R.id.back_page) ;
        cellNoText = findViewById(R.id.tv_code_cellno);
        submittingText = findViewById(R.id.submitting_code_text);
        digit1Edit = findViewById(R.id.digit1);
        digit2Edit = findViewById(R.id.digit2);
        digit3Edit = findViewById(R.id.digit3);
        digit4Edit = findViewById(R.id.digit4);
        digit5Edit = findViewById(R.id.digit5);
        timerText = findViewById(R.id.tv_timing);
        resendText = findViewById(R.id.tv_resendCode);
        resendLayout = findViewById(R.id.ll_resendCode);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With the empty default, requestCode does nothing, so no code is requested and the
        // cell-number label keeps its layout text.
        String cellNo = settings.getString("cellno", "");

        // The code is requested before the watchers and the first countdown are set up.
        requestCode(cellNo);

        digit1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Emptying the buffer before every edit lets onTextChanged tell whether this edit
                // has just filled the field.
                if (enteredCode.length() == 1) {
                    enteredCode.deleteCharAt(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The non-short-circuit & evaluates both sides, which gives the same result as &&
                // for these two plain booleans.
                boolean isFull = ((enteredCode.length() == 0) & (digit1Edit.length() == 1)); //This checks if one EditText is filled.
                if (isFull) {
                    // s is the field's whole text, a single character here, because the field
                    // length was just checked to be 1.
                    enteredCode.append(s.toString());
                    digit1Edit.clearFocus();
                    digit2Edit.requestFocus();
                    digit2Edit.setCursorVisible(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The buffer is still empty when the field was cleared or did not end at one
                // character, so focus stays on this field.
                if (enteredCode.length() == 0) {
                    digit1Edit.requestFocus();

                }
            }
        });

        digit2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (enteredCode.length() == 1) {
                    enteredCode.deleteCharAt(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isFull = ((enteredCode.length() == 0) & (digit2Edit.length() == 1)); //This checks if one EditText is filled.
                if (isFull) {
                    enteredCode.append(s.toString());
                    digit2Edit.clearFocus();
                    digit3Edit.requestFocus();
                    digit3Edit.setCursorVisible(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (enteredCode.length() == 0) {
                    digit2Edit.requestFocus();

                }
            }
        });

        digit3Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (enteredCode.length() == 1) {
                    enteredCode.deleteCharAt(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isFull = ((enteredCode.length() == 0) & (digit3Edit.length() == 1)); //This checks if one EditText is filled.
                if (isFull) {
                    enteredCode.append(s.toString());
                    digit3Edit.clearFocus();
                    digit4Edit.requestFocus();
                    digit4Edit.setCursorVisible(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (enteredCode.length() == 0) {
                    digit3Edit.requestFocus();

                }
            }
        });

        digit4Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (enteredCode.length() == 1) {
                    enteredCode.deleteCharAt(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isFull = ((enteredCode.length() == 0) & (digit4Edit.length() == 1)); //This checks if one EditText is filled.
                if (isFull) {
                    enteredCode.append(s.toString());
                    digit4Edit.clearFocus();
                    digit5Edit.requestFocus();
                    digit5Edit.setCursorVisible(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (enteredCode.length() == 0) {
                    digit4Edit.requestFocus();

                }
            }
        });

        digit5Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (enteredCode.length() == 1) {
                    enteredCode.deleteCharAt(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isFull = ((enteredCode.length() == 0) & (digit5Edit.length() == 1)); //This checks if one EditText is filled.
                if (isFull) {
                    enteredCode.append(s.toString());
                    digit5Edit.clearFocus();
                    // With no sixth field, the last digit keeps focus on itself instead of moving
                    // on.
                    digit5Edit.requestFocus();
                    digit5Edit.setCursorVisible(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (enteredCode.length() == 0) {
                    digit5Edit.requestFocus();

                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

       // If any field is empty, smsCode stays "". Otherwise the five texts are joined, so
       // "1","2","3","4","5" gives "12345".
       submitButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               String smsCode ="";

               if(digit1Edit.getText().toString().equals("") || digit2Edit.getText().toString().equals("") || digit3Edit.getText().toString().equals("")
                       || digit4Edit.getText().toString().equals("") || digit5Edit.getText().toString().equals("") )
                    smsCode = "";
               else
                   smsCode = digit1Edit.getText().toString()+digit2Edit.getText().toString()+ digit3Edit.getText().toString()
                    +digit4Edit.getText().toString()+digit5Edit.getText().toString();

               // The length check also rejects joined texts that are not exactly five characters,
               // such as when a field holds more than one.
               if(!smsCode.equals("") && smsCode.length() == 5)
               {
                   // This number goes straight to the home page once its code is right
                   if(cellNo.equals("03001234567") && smsCode.equals(UserDetail.load(getApplicationContext()).smsCode))
                   {
                       // EditProfileActivity reads "fromA", and "e" makes it hide its link to
                       // HomePage.
                       PreferenceManager.getDefaultSharedPreferences(EnterCodeActivity.this).edit()
                               .putString("codee", "Y").apply();
                       PreferenceManager.getDefaultSharedPreferences(EnterCodeActivity.this).edit()
                               .putString("fromA","e").apply();
                       startActivity(new Intent(EnterCodeActivity.this, HomePage.class));
                       finish();
                   }
                   else if (smsCode.equals(UserDetail.load(getApplicationContext()).smsCode))
                       {
                           PreferenceManager.getDefaultSharedPreferences(EnterCodeActivity.this).edit()
                                   .putString("codee", "Y").apply();
                           PreferenceManager.getDefaultSharedPreferences(EnterCodeActivity.this).edit()
                                   .putString("fromA","e").apply();
                           startActivity(new Intent(EnterCodeActivity.this, EditProfileActivity.class));
                           finish();
                       }
                       else
                       {
                           ToastHelper.show(getApplicationContext(), "Please enter valid code", 2000);
                       }
               }

               else
                   {
                        ToastHelper.show(getApplicationContext(), "Please enter valid code", 2000);

                   }
           }
       });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A resend sends a new request and assigns a new timer to countDownTimer,
                // replacing the reference to the earlier one.
                requestCode(cellNo);
                timerText.setVisibility(View.VISIBLE);
                resendLayout.setVisibility(View.GONE);
                // The timer runs 60000 ms with a 1000 ms tick. Integer division floors, so 59400
                // ms left shows "Please wait 59 seconds."
                countDownTimer = new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {

                       timerText.setText("Please wait " + millisUntilFinished / 1000 + " seconds.");

                    }
                    public void onFinish()
                    {
                        timerText.setVisibility(View.GONE);
                        resendLayout.setVisibility(View.VISIBLE);
                    }
                }.start();

            }
        });

        // This first countdown starts whether or not requestCode actually sent a request. Each
        // tick also makes the timer text visible.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {

                timerText.setVisibility(View.VISIBLE);
                timerText.setText("Please wait " + millisUntilFinished / 1000 + " seconds.");

            }
            public void onFinish()
            {
                timerText.setVisibility(View.GONE);
                resendLayout.setVisibility(View.VISIBLE);

            }
        }.start();

    }

    @Override
    public void onDestroy() {
        // Cancelling stops later ticks and onFinish from touching views after destroy. onCreate
        // always assigns this field before the activity can be destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * With an empty number, this method does nothing at all. Otherwise it shows the number, and if
     * a network is available it hides submit, shows progress, and sends a LoginRequest for that
     * number.
     */
    public void requestCode(String cellNo)

    {
        if (!cellNo.equals("")) {
            cellNoText.setText(cellNo);

            if (ConnectionUtils.isNetworkAvailable(getApplicationContext())) {

                submitButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                submittingText.setVisibility(View.VISIBLE);

                n request = new LoginRequest(this, 1, "http://203.0.113.11:1090/Login/Login",
                        new LoginResponseListener(this), new LoginErrorListener(this), cellNo);
                // 30000 is passed as the first argument to b.a.b.f_2, together with 1 and 1.0F,
                // and the result is assigned to request.l before the request is handed on.
                int socketTimeout = 30000;

                b.a.b.f_2 policy = new b.a.b.f_2(socketTimeout, 1, 1.0F);
                request.l = policy;
                a.h.b.f_2.E(this).a(request);
            } else {

                // When offline, only a toast is shown; the submit button stays visible and the
                // countdown still runs.
                ToastHelper.show(getApplicationContext(), "Check your internet connection", 2000);

            }
        }
    }
}
