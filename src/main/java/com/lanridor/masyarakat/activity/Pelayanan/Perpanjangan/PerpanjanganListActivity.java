/*
 * Shows police offices near the user, both as a list and as red markers on a map, for the service
 * named by the "mode" extra. onCreate picks the user's position and starts GetData, which sends a
 * multipart form through OkHttp; the response callback parses the JSON into content, sets the list
 * adapter and redraws the markers. The map and the data can arrive in either order, so both paths
 * end in updateMarker. Tapping a row opens the office detail screen, and the direction menu item
 * opens an external map route to the last marker placed.
 */
package com.lanridor.masyarakat.activity.Pelayanan.Perpanjangan;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Kantor.KantorDetailActivity;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.KantorAdapter;
import com.lanridor.masyarakat.entity.content.KantorContent;
import com.lanridor.masyarakat.entity.request.GoogleMapDestination;
import com.lanridor.masyarakat.entity.request.KantorRequest;
import com.lanridor.masyarakat.utils.GPSChecker;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PerpanjanganListActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; updateMarker checks it before touching the map.
     */
    private GoogleMap googleMap;
    ArrayList<LatLng> MarkerPoints;
    /**
     * Filled by the network callback and read by the adapter, the marker loop and the row click
     * handler, so list positions and marker order follow the same list.
     */
    List<KantorContent> content = new ArrayList<>();
    ListView listViewKantor;
    /**
     * Coordinates of the most recent marker added by mAddMarker, which the direction menu item
     * uses as its destination.
     */
    Double lat,lon;
    Double myLat,myLong;
    String mode;
    LatLng myLoc;
    private GoogleApiClient client;
    Context mContext;
    String url_server="";
    OkHttpClient okHttpClient;
    String gotResponse="";
    LinearLayout layoutKantorList;
    Handler handler;
    List<String> distance = new ArrayList<>();
    List<String> estimasi = new ArrayList<>();
    GoogleMapDestination googleMapDestination;
    GPSChecker gps;
    LocationManager locationManager;
    String provider;
    public static class GoogleMapDirect {

        public static String distance = "";
        public static String estimasi = "";


    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this; okHttpClient = new OkHttpClient(); progressDialog = new ProgressDialog(this);
        setContentView(R.layout.activity_kantor_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView)toolbar.findViewById(R.id.txtToolbarTitle); txtToolbar.setText(getIntent().getStringExtra("mode"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        listViewKantor = (ListView)findViewById(R.id.listViewKantor);
        mode =  getIntent().getStringExtra("mode");
        MarkerPoints = new ArrayList<>();
        // fall back to the saved location when no current location is known
        if (String.valueOf(UserData.latitude).equals("null")){
            // The stored preference values are strings and are parsed here; a string that is not a
            // number makes parseDouble throw.
            myLat = Double.parseDouble(UserPref.getLatitude(getBaseContext())); myLong = Double.parseDouble(UserPref.getLongitude(getBaseContext()));
        }else{
            myLat = UserData.latitude; myLong = UserData.longitude;}
        myLoc = new LatLng( myLat, myLong);
        layoutKantorList = (LinearLayout)findViewById(R.id.layoutKantorList);
        layoutDetail = (LinearLayout)findViewById(R.id.layoutDetailKantor);
        txtDetailNama = (TextView)findViewById(R.id.txtKantorDetailTitle);
        txtDetailAlamat = (TextView) findViewById(R.id.txtKantorDetailAlamat);
        txtDetailTelp = (TextView)findViewById(R.id.txtKantorDetailNoTelp);
        imgButtonCall = (ImageView)findViewById(R.id.btnCall);
        // The offices are queried around myLat and myLong.
        handler = new Handler(); new GetData().execute(mode, String.valueOf(myLat), String.valueOf(myLong));
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map); mapFragment.getMapAsync(this);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // The position indexes content directly, which is the same list the adapter shows, so the
        // extras describe the tapped row.
        listViewKantor.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(PerpanjanganListActivity.this,KantorDetailActivity.class);
                intent.putExtra("nama",content.get(position).getNama()); intent.putExtra("alamat",content.get(position).getAlamat());
                intent.putExtra("notelp",content.get(position).getNoTelp()); intent.putExtra("lat",content.get(position).getLat());
                intent.putExtra("foto",content.get(position).getFoto()); intent.putExtra("long",content.get(position).getLong()); intent.putExtra("mode",mode);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onResume() {
        // Redraws markers on each return to the screen; before onMapReady this does nothing.
        super.onResume(); updateMarker();
    }
    android.view.Menu menu;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }else if (item.getItemId() == R.id.menu_direction){
            // String.valueOf turns each Double into text, for example -6.2 and 106.8, which become
            // the daddr value "-6.2,106.8".
            String dest_lat = String.valueOf(lat); String dest_lon = String.valueOf(lon);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?daddr=" + dest_lat + "," + dest_lon));
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The address and estimasi parameters are accepted but not used when building the marker.
     */
    private void mAddMarker(String title, String address, String latitude, String longitude, String estimasi){
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        LatLng loc = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        MarkerOptions marker = new MarkerOptions().position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))).title(title);
        // Overwrites lat and lon each time, so after the loop in updateMarker they hold the last
        // office in content.
        marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)); googleMap.addMarker(marker); lat = Double.parseDouble(latitude); lon = Double.parseDouble(longitude);
        // The camera moves to every marker in turn, so it ends centred on the last office at zoom
        // level 12.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(loc)); googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
        // Either fine or coarse permission is enough to show the user's own location dot.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(PerpanjanganListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) { googleMap.setMyLocationEnabled(true);
        }
    }
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Keeps the map and draws whatever offices have already loaded; if the data comes later,
        // the response callback draws them.
        this.googleMap = googleMap; updateMarker();
    }
    /**
     * Called from onResume, onMapReady and when the offices arrive, because the map may become
     * ready before or after the data loads. It does nothing until the map exists.
     */
    public void updateMarker(){
        if(googleMap!= null){
            // The handler was created on the main thread in onCreate, so the runnable runs there,
            // where map calls must run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing first means a redraw replaces the markers instead of stacking
                    // duplicates.
                    googleMap.clear();
                    for (int x=0; x <content.size(); x++){
                        mAddMarker(content.get(x).getNama(),content.get(x).getAlamat(), content.get(x).getLat(),content.get(x).getLong(), "0");
                    }
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Only when both permissions are missing is the toast shown; the markers are
                    // still drawn.
                    if (ActivityCompat.checkSelfPermission(PerpanjanganListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(PerpanjanganListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) { Toast.makeText(getBaseContext(), "Aktifkan GPS anda untuk menggunakan menu ini", Toast.LENGTH_LONG).show(); } else {
                        googleMap.setMyLocationEnabled(true);
                    }

                }
            });

        }
    }

    /**
     * Static, so every instance shares one dialog reference; each onCreate replaces it with a
     * dialog for the new activity.
     */
    static ProgressDialog progressDialog;
        TextView txtDetailNama, txtDetailAlamat, txtDetailTelp;
    LinearLayout layoutDetail;
    ImageView imgButtonCall;

    public void request(String mode, String lat, String lon){
        url_server = UserHttp.server_url;
        String url ="";
        String id = "1";
        // Both known modes build the same query, with longitude before latitude, and
        // kantor_type_id "1"; for lat -6.2 and lon 106.8 the query ends
        // "?longitude=106.8&latitude=-6.2".
        switch (mode){
            case "Perpanjangan SIM":
                url = url_server+"/index.php/api/kantor?longitude="+lon+"&latitude="+lat; id = "1";
                break;
            case "Perpanjangan SKCK":
                url = url_server+"/index.php/api/kantor?longitude="+lon+"&latitude="+lat; id = "1";
                break;

        }
        RequestBody requestBody=null;
        try {
            // The form carries the stored KTP number, the "hina" value from UserPref and the
            // office type id.
            requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("user_no_ktp",String.valueOf(UserPref.getNoKtp(getBaseContext()))).addFormDataPart("hina",UserPref.getMagicID(getBaseContext())).addFormDataPart("kantor_type_id",id).build();
        }catch (Exception e){
            e.printStackTrace();
        }
        Request request = new Request.Builder().post(requestBody).url(url).build();
        // enqueue returns at once and OkHttp runs the callbacks on its own thread, so the dialog
        // is dismissed in the callbacks, not in GetData.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Records the failure text; the list and the map keep whatever they showed before.
                gotResponse = "HTTP Request Failure";
                progressDialog.dismiss();
                e.printStackTrace();
                if (e.getMessage()!=null){
                    MySnackBar.show(layoutKantorList, e.getMessage());
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // gotResponse only records a non-success status; the body is still read and parsed
                // below.
                if (!response.isSuccessful()) { gotResponse = "Unexpected code " + response; }
                progressDialog.dismiss();
                // The body can be read only once, so it is kept as a string for Gson.
                final String responseData = response.body().string();
                Gson gson = new Gson();
                try{
                    // An empty body makes Gson return null, and the null dereference that follows
                    // is caught below and shown as the connection snackbar.
                    final KantorRequest kantorRequest = gson.fromJson(responseData, KantorRequest.class);
                    // When success is false, content, the list and the markers stay unchanged.
                    if (kantorRequest.getSuccess()){
                        content.clear();
                        content.addAll(kantorRequest.getKantorContent());
                        // The adapter is built on the network thread but attached only on the UI
                        // thread.
                        final KantorAdapter adapter = new KantorAdapter(PerpanjanganListActivity.this, content, "Kantor Polisi");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listViewKantor.setAdapter(adapter);
                                // Runs after content is replaced, so markers match the new list
                                // when the map is already ready.
                                updateMarker();
                            }
                        });
                    }
                }catch (Exception e){
                    MySnackBar.show(layoutKantorList, "Gagal terhubung ke server. Silahkan coba lagi");
                }
            }
        });
    }
    /**
     * The three String parameters are mode, latitude and longitude, in that order.
     */
    private class GetData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until the response or failure callback dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(String... param) {
            // Returns as soon as the request is queued, so onPostExecute fires before any data has
            // arrived.
            request(param[0], param[1], param[2]); return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
