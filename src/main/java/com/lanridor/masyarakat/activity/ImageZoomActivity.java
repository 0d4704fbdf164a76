/*
 * Sets up a toolbar titled "Foto" with an up button, then gives the URL from the intent to
 * Picasso, which fills the PhotoView that provides pinch zoom; the up button finishes the
 * activity.
 */
package com.lanridor.masyarakat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen, zoomable view of the image at the "url" extra, loaded with Picasso.
 */
public class ImageZoomActivity extends AppCompatActivity {
    PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Removes the gap between the up arrow and the title.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle=(TextView)toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Foto");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        photoView=(PhotoView)findViewById(R.id.iv_photo);

        // The animated placeholder shows while the image loads, and ic_no_image shows if the load
        // fails.
        Picasso.with(getBaseContext())
                .load(getIntent().getStringExtra("url"))
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_no_image)
                .into(photoView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen and returns to whichever screen started it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
