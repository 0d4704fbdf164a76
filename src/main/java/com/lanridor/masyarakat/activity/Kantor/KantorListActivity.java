/*
 * Shows places of one category, chosen by the intent's "mode" extra, as a list beside a map with
 * one red marker per place, loading them from a server a page at a time. onCreate builds the
 * views, picks the user's position and starts the first GetData task. GetData marks the screen as
 * loading and calls requestNew, which builds the URL and POST parameters for the mode. The
 * request's listener appends each parsed page to the shared content list, adds its markers and
 * refreshes the adapter. Scrolling near the end starts the next page while isLoading is false, and
 * updateMarker redraws every marker when the map arrives or the activity resumes.
 */
package com.lanridor.masyarakat.activity.Kantor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.PilihKotaActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.KantorAdapter;
import com.lanridor.masyarakat.entity.content.KantorContent;
import com.lanridor.masyarakat.entity.request.KantorRequest;
import com.lanridor.masyarakat.utils.GPSChecker;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * KantorListActivity digunakan untuk menampilkan daftar kantor
 */
public class KantorListActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap googleMap;
    private GoogleApiClient client;
    ListView listViewKantor;
    /**
     * Shared with the adapter and grown in place, one page at a time. It is also the source for
     * markers and for row taps, which index it by list position.
     */
    List<KantorContent> content = new ArrayList<>();
    AlertDialog.Builder alertDialogBuilderGPS;
    String gotResponse = "";
    static ProgressDialog progressDialog;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    AlertDialog.Builder alertDialogBuilderLoading;
    Dialog dialogLoading;
    TextView txtLoading;
    KantorAdapter adapter;
    ArrayList<LatLng> MarkerPoints;
    /**
     * lat and lon hold the coordinates of the marker added most recently by mAddMarker; myLat and
     * myLong hold the user's position sent in the POST body.
     */
    Double lat, lon, myLat, myLong;
    String mode;
    LatLng myLoc;
    AlertDialog alertDialogGPS;
    LinearLayout layoutDetail;
    LinearLayout layoutKantorList;
    Handler handler;
    TextView txtDetailNama;
    TextView txtDetailAlamat;
    TextView txtDetailTelp;
    RelativeLayout layoutProgressBar;
    ImageView imgButtonCall;
    String url_server = "";
    /**
     * Starts at 1 and is incremented before each scroll-triggered fetch, so a retry after a
     * failure asks for the same page number again.
     */
    int page = 1;
    /**
     * Set in GetData.onPreExecute and cleared when a response arrives, so it stops the scroll
     * listener from starting overlapping fetches.
     */
    boolean isLoading = false;
    /**
     * Chooses between the full-screen loading dialog (first fetch) and the inline progress bar
     * (later pages); cleared after the first response.
     */
    boolean isFirstLoad = true;
    HttpRequest httpRequest;
    LocationManager locationManager;
    String provider;
    boolean gps_enabled;
    Context mContext;
    GPSChecker gps;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        progressDialog = new ProgressDialog(this);
        setContentView(R.layout.activity_kantor_list);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);

        // mode must be present, since equals is called on it here. The same value later selects
        // the request URL and decides whether the city menu item appears.
        mode = getIntent().getStringExtra("mode");
        if (mode.equals("Kantor Polisi by Kota")){
            txtToolbar.setText("Kantor Polisi di " + getIntent().getStringExtra("kota"));
        } else {
            txtToolbar.setText(getIntent().getStringExtra("mode"));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutProgressBar = (RelativeLayout) findViewById(R.id.layoutProgress);
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        listViewKantor = (ListView) findViewById(R.id.listViewKantor);
        MarkerPoints = new ArrayList<>();

        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        // UserData.latitude is a boxed value, and String.valueOf turns null into "null". That
        // makes this the no-GPS-fix case, which falls back to the saved preference strings; those
        // must parse as decimals.
        if (String.valueOf(UserData.latitude).equals("null")) {
            Log.e(getLocalClassName(), "Error mengambil data GPS, ambil lokasi dari preference");
            myLat = Double.parseDouble(UserPref.getLatitude(getBaseContext()));
            myLong = Double.parseDouble(UserPref.getLongitude(getBaseContext()));
            myLoc = new LatLng(Double.parseDouble(UserPref.getLatitude(getBaseContext())), Double.parseDouble(UserPref.getLongitude(getBaseContext())));
        } else {
            Log.e(getLocalClassName(), "Berhasil mengambil lokasi GPS, lat: " + UserData.latitude + " long: " + UserData.longitude);
            myLat = UserData.latitude;
            myLong = UserData.longitude;
            myLoc = new LatLng(UserData.latitude, UserData.longitude);
        }

        layoutKantorList = (LinearLayout) findViewById(R.id.layoutKantorList);

        layoutDetail = (LinearLayout) findViewById(R.id.layoutDetailKantor);
        txtDetailNama = (TextView) findViewById(R.id.txtKantorDetailTitle);
        txtDetailAlamat = (TextView) findViewById(R.id.txtKantorDetailAlamat);
        txtDetailTelp = (TextView) findViewById(R.id.txtKantorDetailNoTelp);
        imgButtonCall = (ImageView) findViewById(R.id.btnCall);

        handler = new Handler();

        // The adapter gets the same list instance that the request callback appends to, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new KantorAdapter(this, content, mode);
        listViewKantor.setAdapter(adapter);

        // The first fetch uses page 1 and the lat/lon intent extras as strings for the URL query.
        // myLat/myLong go separately into the POST parameters.
        new GetData().execute(mode, getIntent().getStringExtra("lat"), getIntent().getStringExtra("lon"),
                String.valueOf(page));

        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        locationManager = (LocationManager) getBaseContext()
                .getSystemService(LOCATION_SERVICE);

        listViewKantor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Provider state is read again on every tap, so switching GPS on in settings and
                // coming back takes effect without restarting the screen.
                gps_enabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gps_enabled) {
                    showSettingsAlert(position);
                } else {

                    // The row position indexes content directly, which matches the adapter because
                    // both share one list. gps_enabled is true on this path.
                    Intent intent = new Intent(KantorListActivity.this, KantorDetailActivity.class);
                    intent.putExtra("nama", content.get(position).getNama());
                    intent.putExtra("alamat", content.get(position).getAlamat());
                    intent.putExtra("notelp", content.get(position).getNoTelp());
                    intent.putExtra("lat", content.get(position).getLat());
                    intent.putExtra("foto", content.get(position).getFoto());
                    intent.putExtra("long", content.get(position).getLong());
                    intent.putExtra("mode", mode);
                    intent.putExtra("gps_enabled", gps_enabled);
                    intent.putExtra("kantor_polisi_id", content.get(position).getId());
                    intent.putExtra("chat", content.get(position).getChat());
                    startActivity(intent);
                }

            }
        });

        listViewKantor.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fetches when fewer than visible+2 rows remain below the first visible one. For
                // example, with 20 rows, first visible 12 and 7 visible, 8 < 9 loads the next
                // page. On the empty start list, 0 < 2 holds too, but isLoading is already true
                // because onPreExecute ran synchronously in execute.
                if ((totalItemCount - firstVisibleItem) < (visibleItemCount + 2) && !isLoading) {
                    // Incremented before the request, so the retry dialog, which reads this field,
                    // repeats the page that failed.
                    page++;
                    new GetData().execute(mode, getIntent().getStringExtra("lat"), getIntent().getStringExtra("lon"),
                            String.valueOf(page));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws markers from content on each resume. Before onMapReady, googleMap is null and
        // updateMarker does nothing.
        updateMarker();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only plain "Kantor Polisi" mode gets the city picker item; its id 1 is matched in
        // onOptionsItemSelected.
        if (mode.equals("Kantor Polisi")) {
            menu.add(0, 1, 0, "Pilih Kota");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_direction) {
            // Uses the fields set by the latest mAddMarker call, so the directions target is the
            // last office drawn on the map.
            String dest_lat = String.valueOf(lat);
            String dest_lon = String.valueOf(lon);
            Intent directoonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + dest_lat + "," + dest_lon));
            startActivity(directoonIntent);
        } else if (item.getItemId() == 1) {
            // The city picker replaces this screen; finish removes it from the back stack.
            Intent intent = new Intent(this, PilihKotaActivity.class);
            intent.putExtra("mode", "Kantor Polisi");
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * method yang digunakan untuk menambahkan marker ke google map
     *
     * @param title  judul dari marker. Biasanya nama dari kantor
     * @param lat    latitude dari marker
     * @param lon    longitude dari marker
     * @param status jika true, kamera dipindahkan ke marker ini
     */
    private void mAddMarker(String title, String lat, String lon, boolean status) {

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // lat and lon arrive as strings from the server and must parse as doubles.
        LatLng markerLocation = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        MarkerOptions markerOptions = new MarkerOptions().position(
                new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))).title(title);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        googleMap.addMarker(markerOptions);
        // Overwrites the activity-wide lat/lon on every call. After a full redraw they hold the
        // last item in content.
        this.lat = Double.parseDouble(lat);
        this.lon = Double.parseDouble(lon);

        // Only the caller's chosen marker centres the map, then the camera animates to zoom level
        // 12.
        if (status) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(markerLocation));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
        }

        // setMyLocationEnabled throws SecurityException without a location permission, so the blue
        // dot is enabled only when fine or coarse access is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before updateMarker so its null check passes. Pages that loaded before the map
        // was ready are drawn now.
        this.googleMap = googleMap;
        updateMarker();
    }

    /**
     * Menggambar ulang semua marker kantor di peta
     */
    public void updateMarker() {
        if (googleMap != null) {
            // The redraw is posted through the handler created on the main thread. clear runs
            // first so pages already drawn are not duplicated. Only content item 0 moves the
            // camera.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    googleMap.clear();
                    for (int i = 0; i < content.size(); i++) {
                        if (i == 0) {
                            mAddMarker(content.get(i).getNama(), content.get(i).getLat(), content.get(i).getLong(), true);
                        } else {
                            mAddMarker(content.get(i).getNama(), content.get(i).getLat(), content.get(i).getLong(), false);
                        }
                    }
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    if (ActivityCompat.checkSelfPermission(KantorListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(KantorListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                    } else {
                        // Shown when neither location permission is granted; markers are still
                        // drawn.
                        Toast.makeText(getBaseContext(), "Aktifkan GPS anda untuk menggunakan menu ini", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Request terhadap API lewat library HttpRequest
     *
     * @param mode mode untuk menentukan data apa yang akan diambil dari server beserta URL servernya
     * @param lat  latitude
     * @param lon  longitude
     * @param page page untuk load data
     */
    public void requestNew(String mode, String lat, String lon, String page) {
        // Default type id. "Kantor Polisi by Kota" sends it unchanged, with the city chosen by
        // kota_id instead.
        String id = "1";
        //Halaman mengambil berbagai data sehingga URL servernya berbeda-beda.
        url_server = UserHttp.server_url;
        // Each mode adds its own path to the base URL. For example, "Rumah Sakit" gives base +
        // "/index.php/api/kantor?longitude=<lon>&latitude=<lat>" with kantor_type_id 3. Only
        // "Kantor Polisi" puts page in the query string, and a mode not listed leaves the base URL
        // unchanged.
        switch (mode) {
            case "Kantor Polisi":
                url_server += "/index.php/api/kantor_polisi?longitude=" + lon + "&latitude=" + lat + "&page=" + page;
                id = "1";
                break;
            case "Kantor Polisi by Kota":
                url_server += "/index.php/api/kantor_polisi_by_kota";
                break;
            case "Kantor Pemerintahan":
                url_server += "/index.php/api/kantor?longitude=" + lon + "&latitude=" + lat;
                id = "2";
                break;
            case "Rumah Sakit":
                url_server += "/index.php/api/kantor?longitude=" + lon + "&latitude=" + lat;
                id = "3";
                break;
            case "Tempat Wisata":
                url_server += "/index.php/api/kantor?longitude=" + lon + "&latitude=" + lat;
                id = "4";
                break;
            case "Layanan Publik":
                url_server += "/index.php/api/kantor?longitude=" + lon + "&latitude=" + lat;
                id = "5";
                break;

        }

        //membuat ArrayList untuk Param
        final ArrayList<Param> paramArrayList = new ArrayList<Param>();
        try {
            // The body carries the user's position (myLat/myLong), which can differ from the
            // lat/lon extras used in the query string.
            paramArrayList.add(new Param("lat", String.valueOf(myLat)));
            paramArrayList.add(new Param("long", String.valueOf(myLong)));
            paramArrayList.add(new Param("kantor_type_id", id));
            paramArrayList.add(new Param("page", String.valueOf(page)));

            if (mode.equals("Kantor Polisi by Kota")) {
                // Read from the intent; if the extra is absent, String.valueOf sends the text
                // "null".
                paramArrayList.add(new Param("kota_id", String.valueOf(getIntent().getStringExtra("kota_id"))));
            }

        } catch (Exception e) {
        }

        // The listener's UI changes are wrapped in runOnUiThread, so they run on the main thread
        // whichever thread delivers the callback.
        httpRequest = new HttpRequest<Object>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {

                //Ketika data sudah di request tutup dialog
                dialogLoading.dismiss();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first response retires the full-screen loading state; every later
                        // one hides the inline progress bar shown by onPreExecute.
                        if (isFirstLoad) {
                            progressDialog.dismiss();
                            isFirstLoad = false;
                        } else {
                            layoutProgressBar.setVisibility(View.GONE);
                        }
                    }
                });


                String responseData = object.toString();
                Gson gson = new Gson();
                try {
                    //Mengubah JSON String menjadi JSON Object sehingga bisa di-parsing
                    final KantorRequest kantorRequest = gson.fromJson(responseData, KantorRequest.class);
                    if (kantorRequest.getSuccess()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each page is appended, on the UI thread, to the same list the
                                // adapter holds, so earlier pages stay in the list and
                                // notifyDataSetChanged shows the new rows.
                                content.addAll(kantorRequest.getKantorContent());
                                // Only the new page's markers are added, with no clear, so markers
                                // from earlier pages remain. The first item of every page moves
                                // the camera, so each loaded page recentres the map on its own
                                // first office. Before the map is ready, onMapReady draws them.
                                for (int i = 0; googleMap != null && i < kantorRequest.getKantorContent().size(); i++) {
                                    if (i == 0) {
                                        mAddMarker(kantorRequest.getKantorContent().get(i).getNama(), kantorRequest.getKantorContent().get(i).getLat(), kantorRequest.getKantorContent().get(i).getLong(), true);
                                    } else {
                                        mAddMarker(kantorRequest.getKantorContent().get(i).getNama(), kantorRequest.getKantorContent().get(i).getLat(), kantorRequest.getKantorContent().get(i).getLong(), false);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception E) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // "Ya" runs GetData again for the current page value; "Tidak" closes
                            // the screen.
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title)).
                                    setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message)).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogFailed.dismiss();
                                    new GetData().execute(mode, getIntent().getStringExtra("lat"), getIntent().getStringExtra("lon"),
                                            String.valueOf(KantorListActivity.this.page));
                                }
                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogFailed.cancel();
                                    finish();
                                }
                            });
                            // A new dialog is built for each failure and kept in the field so its
                            // own button handlers can dismiss it.
                            alertDialogFailed = alertDialogBuilderFailed.create();
                            alertDialogFailed.setCancelable(false);
                            alertDialogFailed.show();
                        }
                    });

                    // A snackbar is shown alongside the retry dialog.
                    MySnackBar.show(layoutKantorList, "Gagal terhubung ke server. Silahkan coba lagi");
                }

                // Cleared here so the next scroll can fetch another page. After onError it stays set
                // until the retry dialog fetches again.
                isLoading = false;

            }

            @Override
            public void onError(String message) {
                //Ketika terjad error saat request tutup dialog
                dialogLoading.dismiss();

                // String.valueOf turns a null message into "null", so this skips the snackbar for
                // both null and that literal text.
                if (!String.valueOf(message).equals("null")) {
                    MySnackBar.show(layoutKantorList, String.valueOf(message));
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title)).
                                setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message)).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFailed.dismiss();
                                new GetData().execute(mode, getIntent().getStringExtra("lat"), getIntent().getStringExtra("lon"),
                                        String.valueOf(KantorListActivity.this.page));
                            }
                        }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFailed.cancel();
                                finish();
                            }
                        });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });

            }
        });
        // Parameters must be attached before execute starts the request.
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * Method untuk menampilkan dialog GPS tidak aktif
     */
    public void showSettingsAlert(final int position) {
        // Asks the user to turn on GPS before opening details. "Ya" only opens location settings
        // and does not continue to the detail screen; "Tidak" opens the detail screen for the
        // tapped row with gps_enabled false.
        alertDialogBuilderGPS = new AlertDialog.Builder(this);
        alertDialogBuilderGPS.setTitle(getResources().getString(R.string.dialog_gps_title));
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        alertDialogBuilderGPS.setMessage(getResources().getString(R.string.dialog_gps_message_aktifkan_jarak));
        alertDialogBuilderGPS.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                alertDialogGPS.dismiss();

                startActivity(intent);
            }
        });
        alertDialogBuilderGPS.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialogGPS.dismiss();

                //Lanjutkan ke halaman detail kantor
                Intent intent = new Intent(KantorListActivity.this, KantorDetailActivity.class);
                intent.putExtra("nama", content.get(position).getNama());
                intent.putExtra("alamat", content.get(position).getAlamat());
                intent.putExtra("notelp", content.get(position).getNoTelp());
                intent.putExtra("lat", content.get(position).getLat());
                intent.putExtra("foto", content.get(position).getFoto());
                intent.putExtra("long", content.get(position).getLong());
                intent.putExtra("mode", mode);
                intent.putExtra("gps_enabled", gps_enabled);
                intent.putExtra("kantor_polisi_id", content.get(position).getId());
                intent.putExtra("chat", content.get(position).getChat());
                startActivity(intent);
            }
        });
        // Not cancelable, so the user must pick one of the two buttons.
        alertDialogBuilderGPS.setCancelable(false);
        alertDialogGPS = alertDialogBuilderGPS.create();
        alertDialogGPS.show();
    }


    /**
     * Private class untuk melakukan fetch data dari server
     */
    private class GetData extends AsyncTask<String, Void, Void> {
        /**
         * Runs on the UI thread inside execute, before the background step. Because of that,
         * isLoading is already true when the scroll listener next fires.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            if (isFirstLoad) {
                txtLoading.setText("Mengambil data. Mohon tunggu.");
                dialogLoading.show();
            } else {
                layoutProgressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected Void doInBackground(String... param) {
            // Arguments are mode, lat, lon and page in that order. requestNew only starts the HTTP
            // request; the response arrives later through its listener, not here.
            requestNew(param[0], param[1], param[2], param[3]);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Nothing is done here because the request is still in flight; completion is handled
            // in requestNew's listener.
            super.onPostExecute(aVoid);

        }
    }

}
