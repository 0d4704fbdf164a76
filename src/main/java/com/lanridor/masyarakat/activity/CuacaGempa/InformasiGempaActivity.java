/*
 * Shows the latest earthquake reports both on a map and in a list. A GetDataGempa task opens a
 * progress dialog and calls requestGempa, whose listener converts the XML reply to JSON, parses it
 * with Gson, appends the entries to gempaContentArrayList and refreshes the adapter. The map
 * arrives separately through onMapReady, and markers are drawn by whichever of the map and the
 * reply comes second, each one through mAddMarker. Tapping a row moves the camera to that entry,
 * and failures show a dialog that either fetches again or closes the activity.
 */
package com.lanridor.masyarakat.activity.CuacaGempa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.adapter.InfoGempaAdapter;
import com.lanridor.masyarakat.entity.content.InfoGempa.Gempa;
import com.lanridor.masyarakat.entity.request.InfoGempaRequest;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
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

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;

public class InformasiGempaActivity extends AppCompatActivity implements OnMapReadyCallback {
    HttpRequest httpRequest;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    LinearLayout layoutGempa;
    LocationManager locationManager;
    String provider;
    ArrayList<LatLng> MarkerPoints;
    Handler handler;
    /**
     * myLat and myLong hold the user's position set in onCreate; lat and lon hold the coordinates
     * of the marker added last by mAddMarker.
     */
    Double myLat,myLong,lat,lon;
    private GoogleApiClient client;

    /**
     * Null until onMapReady runs; the click handler and both marker loops check it before touching
     * the map.
     */
    private GoogleMap googleMap;
    ListView listViewGempa;
    InfoGempaAdapter infoGempaAdapter;
    /**
     * One list shared by the adapter, the marker loops and the click handler, so row i and marker
     * i come from the same entry; nothing here removes entries, replies only add to it.
     */
    ArrayList<Gempa> gempaContentArrayList=new ArrayList<>();
    String url_server="";
    boolean isLoading=false;
    ProgressDialog progressDialog;
    RelativeLayout layoutProgressBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_gempa);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle=(TextView)toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Informasi Gempa (beta)");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // String.valueOf of a null Double gives "null", so when UserData holds no position the
        // stored preference strings are parsed instead, and Double.parseDouble throws if they are
        // not numbers.
        if(String.valueOf(UserData.latitude).equals("null")){
            myLat=Double.parseDouble(UserPref.getLatitude(getBaseContext()));
            myLong=Double.parseDouble(UserPref.getLongitude(getBaseContext()));
        }else{
            myLat=UserData.latitude;
            myLong=UserData.longitude;
        }
        handler = new Handler();

        // getMapAsync returns at once and calls onMapReady later, so the fetch started below can
        // finish before or after the map exists.
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        layoutProgressBar=(RelativeLayout)findViewById(R.id.layoutProgress);

        progressDialog=new ProgressDialog(InformasiGempaActivity.this);

        alertDialogBuilderFailed=new AlertDialog.Builder(this);
        // Retry dialog: Ya dismisses it and runs a new GetDataGempa, whose entries are appended to
        // the list, while Tidak closes the activity; setCancelable(false) below keeps a back press
        // from closing it without a choice.
        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                .setPositiveButton("Ya",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogFailed.dismiss();
                        new GetDataGempa().execute();
                    }
                })
                .setNegativeButton("Tidak",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogFailed.cancel();
                        InformasiGempaActivity.this.finish();
                    }
                });
        alertDialogFailed=alertDialogBuilderFailed.create();
        alertDialogFailed.setCancelable(false);

        // The adapter is bound to the same list object that the reply fills, so
        // notifyDataSetChanged is enough to show new rows.
        infoGempaAdapter=new InfoGempaAdapter(InformasiGempaActivity.this,gempaContentArrayList);
        layoutGempa=(LinearLayout)findViewById(R.id.layoutGempa);
        listViewGempa=(ListView) findViewById(R.id.listGempa);
        listViewGempa.setAdapter(infoGempaAdapter);
        new GetDataGempa().execute();

        listViewGempa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Until the map is ready there is no camera to move.
                if (googleMap == null) return;
                // Coordinates arrive as text with an Indonesian hemisphere suffix: LS (south) and
                // BB (west) become a leading minus, while LU and BT are dropped, so "6.12 LS"
                // gives -6.12 and "106.80 BT" gives 106.80.
                String strLat=gempaContentArrayList.get(i).getLintang();
                if(strLat.contains("LS")){
                    strLat=strLat.replace(" LS","");
                    strLat="-"+strLat;
                }else{
                    strLat=strLat.replace(" LU","");
                }
                String strLon=gempaContentArrayList.get(i).getBujur();
                if(strLon.contains("BB")){
                    strLon=strLon.replace(" BB","");
                    strLon="-"+strLon;
                }else{
                    strLon=strLon.replace(" BT","");
                }
                LatLng focus = new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLon));
                // moveCamera centres on the tapped entry, then zoomTo(8) animates the zoom to
                // level 8 around that centre.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(focus));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(8));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the activity; there is no break, and the superclass
            // result is still returned.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before updateMarker, which draws nothing while this field is null.
        this.googleMap = googleMap;
        updateMarker();

    }


    /**
     * Redraws every entry in the list; called from onMapReady so that entries fetched before the
     * map existed get their markers.
     */
    public void updateMarker() {
        if (googleMap != null) {
            // Posted through the Handler created in onCreate, so the drawing runs on the UI thread
            // after the current callback returns.
            handler.post(new Runnable() {
                public void run() {
                    // Clearing first keeps a second call from stacking duplicate markers over the
                    // old ones.
                    googleMap.clear();
                    // A coordinate that does not parse shows the retry dialog, as when the feed
                    // comes after the map.
                    try {
                        for(int i=0;i<gempaContentArrayList.size();i++){
                            String strLat=gempaContentArrayList.get(i).getLintang();
                            if(strLat.contains("LS")){
                                strLat=strLat.replace(" LS","");
                                strLat="-"+strLat;
                            }else{
                                strLat=strLat.replace(" LU","");
                            }
                            String strLon=gempaContentArrayList.get(i).getBujur();
                            if(strLon.contains("BB")){
                                strLon=strLon.replace(" BB","");
                                strLon="-"+strLon;
                            }else{
                                strLon=strLon.replace(" BT","");
                            }
                            // Only entry 0 passes focus=true, so the camera ends on the first
                            // entry in the list.
                            if(i==0){
                                mAddMarker(gempaContentArrayList.get(i).getWilayah(),strLat,strLon,true);
                            }else{
                                mAddMarker(gempaContentArrayList.get(i).getWilayah(),strLat,strLon,false);
                            }

                        }
                    }catch (Exception ex){
                        alertDialogFailed.show();
                    }
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Showing Current Location Marker on Map
                    if (ActivityCompat.checkSelfPermission(InformasiGempaActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(InformasiGempaActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getBaseContext(),"Aktifkan GPS anda untuk menggunakan menu ini",Toast.LENGTH_LONG).show();

                    }else {
                        googleMap.setMyLocationEnabled(true);
                    }


                }
            });
        }
    }


    private void requestGempa() {
        // The base address can be overridden with the bmkg_url system property; without it the
        // public BMKG data host is used, and the feed path is appended to either.
        url_server=System.getProperty("bmkg_url", "http://data.bmkg.go.id") + "/gempaterkini.xml";
        httpRequest=new HttpRequest<>(true, url_server, RequesMode.Get, new RequestListener() {
            @Override
            public void onFinish(Object response) {
                progressDialog.dismiss();
                // View changes are posted with runOnUiThread so they work whichever thread
                // delivers the callback.
                runOnUiThread(new Runnable() {

                    public void run() {
                        layoutProgressBar.setVisibility(View.GONE);
                    }
                });
                try {
                    String xmlString = response.toString();
                    // The XML reply is converted to JSON text so Gson can map it onto
                    // InfoGempaRequest; malformed XML or JSON that does not fit ends in the outer
                    // catch, which shows the retry dialog.
                    XmlToJson xmlToJson = new XmlToJson.Builder(xmlString).build();


                    Gson gson = new Gson();
                    final InfoGempaRequest infoGempaRequest = gson.fromJson(xmlToJson.toString(), InfoGempaRequest.class);
                    runOnUiThread(new Runnable() {

                        public void run() {
                            // Entries are appended to whatever the list already holds. After a
                            // retry the loop adds markers for old and new entries alike, and index
                            // 0 stays the earliest entry kept. Before the map is ready, onMapReady
                            // draws them. A reply without the entries, or a coordinate that does
                            // not parse, shows the retry dialog.
                            try {
                                gempaContentArrayList.addAll(infoGempaRequest.getInfogempa().getGempa());
                                // The googleMap check sits in the loop condition, so with no map
                                // yet the loop is skipped and only the list is updated.
                                for(int i=0;googleMap!=null && i<gempaContentArrayList.size();i++){
                                    String strLat=gempaContentArrayList.get(i).getLintang();
                                    if(strLat.contains("LS")){
                                        strLat=strLat.replace(" LS","");
                                        strLat="-"+strLat;
                                    }else{
                                        strLat=strLat.replace(" LU","");
                                    }
                                    String strLon=gempaContentArrayList.get(i).getBujur();
                                    if(strLon.contains("BB")){
                                        strLon=strLon.replace(" BB","");
                                        strLon="-"+strLon;
                                    }else{
                                        strLon=strLon.replace(" BT","");
                                    }
                                    if(i==0){
                                        mAddMarker(gempaContentArrayList.get(i).getWilayah(),strLat,strLon,true);
                                    }else{
                                        mAddMarker(gempaContentArrayList.get(i).getWilayah(),strLat,strLon,false);
                                    }

                                }
                            }catch (Exception ex){
                                alertDialogFailed.show();
                            }
                            // Runs even when the marker loop failed, so the list still shows every
                            // appended entry.
                            infoGempaAdapter.notifyDataSetChanged();

                        }
                    });
                }catch (Exception ex){
                    runOnUiThread(new Runnable() {

                        public void run() {
                            alertDialogFailed.show();
                        }
                    });
                }

                // Reached after both a successful parse and a parse failure.
                isLoading=false;
            }

            @Override
            public void onError(String errorResponse) {
                // A transport failure closes the progress dialog and shows a dialog built anew
                // from the same builder, so it carries the same Ya and Tidak actions.
                progressDialog.dismiss();
                isLoading=false;
                runOnUiThread(new Runnable() {

                    public void run() {
                        alertDialogBuilderFailed.show();

                    }
                });
            }
        });
        httpRequest.execute();
    }

    /**
     * Adds one marker with the earthquake icon, titled with the region text, and records its
     * coordinates in lat and lon. A latitude or longitude that is not numeric makes parseDouble
     * throw before this marker is added; both callers catch that and show the retry dialog, and
     * markers added earlier stay on the map.
     */
    private void mAddMarker(String tempat,String latitude,String longitude,boolean focus) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        LatLng focusLatLong = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude))).title(tempat);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_lokasi_gempa));
        googleMap.addMarker(markerOptions);

        lat=Double.parseDouble(latitude);
        lon=Double.parseDouble(longitude);
        // With focus set, the camera centres on this marker and zooms to level 8.
        if(focus){
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(focusLatLong));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(8));
        }

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) { // Permission to access the location is missing.
        }else{
            googleMap.setMyLocationEnabled(true);
        }

    }

    /**
     * doInBackground only calls requestGempa; the progress dialog shown in onPreExecute is closed
     * by that request's listener in onFinish or onError, not in onPostExecute.
     */
    private class   GetDataGempa extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            requestGempa();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

}
