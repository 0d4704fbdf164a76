/*
 * Shows a QR code image full screen in a PhotoView so it can be zoomed. The image comes from the
 * static qrcodeBitmap field, which a caller has to set before starting the activity. onCreate also
 * starts Crashlytics through Fabric and sets up a toolbar whose up arrow finishes the activity.
 */
package com.lanridor.masyarakat.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import uk.co.senab.photoview.PhotoView;

public class QrcodeZoomActivity extends AppCompatActivity {
    PhotoView photoView;
    /**
     * Static, so it is shared by every instance and stays referenced after this activity closes
     * until something overwrites it.
     */
    public static Bitmap qrcodeBitmap;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);

        Fabric.with(this, new Crashlytics());
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle=(TextView)toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("QR Code");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        photoView=(PhotoView)findViewById(R.id.iv_photo);

        photoView.setImageBitmap(qrcodeBitmap);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
