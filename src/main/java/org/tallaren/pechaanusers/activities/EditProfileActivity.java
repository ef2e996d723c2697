/*
 * Profile edit screen. On create it fills the name, CNIC and cell-number fields from
 * UserDetail.load and seeds the gender and city spinners from the stored ids. Spinner listeners
 * record the chosen positions in selectedGender and selectedCity. The update button runs
 * validation in a fixed order. If every check passes, it builds an UpdateProfileRequest from the
 * stored userId, the device IMEI and the form values, then hands it to f_2.E(this).a. The "fromA"
 * preference decides whether the link to HomePage is shown.
 */
package org.tallaren.pechaanusers.activities;

import a.h.b.f_2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.network.UpdateProfileErrorListener;
import app.network.UpdateProfileRequest;
import app.network.UpdateProfileResponseListener;
import app.session.UserDetail;
import app.toast.ToastHelper;
import app.util.ConnectionUtils;

import org.tallaren.pechaanusers.R;

public class EditProfileActivity extends Activity {

    // Characters that may not be typed into the full name
    public String forbiddenChars = "[$&+,:;=\\\\\\\"\"?@#|/'<>.^*()%!-]\u00d7\u00f7\u03c0\u221a\u2022`~\u00a3\u00a2\u20ac\u00a5\u00b0{}\u2713\u2122\u00ae\u00a9_\u00b6\u22060123456789";
    public TextView submittingText;
    public Button updateButton;
    public Spinner genderSpinner,citySpinner;
    /**
     * These hold spinner positions. Position 0 is the "Select ..." prompt, which validation
     * rejects, and the chosen position is sent as-is as the gender or city id.
     */
    public int selectedGender,selectedCity;
    public EditText fullNameEdit,cellNoEdit,cnicEdit;
    public ProgressBar progressBar;
    public ImageView moveToLoginView;

    /**
     * This follows the InputFilter contract: returning null accepts the inserted text unchanged,
     * and returning a CharSequence replaces it. For example, pasting "Ali7" keeps "Ali" (3 of 4
     * characters) and returns it, while typing "A" keeps 1 of 1 character and returns null.
     */
    public InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A null source is passed through, so the edit is applied unchanged.
            if(source == null)
                return null;
            // each inserted character is checked, so a forbidden one is dropped from a longer text too
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (forbiddenChars.indexOf(source.charAt(i)) < 0)
                    kept.append(source.charAt(i));
            }
            // A replacement is returned only when at least one character was dropped, so ordinary
            // typing goes through untouched.
            return kept.length() == end - start ? null : kept;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        genderSpinner = findViewById(R.id.update_gender_spinner);
        citySpinner = findViewById(R.id.update_city_spinner);
        updateButton = findViewById(R.id.button_update);
        progressBar = findViewById(R.id.progress_bar_auth);
        moveToLoginView = findViewById(R.id.move_to_login);
        submittingText = findViewById(R.id.text_register);
        fullNameEdit = findViewById(R.id.ed_update_fullname);
        cellNoEdit = findViewById(R.id.ed_update_cellno);
        cnicEdit = findViewById(R.id.ed_update_cnic);
        // The cell number is shown but cannot be edited, yet its text is still read back from this
        // field and sent with the update.
        cellNoEdit.setEnabled(false);
        fullNameEdit.setFilters(new InputFilter[]{inputFilter});

        // Array positions are the gender ids: the stored genderId is applied as a spinner
        // position, and the selected position is sent back.
        String[] genders = new String[] {
                "Select Gender","Male" , "Female", "Other"
        };
        // READ_PHONE_STATE is requested only when it is not granted and no rationale is due. When
        // a rationale is due, nothing is requested and nothing is shown.
        if(checkPermission(android.Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED )
        {
            if(!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE))
            {
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE},1);
            }
        }

        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,genders);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "e" hides the HomePage link and "h" shows it. Any other value, including the empty
        // default, leaves the visibility set in the layout.
        String openedFrom = settings.getString("fromA", "");

        if (openedFrom.equalsIgnoreCase("e")) {
            moveToLoginView.setVisibility(View.GONE);
        }
        else if (openedFrom.equalsIgnoreCase("h")) {
            moveToLoginView.setVisibility(View.VISIBLE);
        }

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The listener only stores the position. Validation later treats 0 as "not
                // chosen".
                selectedGender = pos;
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                ToastHelper.show(getApplicationContext(), "Please Select Gender", 2000);
            }
        });


        // The index of each entry is the city id that is stored and sent, so inserting or
        // reordering entries changes what existing ids mean. Index 0 is the prompt.
        String[] cities = new String[] {
                "Select City","Ahmedpur East","Arif Wala","Attock","Bahawalnagar","Bahawalpur","Bhakkar","Bhalwal","Burewala","Chakwal","Chiniot","Cishtian",
                "Daska","Dera Ghazi Khan","Faisalabad","Ferozewala","Gojra","Gujranwala","Gujranwala Cantonment","Gujrat","Hafizabad","Haroonabad","Hasilpur",
                "Jaranwala","Jatoi","Jhang","Jhelum","Kamalia","Kamoke","Kasur","Khanewal","Khanpur","Khushab","Kot Abdul Malik",
                "Kot Addu","Lahore","Layyah","Lodhran","Mandi Bahauddin","Mianwali","Multan","Muridke","Muzaffargarh","Narowal",
                "Okara","Pakpattan","Rahim Yar Khan","Rawalpindi","Sadiqabad","Sahiwal","Sambrial","Samundri","Sargodha","Sheikhupura","Sialkot","Taxila",
                "Vehari","Wah Cantonment","Wazirabad",
        };

        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,cities);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);

        // Each UserDetail.load call re-reads and re-parses preferences, so this block parses the
        // stored profile once per call.
        if(UserDetail.load(getApplicationContext()).cellNo == null)
            cellNoEdit.setText("");
        else
            cellNoEdit.setText(UserDetail.load(getApplicationContext()).cellNo);// mobileNumber
        if(UserDetail.load(getApplicationContext()).cnic == null)
            cnicEdit.setText("");
        else
            cnicEdit.setText(UserDetail.load(getApplicationContext()).cnic);
        if(UserDetail.load(getApplicationContext()).fullName == null)
            fullNameEdit.setText("");
        else
            fullNameEdit.setText(UserDetail.load(getApplicationContext()).fullName);
        // selectedCity is seeded here so that an unchanged stored city passes validation.
        // selectedGender is not seeded; it changes only when the gender listener reports a
        // selection.
        selectedCity = UserDetail.load(getApplicationContext()).cityId;
        genderSpinner.setSelection(UserDetail.load(getApplicationContext()).genderId);
        citySpinner.setSelection(selectedCity);

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                selectedCity = pos;

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                ToastHelper.show(getApplicationContext(), "Please Select Your City", 2000);
            }
        });

        // finish() removes this screen, so Back from HomePage does not return here.
        moveToLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditProfileActivity.this,HomePage.class);
                startActivity(intent);
                finish();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and only the first failure is reported: network, then name,
                // then CNIC, then gender, then city. The CNIC must be exactly 13 characters, so a
                // 15-character form with dashes is rejected.
                boolean isValidate = false;
                if(ConnectionUtils.isNetworkAvailable(getApplicationContext())) {

                    if (fullNameEdit.getText().toString().equalsIgnoreCase("")) {
                        fullNameEdit.setError("Please Enter Your Name");
                        isValidate = false;
                    }
                    else if (cnicEdit.getText().toString().equalsIgnoreCase("") || cnicEdit.getText().length() != 13)
                    {
                        cnicEdit.setError("Please entered valid CNIC number.");
                        isValidate = false;
                    } else if (selectedGender == 0)
                    {
                        ToastHelper.show(getApplicationContext(), "Please select your gender", 2000);
                        isValidate = false;
                    } else if (selectedCity == 0)
                    {
                        ToastHelper.show(getApplicationContext(), "Please select your city", 2000);
                        isValidate = false;
                    } else
                        {
                            isValidate = true;
                        }
                }
                else
                {
                    ToastHelper.show(getApplicationContext(), "Please check your network", 2000);
                    isValidate = false;
                }
                if (isValidate == true)
                {
                    // Hiding the button means it cannot be tapped again while the progress bar and
                    // "submitting" text are shown. This handler never restores it.
                    updateButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    submittingText.setVisibility(View.VISIBLE);

                    // Only the user id comes from stored data and only the IMEI comes from the
                    // device; the other values are taken from the form as it is now.
                    String authUserId = UserDetail.load(getApplicationContext()).userId;
                    String fullName =  fullNameEdit.getText().toString();
                    String cnic =  cnicEdit.getText().toString();
                    String imei = ConnectionUtils.getImei(getApplicationContext());
                    String cellNo = cellNoEdit.getText().toString();

                    // This activity is passed to the request and to both listeners.
                    UpdateProfileRequest request = new UpdateProfileRequest(EditProfileActivity.this,
                            1,"http://203.0.113.11:1090/AuthUser/Update",
                            new UpdateProfileResponseListener(EditProfileActivity.this),
                            new UpdateProfileErrorListener(EditProfileActivity.this),
                            authUserId,fullName,cnic,cellNo,imei,selectedGender,selectedCity);
                    // Handing the request to f_2.E(this).a is the last step of the click.
                    f_2.E(EditProfileActivity.this).a(request);
                }
            }
        });

    }


}
