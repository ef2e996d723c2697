package org.tallaren.pechaanusers.activities;

import a.b.c.h;

import android.os.Bundle;

import org.tallaren.pechaanusers.R;

public class AboutUs extends h {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

    }

}
