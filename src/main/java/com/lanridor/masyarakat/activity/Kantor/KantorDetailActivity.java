/*
 * Everything shown comes from string extras of the starting intent. nama, lat and lon are kept in
 * fields because the click handlers and the directions menu still need them after onCreate.
 * Optional parts are revealed by switching views to VISIBLE only when their conditions hold. A
 * missing "mode" extra becomes the text "null" through String.valueOf, so it never counts as a
 * police office. lat and lon feed both the distance and the map link, as decimal-degree strings.
 */
package com.lanridor.masyarakat.activity.Kantor;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Gallery.GalleryAlbumListActivity;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserPref;
import com.squareup.picasso.Picasso;

/**
 * One office from the office lists: photo, address and phone, the distance when GPS was on
 * ("gps_enabled"), a call button and directions. Police offices from KantorListActivity also get
 * their photo albums, and the chat when the office's "chat" is "1" and the user is registered.
 */
public class KantorDetailActivity extends AppCompatActivity {
    String nama, lat, lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kantor_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        nama = getIntent().getStringExtra("nama");
        lat = getIntent().getStringExtra("lat");
        lon = getIntent().getStringExtra("long");
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(nama);
        ((TextView) findViewById(R.id.txtKantorDetailAlamat)).setText(getIntent().getStringExtra("alamat"));
        ((TextView) findViewById(R.id.txtKantorDetailNoTelp)).setText(getIntent().getStringExtra("notelp"));

        // Any exception thrown while starting the photo load is swallowed, so the rest of the
        // screen still appears.
        try {
            Picasso.with(getBaseContext())
                    .load(getIntent().getStringExtra("foto"))
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into((ImageView) findViewById(R.id.imgKantorDetailFoto));
        } catch (Exception e) {
        }

        // The distance needs both the flag from the list and a stored user position; lat and lon
        // must then parse as decimals, because Double.parseDouble throws on null or malformed
        // text.
        if (getIntent().getBooleanExtra("gps_enabled", false) && UserData.latitude != null) {
            float[] jarak = new float[1];
            // Location.distanceBetween writes the distance in metres into jarak[0].
            Location.distanceBetween(UserData.latitude, UserData.longitude, Double.parseDouble(lat), Double.parseDouble(lon), jarak);
            TextView txtJarak = (TextView) findViewById(R.id.txtKantorDetailJarak);
            // Converts metres to kilometres with one decimal: 2345 m gives 2.345, shown as "Jarak:
            // 2.3 km", with the decimal mark following the default locale.
            txtJarak.setText("Jarak: " + String.format("%.1f", jarak[0] / 1000) + " km");
            txtJarak.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btnCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getIntent().getStringExtra("notelp"))));
            }
        });

        // "1".equals is null-safe, so a missing "chat" extra just leaves the button hidden.
        if ("1".equals(getIntent().getStringExtra("chat")) && UserPref.getRegistered(getBaseContext())) {
            Button btnChat = (Button) findViewById(R.id.btnKantorDetailChat);
            btnChat.setVisibility(View.VISIBLE);
            btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KantorDetailActivity.this, KantorDetailChatActivity.class);
                    intent.putExtra("kantor_polisi_id", getIntent().getStringExtra("kantor_polisi_id"));
                    intent.putExtra("kantor_polisi_nama", nama);
                    startActivity(intent);
                }
            });
        }

        // Only police offices have photo albums.
        if (String.valueOf(getIntent().getStringExtra("mode")).startsWith("Kantor Polisi")) {
            Button btnGaleri = (Button) findViewById(R.id.btnKantorDetailGaleri);
            btnGaleri.setVisibility(View.VISIBLE);
            btnGaleri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The albums screen is keyed by the same kantor_polisi_id extra that the chat
                    // uses.
                    Intent intent = new Intent(KantorDetailActivity.this, GalleryAlbumListActivity.class);
                    intent.putExtra("kantor_polisi_id", getIntent().getStringExtra("kantor_polisi_id"));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code under the id R.id.menu_direction, which onOptionsItemSelected
        // matches.
        menu.add(0, R.id.menu_direction, 0, "Petunjuk Arah");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_direction) {
            // Opens a maps URL with only the destination set, for example daddr=-6.2,106.8.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + lat + "," + lon)));
        }
        return super.onOptionsItemSelected(item);
    }
}
