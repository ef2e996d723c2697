/*
 * Shows the outcome of a lookup passed in the launching Intent, revealing either a found or a
 * not-found panel along with the English disclaimer while hiding the Urdu one; the back button
 * simply closes the screen.
 */
package org.tallaren.pechaanusers.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.tallaren.pechaanusers.R;

public class ResultActivity extends Activity
{
	public LinearLayout criminalFoundLayout, criminalNotFoundLayout;
	public Button backButton;
	public TextView disclaimerText, disclaimerUrduText;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		criminalFoundLayout = findViewById(R.id.criminal_found_visibility);
		criminalNotFoundLayout = findViewById(R.id.criminal_not_found_visibility);
		disclaimerText = findViewById(R.id.txt_disclaimer);
		disclaimerUrduText = findViewById(R.id.txt_disclaimer_urdu);
		backButton = findViewById(R.id.btnBack);
		
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// A missing extra yields 12, which matches neither branch below, so the panels keep the
		// visibility set in activity_result; only 1 and 0 change anything.
		int response = getIntent().getIntExtra("resResponse", 12);
		
		if(response == 1)
		{
			// Each branch sets all four views, so the result does not depend on the layout's
			// defaults.
			criminalFoundLayout.setVisibility(View.VISIBLE);
			criminalNotFoundLayout.setVisibility(View.GONE);
			disclaimerText.setVisibility(View.VISIBLE);
			disclaimerUrduText.setVisibility(View.GONE);
		}
		
		if(response == 0)
		{
			criminalNotFoundLayout.setVisibility(View.VISIBLE);
			criminalFoundLayout.setVisibility(View.GONE);
			disclaimerText.setVisibility(View.VISIBLE);
			disclaimerUrduText.setVisibility(View.GONE);
		}
	}
}
