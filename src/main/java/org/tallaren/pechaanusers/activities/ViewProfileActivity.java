/*
 * Displays the stored user profile: onCreate fills the name, cell number and CNIC fields and the
 * gender and city spinners from UserDetail, and locks the cell number and both spinners against
 * change. The name field passes through a filter that strips digits and symbols from anything
 * typed or pasted. It asks for phone-state permission when that is not yet granted. Its two
 * buttons lead either to the edit screen or to the home page, and both close this screen.
 */
package org.tallaren.pechaanusers.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import app.session.UserDetail;
import app.toast.ToastHelper;

import org.tallaren.pechaanusers.R;

public class ViewProfileActivity extends Activity
{
	
	public Spinner genderSpinner, citySpinner;
	public EditText fullNameEdit, cellNoEdit, cnicEdit;
	public ImageView moveToLoginImage;
	public Button viewButton;
	/**
	 * The filter below drops each inserted character that this string holds, whether typed alone or
	 * within a longer text.
	 */
	public String invalidCharacters = "[$&+,:;=\\\\\\\"\"?@#|/'<>.^*()%!-]\u00d7\u00f7\u03c0\u221a\u2022`~\u00a3\u00a2\u20ac\u00a5\u00b0{}\u2713\u2122\u00ae\u00a9_\u00b6\u22060123456789";// \u00A3 = £ and \u00A2 = ¢
	/**
	 * Works on the inserted range source[start, end) only and leaves dest untouched; pasting
	 * "Ali2!" keeps "Ali", and since 3 differs from 5 the filter returns "Ali", which replaces the
	 * insertion.
	 */
	public InputFilter specialCharFilter=new InputFilter(){
		
		@Override
		public CharSequence filter( CharSequence source, int start, int end,Spanned dest, int dstart, int dend){
			// Returning the kept characters drops the others; returning null keeps the inserted text
			// unchanged.
			if(source == null){
				return null;
			}
			StringBuilder kept = new StringBuilder();
			for (int i = start; i < end; i++) {
				if (invalidCharacters.indexOf(source.charAt(i)) < 0) {
					kept.append(source.charAt(i));
				}
			}
			// Returning null when every character survived keeps the original, possibly styled,
			// text instead of a plain StringBuilder copy.
			return kept.length() == end - start ? null : kept;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_profile);
		genderSpinner = findViewById(R.id.view_gender_spinner);
		citySpinner = findViewById(R.id.view_city_spinner);
		viewButton = findViewById(R.id.button_view);
		moveToLoginImage = findViewById(R.id.move_to_login);
		fullNameEdit = findViewById(R.id.ed_view_fullname);
		cellNoEdit = findViewById(R.id.ed_view_cellno);
		cnicEdit = findViewById(R.id.ed_view_cnic);
		cellNoEdit.setEnabled(false);
		fullNameEdit.setFilters(new InputFilter[]{specialCharFilter});
		// Position 0 is a placeholder, so a stored genderId of 1 selects Male.
		String[] genderList = new String[] {"Select Gender", "Male", "Female", "Other"
		};
		
		
		if(checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
				!= PackageManager.PERMISSION_GRANTED)
		{
			// The request is made only when Android sees no need to explain first, using request
			// code 1; otherwise nothing is asked in this call.
			if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE))
			{
				// No explanation needed, we can request the permission.
				requestPermissions(new String[] {Manifest.permission.READ_PHONE_STATE}, 1);
				
			}
		}
		
		final ArrayAdapter<String> genderAdapter;
		genderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, genderList);
		genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(genderAdapter);
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
				ToastHelper.show(ViewProfileActivity.this, "Please Select Gender", 2000);
			}
		});
		// Both spinners are display-only; their selection comes from the stored profile, and their
		// item listeners do nothing.
		genderSpinner.setEnabled(false);
		citySpinner.setEnabled(false);
		
		String[] cityList = new String[] {
				"Select City",
				"Ahmedpur East",
				"Arif Wala",
				"Attock",
				"Bahawalnagar",
				"Bahawalpur",
				"Bhakkar",
				"Bhalwal",
				"Burewala",
				"Chakwal",
				"Chiniot",
				"Cishtian",
				"Daska",
				"Dera Ghazi Khan",
				"Faisalabad",
				"Ferozewala",
				"Gojra",
				"Gujranwala",
				"Gujranwala Cantonment",
				"Gujrat",
				"Hafizabad",
				"Haroonabad",
				"Hasilpur",
				"Jaranwala",
				"Jatoi",
				"Jhang",
				"Jhelum",
				"Kamalia",
				"Kamoke",
				"Kasur",
				"Khanewal",
				"Khanpur",
				"Khushab",
				"Kot Abdul Malik",
				"Kot Addu",
				"Lahore",
				"Layyah",
				"Lodhran",
				"Mandi Bahauddin",
				"Mianwali",
				"Multan",
				"Muridke",
				"Muzaffargarh",
				"Narowal",
				"Okara",
				"Pakpattan",
				"Rahim Yar Khan",
				"Rawalpindi",
				"Sadiqabad",
				"Sahiwal",
				"Sambrial",
				"Samundri",
				"Sargodha",
				"Sheikhupura",
				"Sialkot",
				"Taxila",
				"Vehari",
				"Wah Cantonment",
				"Wazirabad"
		};
		
		final ArrayAdapter<String> cityAdapter;
		cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cityList);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		
		// Each field reads from its own UserDetail.load call on the application context.
		cellNoEdit.setText(UserDetail.load(getApplicationContext()).cellNo);
		cnicEdit.setText(UserDetail.load(getApplicationContext()).cnic);
		fullNameEdit.setText(UserDetail.load(getApplicationContext()).fullName);
		// cityId and genderId are used directly as spinner positions, so they follow the order of
		// cityList and genderList; a cityId of 35 selects Lahore.
		citySpinner.setSelection(UserDetail.load(getApplicationContext()).cityId);
		genderSpinner.setSelection(UserDetail.load(getApplicationContext()).genderId);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
				ToastHelper.show(ViewProfileActivity.this, "Please Select Your City", 2000);
			}
		});
		
		moveToLoginImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishing after the start leaves the edit screen in place of this one on the
				// back stack.
				startActivity(new Intent(ViewProfileActivity.this, EditProfileActivity.class));
				finish();
			}
		});
		
		viewButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Calling finish first does not stop the next line, since the Activity still
				// starts HomePage before it is destroyed.
				finish();
				startActivity(new Intent(ViewProfileActivity.this, HomePage.class));
			}
		});
	}
}
