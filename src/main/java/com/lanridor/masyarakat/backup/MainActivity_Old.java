/*
 * Home screen that loads the saved user profile into UserData, waits for a location before arming
 * the help button, and opens other screens only when a network connection is present. A location
 * comes either from UserData at start-up or from the local "panicbutton-event" broadcast, and both
 * paths call enableButton, which wires the help button and the four office-list buttons. Pressing
 * help opens a dialog; confirming it runs SendData, which posts the KTP number, coordinates,
 * accuracy, battery level and second phone number through requestHttpHelp. A positive server reply
 * sets the lock flag, stores the time estimate and replaces this screen with LockActivity. Each
 * navigation click first calls checkConnection, which writes the shared isConnected field that the
 * click reads right after.
 */
package com.lanridor.masyarakat.backup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Help.LockActivity;
import com.lanridor.masyarakat.activity.Kantor.KantorListActivity;
import com.lanridor.masyarakat.activity.LaporanActivity;
import com.lanridor.masyarakat.activity.News.NewsActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationActivity;
import com.lanridor.masyarakat.activity.Pelayanan.PelayananActivity;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.content.Help.HelpContent;
import com.lanridor.masyarakat.entity.request.Help.HelpRequestEstimasi;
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

public class MainActivity_Old extends AppCompatActivity {

    /**
     * Static, so it is shared by SendData and the OkHttp callbacks, and each onCreate replaces it
     * with a dialog bound to the new activity.
     */
    static ProgressDialog progressDialog;

    HelpContent helpContent;
    /**
     * Coordinates start at 0 and are overwritten from UserData in onCreate or from each broadcast.
     * accuracy is sent in the help form and passed to LockActivity as it stands.
     */
    double latitude = 0, longitude = 0, accuracy = 0;
    /**
     * isConnected holds only the result of the latest checkConnection call, so every click calls
     * that method before reading the field.
     */
    boolean gotLocation = false, isConnected = false;
    Dialog dialogNomorKedua;
    AlertDialog.Builder alertDialogBuilderNomorKedua;
    AlertDialog.Builder alertDialogBuilderNomorKeduaInput;
    AlertDialog.Builder alertDialogBuilderPeringatan;
    /**
     * Starts empty and is overwritten only when the second-number field is visible. A number typed
     * on a low-battery press is therefore still sent on later presses where the field is hidden.
     */
    String nohp2 = "";
    AlertDialog alertDialog;
    private Button btnHelp;
    OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Holds a failure text for logging only; no other logic here reads it.
     */
    String gotResponse = "";
    boolean gps_enabled = false;

    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText(getResources().getString(R.string.app_name));

        // Placeholder only; each help press builds a fresh translucent dialog and assigns it here.
        dialogNomorKedua = new Dialog(this);
        context = getBaseContext();
        okHttpClient = new OkHttpClient();
        progressDialog = new ProgressDialog(this);

        //check apakah GPS service aktif
        locationManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
        // Runs before the views are looked up; if GPS is off, this shows the settings alert, which
        // is built from this activity.
        checkGPS();

        // Registered here and removed in onDestroy, so broadcasts reach this screen for its whole
        // lifetime, including while it sits in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(MyBroadcastReceiver, new IntentFilter("panicbutton-event"));

        relativeLayoutMainActivity = (RelativeLayout) findViewById(R.id.relativeLayoutMainActivity);
        btnInfoDini = (Button) findViewById(R.id.button_infodini);
        btnKantorPolisi = (Button) findViewById(R.id.button_kantorpolisi);
        btnKantorPemerintahan = (Button) findViewById(R.id.button_kantorpemerintahan);
        btnRumahSakit = (Button) findViewById(R.id.button_rumahsakit);
        btnPelayanan = (Button) findViewById(R.id.button_pelayanan);
        btnLayananPublik = (Button) findViewById(R.id.button_layananpublik);
        btnHelp = (Button) findViewById(R.id.button_help);
        btnEventPlace = (Button) findViewById(R.id.button_event);
        btnLaporan = (Button) findViewById(R.id.button_laporan);

        // Until enableButton runs, this code attaches no click listener to the help button or to
        // the four office-list buttons, so they do nothing while the location is unknown.
        btnHelp.setText("Mendeteksi lokasi anda...");

        // Copies the stored profile into the static UserData fields, which are read later by the
        // help request and by SendUDP.
        UserData.NoHp = UserPref.getNoHp(getBaseContext());
        UserData.KTP = UserPref.getNoKtp(getBaseContext());
        UserData.Nama = UserPref.getNama(getBaseContext());
        UserData.gcmID = UserPref.getGcmId(getBaseContext());
        UserData.gcmToken = UserPref.getGcmToken(getBaseContext());
        UserData.Alamat = UserPref.getAlamat(getBaseContext());

        Log.e("Registered As", UserData.Nama +  " " +  UserData.KTP);

        // A location cached in UserData from an earlier fix arms the buttons at once, without
        // waiting for a broadcast.
        if (UserData.latitude != null) {
            latitude = UserData.latitude;
            longitude = UserData.longitude;
            enableButton();
        }

        // Every button here follows the same gate: checkConnection shows a snackbar and leaves
        // isConnected false when offline, so the screen opens only when a network is present.
        btnInfoDini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConnection();
                if (isConnected) {
                    Intent intent = new Intent(MainActivity_Old.this, NewsActivity.class);
                    // The "mode" extra tells NewsActivity which list to show; the news button
                    // below passes "Berita" to the same screen.
                    intent.putExtra("mode", "Informasi Dini");
                    startActivity(intent);
                }
            }
        });

        btnEventPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConnection();
                if (isConnected) {
                    Intent intent = new Intent(MainActivity_Old.this, NewsActivity.class);
                    intent.putExtra("mode", "Berita");
                    startActivity(intent);
                }
            }
        });

        btnPelayanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConnection();
                if (isConnected) {
                    startActivity(new Intent(MainActivity_Old.this, PelayananActivity.class));
                }
            }
        });

        btnLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConnection();
                if (isConnected) {
                    startActivity(new Intent(MainActivity_Old.this, LaporanActivity.class));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    Context context;
    RelativeLayout relativeLayoutMainActivity;
    private Button btnInfoDini, btnKantorPolisi, btnKantorPemerintahan, btnRumahSakit, btnPelayanan;
    private Button btnLayananPublik, btnEventPlace, btnLaporan;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The notification item uses the same connection gate, and the superclass result is
        // returned for every item, whatever was selected.
        if (item.getItemId() == R.id.menu_notification) {
            checkConnection();
            if (isConnected) {
                startActivity(new Intent(MainActivity_Old.this, NotificationActivity.class));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private BroadcastReceiver MyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0.01 rather than 0. Each broadcast overwrites both
            // coordinates and runs enableButton again, which re-attaches all the listeners.
            latitude = intent.getDoubleExtra("latitude", 0.01);
            longitude = intent.getDoubleExtra("longitude", 0.01);
            enableButton();


            Log.e("Main Activity got Broadcast", "lat: " + latitude + " lon: " + longitude );

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after the user returns from the settings screen; if GPS is still off, the
        // alert appears again.
        checkGPS();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MyBroadcastReceiver);
    }

    /**
     * Marks the location as known, restyles the help button and attaches the listeners that depend
     * on having coordinates. The listeners read the latitude and longitude fields when clicked, so
     * a later broadcast changes what they send.
     */
    void enableButton() {
        gotLocation = true;
        btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnHelp.setBackgroundResource(R.drawable.round_button_red);
            }
        });
        btnHelp.setText("Bantuan!");

        alertDialogBuilderNomorKedua = new AlertDialog.Builder(this);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();

                if (isConnected) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogNomorKedua = alertDialogBuilderNomorKedua.create();
                            // The dialog comes from this constructor, not from the builder result
                            // on the line above. It is rebuilt on every press, so nothing on
                            // screen carries over from an earlier press.
                            dialogNomorKedua = new Dialog(MainActivity_Old.this, android.R.style.Theme_Translucent);

                            dialogNomorKedua.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogNomorKedua.setCancelable(true);

                            dialogNomorKedua.setContentView(R.layout.dialog_input_nomor_kedua);

                            final TextView txtInputNomorKedua = (TextView) dialogNomorKedua.findViewById(R.id.txtDialogTitleNomorKedua);
                            final EditText editTextInputNomor = (EditText) dialogNomorKedua.findViewById(R.id.txtDialogInputNomorKedua);
                            final Button btnKirimBantuan = (Button) dialogNomorKedua.findViewById(R.id.btnDialogKirim);
                            final Button btnBantuanBatal = (Button) dialogNomorKedua.findViewById(R.id.btnDialogBatal);

                            // Asks for a second number only at or below 30 percent. For example,
                            // level 25 of scale 100 gives 25.0, so the field stays visible; 80
                            // gives 80.0, so the field and its title are hidden.
                            if (getBatteryLevel() > 30.00) {
                                // second number is only asked for when the battery is at 30% or below
                                txtInputNomorKedua.setVisibility(View.GONE);
                                editTextInputNomor.setVisibility(View.GONE);
                            }

                            btnKirimBantuan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The dialog closes before the request starts; SendData's
                                    // progress dialog then takes over.
                                    dialogNomorKedua.dismiss();

                                    // A hidden field is not read, so nohp2 keeps its previous
                                    // value.
                                    if (editTextInputNomor.getVisibility() == View.VISIBLE) {
                                        nohp2 = editTextInputNomor.getText().toString();
                                    }

                                    Log.e("Nomor HP 2", nohp2);
                                    Log.e("Akurasi", UserData.accuracy + "");
                                    Log.e("GCMID", UserData.gcmID);
                                    Log.e("GCM Token", UserData.gcmToken);
                                    Log.e("Battrey", getBatteryLevel() + "");

                                    // Only the KTP number and coordinates are passed as
                                    // parameters. Accuracy, battery level and nohp2 are read from
                                    // the fields inside requestHttpHelp when the form is built.
                                    new SendData().execute(UserData.KTP, String.valueOf(latitude), String.valueOf(longitude));

                                }
                            });

                            btnBantuanBatal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogNomorKedua.cancel();
                                }
                            });
                            dialogNomorKedua.show();
                        }
                    });
                }
            }
        });
        btnKantorPolisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if (isConnected) {
                    Intent intent = new Intent(MainActivity_Old.this, KantorListActivity.class);
                    intent.putExtra("mode", "Kantor Polisi");
                    // Coordinates are passed as strings built by concatenation, so -6.2 becomes
                    // "-6.2". LockActivity instead receives them as doubles.
                    intent.putExtra("lat", "" + latitude);
                    intent.putExtra("lon", "" + longitude);
                    startActivity(intent);
                }
            }
        });
        btnKantorPemerintahan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if (isConnected) {
                    Intent intent = new Intent(MainActivity_Old.this, KantorListActivity.class);
                    intent.putExtra("mode", "Kantor Pemerintahan");
                    intent.putExtra("lat", "" + latitude);
                    intent.putExtra("lon", "" + longitude);
                    startActivity(intent);
                }
            }
        });
        btnRumahSakit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if (isConnected) {
                    Intent intent = new Intent(MainActivity_Old.this, KantorListActivity.class);
                    intent.putExtra("mode", "Rumah Sakit");
                    intent.putExtra("lat", "" + latitude);
                    intent.putExtra("lon", "" + longitude);
                    startActivity(intent);
                }
            }
        });
        btnLayananPublik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if (isConnected) {
                    Intent intent = new Intent(MainActivity_Old.this, KantorListActivity.class);
                    intent.putExtra("mode", "Layanan Publik");
                    intent.putExtra("lat", "" + latitude);
                    intent.putExtra("lon", "" + longitude);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a multipart form and enqueues a POST to the Help endpoint, then returns without
     * waiting. Because of that, SendData's background step finishes before any reply, and the
     * progress dialog is closed in the callbacks. The battery level is read once for the form and
     * again for the log, so the two readings can differ. The "hina" part carries the stored value
     * from UserPref.getMagicID.
     */
    public void requestHttpHelp(String noktp, String lat, String lon) throws Exception {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_no_ktp", noktp)
                .addFormDataPart("hina", UserPref.getMagicID(getBaseContext()))
                .addFormDataPart("lat", lat)
                .addFormDataPart("long", lon)
                .addFormDataPart("akurasi", String.valueOf(accuracy))
                .addFormDataPart("battery", String.valueOf(getBatteryLevel()))
                .addFormDataPart("nohp2", nohp2)
                .build();

        Log.e("Send Help", "battery: " + String.valueOf(getBatteryLevel()));

        Request request = new Request.Builder()
                .url(UserHttp.server_url + "/index.php/api/Help")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // If e.getMessage() is null, toString() throws, and the catch below shows
                        // the generic retry text instead.
                        try {
                            gotResponse = "HTTP Request Failure";

                            progressDialog.dismiss();
                            MySnackBar.show(relativeLayoutMainActivity, e.getMessage().toString());
                            e.printStackTrace();

                            Log.e("response data", gotResponse);
                        } catch (Exception ex) {
                            MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server, silahkan coba lagi");
                            Log.e(getClass().getName() + " Bantuan Exception", ex.getMessage().toString());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status is only noted in gotResponse; the body is still parsed
                        // below and judged by its own response flag.
                        if (!response.isSuccessful()) {
                            gotResponse = "Unexpected code " + response;
                        }

                        // Closed before the body is read, so the dialog disappears even if parsing
                        // fails.
                        progressDialog.dismiss();

                        final String responseData = response.body().string();

                        Gson gson = new Gson();

                        Log.e("response help", responseData);

                        try {
                            // Any parse problem, or a null field used below, lands in the catch at
                            // the end, which shows the generic retry snackbar.
                            final HelpRequestEstimasi helpRequest = gson.fromJson(responseData, HelpRequestEstimasi.class);

                            if (helpRequest.getResponse()) {
                                // The lock flag is saved before LockActivity starts, so the locked
                                // state is stored even if that screen is not reached.
                                LockingPref.setLock(getBaseContext(), true);

                                Intent intent = new Intent(MainActivity_Old.this, LockActivity.class);
                                intent.putExtra("lat", latitude);
                                intent.putExtra("lon", longitude);
                                intent.putExtra("accuracy", accuracy);

                                String estimasi;
                                // An estimate of "00:00" is stored as "N/A"; any other value, such
                                // as "00:15", is stored unchanged.
                                if (helpRequest.getEstimasi().equals("00:00")) {
                                    estimasi = "N/A";
                                }else{
                                    estimasi = helpRequest.getEstimasi();
                                }

                                // The estimate goes to UserPref, not into the intent, so
                                // LockActivity has to read it from there.
                                UserPref.setEstimated(getBaseContext(), estimasi);

                                startActivity(intent);
                                // Finishing removes this screen, so going back from LockActivity
                                // does not return here.
                                finish();
                            } else {

                                // The callback runs on an OkHttp thread, so the server's rejection
                                // message is shown through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MySnackBar.show(relativeLayoutMainActivity, helpRequest.getMessage().toString());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server, silahkan coba lagi");
                            Log.e("MainActivity_Old Bantuan Exception", e.getMessage().toString());
                        }
                    }
                });

    }

    /**
     * Registering a null receiver for the sticky battery broadcast returns its last intent without
     * subscribing. The percentage is level over scale times 100; for example, 45 of 50 gives 90.0.
     * The result is compared with 30.00 in the help dialog and sent in the form.
     */
    public float getBatteryLevel() {

        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // fall back to 50% when the level or scale is missing
        if (level == -1 || scale == -1) {
            // A missing level or scale gives 50, which is above the 30 percent threshold, so the
            // second-number field stays hidden.
            return 50.0f;
        }

        return ((float) level / (float) scale) * 100.0f;
    }

    /**
     * Any exception is swallowed, so gps_enabled keeps its previous value and no alert is shown.
     */
    private void checkGPS() {
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.e("gps enabled", String.valueOf(gps_enabled));
            if (!gps_enabled) {
                showSettingsAlert(getBaseContext(), "Location");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only the exact text "Location" selects the location settings screen. Any other value opens
     * the phone component's network setting. The alert cannot be cancelled, so it closes only
     * through its Settings button, which launches the chosen intent.
     */
    public void showSettingsAlert(Context context, String setting) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final Intent intent;
        if (setting.equals("Location")) {
            // Setting Dialog Title
            alertDialog.setTitle("GPS tidak aktif");
            intent =new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

            // Setting Dialog Message
            alertDialog.setMessage("GPS anda tidak aktif. Harap aktifkan gps di menu pengaturan.");
        } else {
            // Setting Dialog Title
            alertDialog.setTitle("Network Disabled");
            intent =new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
            // Setting Dialog Message
            alertDialog.setMessage("Network data is not enabled. Please set it active on setting menu.");
        }

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                startActivity(intent);
            }
        });


        // Showing Alert Message
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The local variable shadows the field, so the field is set explicitly in each branch. A null
     * active network counts as offline, and a network that is still connecting counts as
     * connected.
     */
    private void checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isConnected) {
            this.isConnected = false;
            MySnackBar.show(relativeLayoutMainActivity, "Koneksi data tidak aktif. Harap aktifkan koneksi data hp anda");
        } else {
            this.isConnected = true;
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then runs requestHttpHelp off the UI thread. An
     * exception thrown before the call is queued closes the dialog and is reported in a snackbar.
     */
    private class SendData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim bantuan. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                // Parameters arrive in the order used by the confirm click: KTP number, latitude,
                // longitude.
                requestHttpHelp(param[0], param[1], param[2]);
            }catch (Exception e){
                e.printStackTrace();
                progressDialog.dismiss();
                MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server, silahkan coba lagi");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Sends one UDP datagram to the host in UserData.IpAddress on a fixed port. The payload joins
     * the KTP number, name, address, phone number, latitude and longitude with "/", for example
     * "K/N/A/P/-6.2/106.8". No reply is awaited, and errors are only printed.
     */
    class SendUDP extends AsyncTask<String, Void, Void> {

        private Exception exception;

        @Override
        protected Void doInBackground(String... urls) {
            int port = 31337;

            try {
                String strMessage = UserData.KTP +
                        "/" + UserData.Nama +
                        "/"+ UserData.Alamat +
                        "/"+ UserData.NoHp +
                        "/"+ latitude +
                        "/"+ longitude;

                DatagramSocket s = new DatagramSocket();
                // getByName accepts either a host name, which is resolved by DNS, or a literal IP
                // address.
                InetAddress local = InetAddress.getByName(UserData.IpAddress);

                // getBytes uses the platform's default charset, so the byte length depends on the
                // characters in the profile fields.
                byte[] message = strMessage.getBytes();
                DatagramPacket p = new DatagramPacket(message, message.length, local, port);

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

        /**
         * @see android.os.AsyncTask#onPostExecute(Object)
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // Adds nothing after the send; the task reports no result.
            super.onPostExecute(aVoid);
        }
    }
}
