package com.lanridor.masyarakat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lanridor.masyarakat.R;

public class ApkUpdateActivity extends AppCompatActivity {

    Button btnDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_update);
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target comes from the "url" extra of the launching intent. ACTION_VIEW lets
                // the system choose an app to open it, and then this screen closes.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(getIntent().getStringExtra("url")));
                startActivity(browserIntent);
                finish();

            }
        });
    }
}
