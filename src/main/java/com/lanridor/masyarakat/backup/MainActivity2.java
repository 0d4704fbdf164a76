/*
 * Runs a menu screen whose buttons open NewsActivity, PelayananActivity or KantorListActivity, and
 * whose btnHelp sends the user's stored identity and current coordinates out. onCreate copies
 * profile values from UserPref into the static UserData, then getLocation registers a
 * LocationListener; only when a fix arrives do btnHelp and the four office buttons get their click
 * handlers. Confirming the btnHelp dialog runs SendData, which calls request to POST a form to
 * UserHttp.server_url; a true response starts SendUDP, which sends one datagram to
 * UserData.IpAddress, sets the LockingPref lock and finishes the activity. latitude, longitude and
 * progressDialog are shared across the location callback, OkHttp callback threads and AsyncTasks.
 */
package com.lanridor.masyarakat.backup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Kantor.KantorListActivity;
import com.lanridor.masyarakat.activity.Pelayanan.PelayananActivity;
import com.lanridor.masyarakat.activity.News.NewsActivity;
import com.lanridor.masyarakat.entity.content.Help.HelpContent;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.utils.LockingPref;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MainActivity2 extends AppCompatActivity {

    /**
     * Looked up in onCreate; btnHelp, btnKantorPolisi, btnKantorPemerintahan, btnRumahSakit and
     * btnLayananPublik get click listeners only inside onLocationChanged, so they do nothing until
     * a first fix.
     */
    private Button btnEventPlace, btnInfoDini, btnKantorPolisi, btnKantorPemerintahan, btnRumahSakit, btnPelayanan, btnLaporan, btnHelp, btnTempatWisata, btnLayananPublik;
    Context context;
    LocationManager locationManager;
    LocationListener locationListener;
    String provider;
    /**
     * Start at 0.0 and are overwritten on every fix; the office intents, the POST and the datagram
     * all read them at the time they run, so they carry the latest fix.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    boolean gotLocation = false;
    boolean gps_enabled = false;
    /**
     * Created in onCreate, shown by SendData.onPreExecute and dismissed from the OkHttp callbacks
     * on another thread.
     */
    static ProgressDialog progressDialog;
    OkHttpClient okHttpClient = new OkHttpClient();
    HelpContent helpContent;
    /**
     * Holds a failure description set by the HTTP callbacks; only onFailure writes it to the log.
     */
    String gotResponse = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);

        // The profile values are copied into static UserData so SendData and SendUDP can read them
        // without a Context.
        context = getBaseContext();
        UserData.NoHp = UserPref.getNoHp(context);
        UserData.KTP = UserPref.getNoKtp(context);
        UserData.Nama = UserPref.getNama(context);
        UserData.Alamat = UserPref.getAlamat(context);
        okHttpClient = new OkHttpClient();
        progressDialog = new ProgressDialog(this);
        locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        btnInfoDini = (Button) findViewById(R.id.button_infodini);
        btnKantorPolisi = (Button) findViewById(R.id.button_kantorpolisi);
        btnKantorPemerintahan = (Button) findViewById(R.id.button_kantorpemerintahan);
        btnRumahSakit = (Button) findViewById(R.id.button_rumahsakit);
        btnPelayanan = (Button) findViewById(R.id.button_pelayanan);
        btnLayananPublik = (Button) findViewById(R.id.button_layananpublik);
        btnHelp = (Button) findViewById(R.id.button_help);
        btnEventPlace = (Button) findViewById(R.id.button_event);

        // Placeholder text that stays until onLocationChanged replaces it with the ready label.
        btnHelp.setText("Mendeteksi lokasi anda...");

        btnInfoDini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity2.this, NewsActivity.class);
                i.putExtra("mode", "Informasi Dini");
                startActivity(i);
            }
        });

        btnEventPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity2.this, NewsActivity.class);
                i.putExtra("mode", "Berita");
                startActivity(i);
            }
        });

        btnPelayanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity2.this, PelayananActivity.class));
            }
        });

        // With enabledOnly set to true, only providers that are currently enabled are considered,
        // so the provider chosen here is kept in the field and reused by every onResume.
        provider = locationManager.getBestProvider(criteria, true);
        getLocation(provider);

    }

    private void getLocation(String provider){

        // Either fine or coarse permission is enough; with neither granted nothing is registered
        // and btnHelp keeps its placeholder text.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLocation runs from both onCreate and onResume, so the previous listener is
            // removed first; without this each resume would add another listener that keeps
            // receiving fixes.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            // Updates are limited to one per 300000 ms (five minutes) and 100 m of movement; the
            // listener is assigned to the field inline so onDestroy and the next getLocation call
            // can remove it.
            locationManager.requestLocationUpdates(provider, 300000, 100.0f, locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    gotLocation = true;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnHelp.setBackgroundResource(R.drawable.round_button_red);
                        }
                    });
                    btnHelp.setText("Bantuan!");

                    // The builder is kept in a field; each btnHelp click creates and shows a fresh
                    // dialog from it, and each new fix rebuilds it.
                    alertDialogBuilder = new AlertDialog.Builder(MainActivity2.this);
                    alertDialogBuilder.setTitle("Peringatan");
                    alertDialogBuilder.setMessage("Kami harap anda bertanggung jawab atas tombol bantuan yang akan anda gunakan. Mengirimkan bantuan palsu adalah tindakan melawan hukum.")
                            .setCancelable(false)
                            .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Arguments are passed in the order KTP, latitude, longitude,
                                    // which SendData reads as param[0], param[1], param[2].
                                    new SendData().execute(UserData.KTP, String.valueOf(latitude), String.valueOf(longitude));
                                }
                            })
                            .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    btnHelp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                }
                            });
                        }
                    });

                    btnKantorPolisi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(MainActivity2.this, KantorListActivity.class);
                            i.putExtra("mode", "Kantor Polisi");
                            // Coordinates travel as strings by concatenation, so a latitude of
                            // -6.2 arrives as "-6.2".
                            i.putExtra("lat", latitude+"");
                            i.putExtra("lon", longitude+"");
                            startActivity(i);
                        }
                    });

                    btnKantorPemerintahan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(MainActivity2.this, KantorListActivity.class);
                            i.putExtra("mode", "Kantor Pemerintahan");
                            i.putExtra("lat", latitude+"");
                            i.putExtra("lon", longitude+"");
                            startActivity(i);
                        }
                    });

                    btnRumahSakit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(MainActivity2.this, KantorListActivity.class);
                            i.putExtra("mode", "Rumah Sakit");
                            i.putExtra("lat", latitude+"");
                            i.putExtra("lon", longitude+"");
                            startActivity(i);
                        }
                    });

                    btnLayananPublik.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(MainActivity2.this, KantorListActivity.class);
                            i.putExtra("mode", "Layanan Publik");
                            i.putExtra("lat", latitude+"");
                            i.putExtra("lon", longitude+"");
                            startActivity(i);
                        }
                    });

                }
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }
                @Override
                public void onProviderEnabled(String provider) {

                }
                @Override
                public void onProviderDisabled(String provider) {

                }
            });

            locationManager.getLastKnownLocation(provider);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the settings dialog reappears each time the activity returns
        // while GPS is off.
        checkGPS();
        getLocation(provider);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener cannot touch the buttons after the activity is
        // destroyed.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private void checkGPS(){
        try{
            // Only the GPS provider is tested; any exception is ignored and leaves gps_enabled at
            // its previous value without showing the dialog.
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!gps_enabled){
                showSettingsAlert(this ,"Location");
            }
        }catch(Exception ex){}
    }

    /**
     * "Location" builds an intent for the system location settings; any other value builds one for
     * the network settings class of com.android.phone. The dialog cannot be cancelled and has only
     * the Settings button, which starts the intent with the given context.
     */
    public void showSettingsAlert(final Context context,String setting) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        final Intent intent;
        if(setting.equals("Location")) {
            alertDialog.setTitle("GPS Disabled");
            // On pressing Settings button
            intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Setting Dialog Message
            alertDialog.setMessage("GPS is not enabled. Please set it active on setting menu.");
        }else{
            alertDialog.setTitle("Network Disabled");
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
            // Setting Dialog Message
            alertDialog.setMessage("Network data is not enabled. Please set it active on setting menu.");
        }

        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(intent);
            }
        });

        alertDialog.setCancelable(false);

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Builds a multipart form with noktp, latitude and longitude and enqueues a POST; enqueue
     * returns at once and the callbacks below run on an OkHttp worker thread, which is why toasts
     * go through runOnUiThread.
     */
    public void request(String noktp, String lat, String lon){
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("noktp", noktp)
                .addFormDataPart("latitude", lat)
                .addFormDataPart("longitude", lon)
                .build();
        Request request = new Request.Builder()
                .url(UserHttp.server_url + "/index.php/api/help")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the progress dialog is dismissed and the error is only
                // logged; the user sees no toast.
                gotResponse = "HTTP Request Failure";
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response data",gotResponse);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status only records the description; the body is still read and
                // parsed below.
                if (!response.isSuccessful()) {
                    gotResponse = "Unexpected code " + response;

                }
                progressDialog.dismiss();
                String responseData = response.body().string();
                Gson gson = new Gson();
                Log.e("response data",responseData);

                try {
                    // Gson returns null for an empty body, so helpRequest.getResponse then throws
                    // and lands in the catch with the generic toast, as does malformed JSON. A
                    // true response starts SendUDP; false shows the server's message.
                    final JSONBiasaRequest helpRequest = gson.fromJson(responseData, JSONBiasaRequest.class);
                    if(helpRequest.getResponse()){
                        new SendUDP().execute();
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getBaseContext(), helpRequest.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), "Gagal memproses ke server, silahkan coba lagi", Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            }
        });
    }

    /**
     * Shows a non-cancellable progress dialog, then calls request from a background thread;
     * because request only enqueues, doInBackground finishes almost at once and the dialog is
     * dismissed later by the HTTP callbacks.
     */
    private class SendData extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                request(param[0],param[1],param[2]);
            } catch (Exception e) {
                // Catches only errors from building or enqueueing the request; network errors
                // arrive in onFailure instead.
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "Gagal memproses ke server, silahkan coba lagi", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    // Sends the user's identity and current location as a single UDP datagram
    class SendUDP extends AsyncTask<String, Void, Void> {
        /**
         * Declared but never assigned; errors in doInBackground are printed instead.
         */
        private Exception exception;

        @Override
        protected Void doInBackground(String... urls) {
            int port = 31337;
            try {
                // Fields are joined with "/" in the order KTP, Nama, Alamat, NoHp, latitude,
                // longitude; with latitude -6.2 and longitude 106.8 the message ends
                // "/-6.2/106.8". The fields are not escaped, so a "/" inside one adds an extra
                // separator.
                String strMessage = UserData.KTP+"/"+UserData.Nama+"/"+UserData.Alamat+"/"+UserData.NoHp+"/"+latitude+"/"+longitude;
                DatagramSocket s = new DatagramSocket();
                // getByName accepts a literal address or a host name; a name may need a DNS
                // lookup, which is allowed here because doInBackground runs off the UI thread.
                InetAddress local = InetAddress.getByName(UserData.IpAddress);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] message = strMessage.getBytes();
                DatagramPacket p = new DatagramPacket(message, message.length, local, port);
                // A single datagram is sent with no reply awaited, so delivery is not confirmed.
                s.send(p);

            } catch (SocketException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after doInBackground even when the send threw, since every
            // exception is caught there; the lock is set and the activity closes regardless of
            // delivery.
            LockingPref.setLock(getBaseContext(),true);
            finish();
        }
    }
}
