/*
 * Activity that only inflates the activity_login_new layout; no view in it gets a listener or data
 * here.
 */
package com.lanridor.masyarakat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanridor.masyarakat.R;

public class TestAnimasiActivity extends AppCompatActivity {

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

    }


}
