/*
 * Shows the verification-failure screen: it sets up the toolbar with an empty title and displays
 * the message passed in the "errormessage" intent extra.
 */
package com.lanridor.masyarakat.activity.Registration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class VerificationFailedActivity extends AppCompatActivity {
    Button btnMessage, btnCall;
    TextView txtErrorVerification;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_verification_failed);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle = (TextView)toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("");

        txtErrorVerification = (TextView) findViewById(R.id.txtErrorVerification);
        // String.valueOf turns a missing extra into the visible text "null" rather than passing
        // null to setText.
        txtErrorVerification.setText(String.valueOf(getIntent().getStringExtra("errormessage")));
    }
}
