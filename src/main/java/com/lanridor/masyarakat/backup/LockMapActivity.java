/*
 * Keeps the user on a locked screen: when the lock flag in preferences is set, it loads the saved
 * user details into the shared UserData fields, starts a location service and listens for local
 * "panicbutton-event" broadcasts. Each broadcast updates the stored coordinates and redraws the
 * map marker, and while sendUDP is true it posts the position and battery level to the server
 * through OkHttp. The unlock button posts the entered code and officer number. A true response
 * clears the lock flag and opens MainActivity_Old; otherwise a snackbar asks the user to wait. If
 * the flag is not set, the activity hands over to registration at once.
 */
package com.lanridor.masyarakat.backup;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Registration.RegistrationActivity;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.LockingPref;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class LockMapActivity extends AppCompatActivity{
    /**
     * Static dialog shared across instances. It is created in onCreate and dismissed from the
     * unlock HTTP callbacks, so onCreate must run before any SendUnlock.
     */
    static ProgressDialog progressDialog;
    private GoogleMap googleMap;
    ArrayList<LatLng> MarkerPoints;

    String mode;
    double accuracy = 0;
    RelativeLayout rlUnlock;

    double latitude, longitude;
    EditText edt_lock, input_nrp;
    Button btn_unlock;
    LatLng latLng;
    /**
     * Set true only when the screen opens locked, and set false after a successful unlock. It
     * decides whether a broadcast triggers the help post.
     */
    boolean sendUDP = false;

    /**
     * One client is reused for both the help request and the unlock request.
     */
    OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Written from OkHttp callback threads and used only for the failure text that gets logged.
     */
    String gotResponse = "";
    long lastSend =0L;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_map);
        progressDialog = new ProgressDialog(LockMapActivity.this);

        rlUnlock = findViewById(R.id.rlUnlock);
        getSupportActionBar().setTitle("TERKUNCI");

        Intent myLocationService = new Intent(LockMapActivity.this, MyLocationService.class);
        startService(myLocationService);

        // Checked first, so an unlocked user never registers the receiver, reads the user data or
        // sets up the map.
        boolean locked = LockingPref.getLock(getBaseContext());
        if(!locked){
            //Not locked: go to registration
            Intent goToRegistration = new Intent(getApplicationContext(), RegistrationActivity.class);
            startActivity(goToRegistration);
            // Finishing after starting registration removes this screen from the back stack.
            finish();
        }else{
            sendUDP = true;

            //Get Userdata
            UserData.NoHp = UserPref.getNoHp(getBaseContext());
            UserData.KTP = UserPref.getNoKtp(getBaseContext());
            UserData.Nama = UserPref.getNama(getBaseContext());
            UserData.Alamat = UserPref.getAlamat(getBaseContext());
            UserData.gcmID = UserPref.getGcmId(getBaseContext());

            Log.e("Nama", UserData.Nama);

            MarkerPoints = new ArrayList<>();
            // The receiver is local to the app, so only broadcasts sent through
            // LocalBroadcastManager with this action reach it.
            LocalBroadcastManager.getInstance(this).registerReceiver(MyBroadcastReceiver, new IntentFilter("panicbutton-event"));

            // 0.01 is the fallback for each coordinate when the launching intent has no extras.
            // The first broadcast overwrites these values.
            latitude = getIntent().getDoubleExtra("lat", 0.01);
            longitude = getIntent().getDoubleExtra("lon", 0.01);
            accuracy = getIntent().getDoubleExtra("lon", 0.01);
            latLng = new LatLng(latitude, longitude);

            edt_lock = findViewById(R.id.edt_input);
            input_nrp = findViewById(R.id.input_nrp);
            btn_unlock = findViewById(R.id.btn_unlock);

            btn_unlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new task is created on each click. The task only enqueues the request, so
                    // the dialog shown in onPreExecute is closed by the HTTP callback, not by
                    // onPostExecute.
                    new SendUnlock().execute();
                }
            });

            // Errors during the first map setup are only logged, so the activity still opens.
            try {
                initilizeMap();
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }

        }

    }


    /**
     * Reads the value under key "code" from the "Unlock Code" preferences file and returns "not
     * found" when nothing is stored.
     */
    public String getUnlockCode() {
        String PREF = "Unlock Code";
        String TAG = "code";
        String def = "not found";
        return  getBaseContext().getSharedPreferences(PREF, MODE_PRIVATE).getString(TAG, def);

    }


    private void initilizeMap() {
        // When googleMap is null, the user sees a toast and no marker is drawn. Otherwise the
        // current-position marker is redrawn.
        if (googleMap == null) {
            if (googleMap == null) {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            }else{
                mAddCurrentLocationMarker();
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }

        }else{
            mAddCurrentLocationMarker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on resume so the marker shows coordinates that broadcasts delivered while the
        // activity was paused.
        initilizeMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MyBroadcastReceiver);
    }

    private void mAddCurrentLocationMarker() {
        // Either fine or coarse location permission is enough. Without both, the map is left
        // unchanged.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Clearing first keeps a single marker on the map, although each call still appends
            // another point to MarkerPoints.
            googleMap.clear();
            googleMap.setMyLocationEnabled(true);
            latLng = new LatLng(latitude, longitude);
            MarkerPoints.add(latLng);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            // Zoom level 16 is animated after the camera has moved to the new center.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
            googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .title("Posisi Anda Sekarang")
            );
        }
    }

    //HTTP

    public void requestHttpHelp() {
        // The form pairs the stored KTP with the latest coordinates. Accuracy comes from
        // UserData.accuracy, not from this activity's accuracy field.
        final RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_no_ktp", UserData.KTP)
                .addFormDataPart("end_lat", String.valueOf(latitude))
                .addFormDataPart("end_long", String.valueOf(longitude))
                .addFormDataPart("akurasi_update", String.valueOf(UserData.accuracy))
                .addFormDataPart("battery", String.valueOf(getBatteryLevel()))
                .build();

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(UserHttp.server_url + "/index.php/api/User_Lokasi_BC")
                .post(requestBody)
                .build();

        // enqueue runs the call on OkHttp's own thread and returns at once, so the calling
        // AsyncTask finishes before any response arrives.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                gotResponse = "HTTP Request Failure";
                e.printStackTrace();
                Log.e("response data", gotResponse);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (!response.isSuccessful()) {
                    gotResponse = "Unexpected code " + response;
                }
                // The body is read even when the status is not successful, so error responses also
                // reach the parser below.
                final String responseData = response.body().string();
                Gson gson = new Gson();

                Log.e("response help", responseData);

                try {
                    JSONBiasaRequest helpRespon = gson.fromJson(responseData, JSONBiasaRequest.class);
                    // Fails when the response cannot be parsed or has no result flag
                    helpRespon.getResponse().booleanValue();
                } catch (final Exception e) {
                    // Only a failed parse or a missing result flag reaches this path. A false flag
                    // is accepted without any message.
                    showSnackBar(rlUnlock, "Gagal memproses ke server, silahkan coba lagi");
                    Log.e("LoLockActivity Http Error", responseData);
                    Log.e("LockMapActivity Exception", e.getMessage().toString());
                }
            }


        });
    }


    public void requestHttpUnlock() {
        // The code and the officer number are read from the two text fields at the moment the
        // request is built.
        final RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_no_ktp", UserData.KTP)
                .addFormDataPart("lat", String.valueOf(latitude))
                .addFormDataPart("long", String.valueOf(longitude))
                .addFormDataPart("polisi_nrp", input_nrp.getText().toString())
                .addFormDataPart("code", edt_lock.getText().toString())
                .build();

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(UserHttp.server_url + "/index.php/api/Help_unlock")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                gotResponse = "HTTP Request Failure";
                // The dialog is also dismissed on failure, so the non-cancellable dialog does not
                // stay on screen.
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response data", gotResponse);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (!response.isSuccessful()) {
                    gotResponse = "Unexpected code " + response;
                }
                // The dialog is dismissed before parsing, so every response releases it, whatever
                // its content.
                progressDialog.dismiss();
                final String responseData = response.body().string();
                Gson gson = new Gson();

                Log.e("response help", responseData);

                try {
                    JSONBiasaRequest helpRespon = gson.fromJson(responseData, JSONBiasaRequest.class);
                    Boolean respon = helpRespon.getResponse();

                    // A null flag makes unboxing throw. That case lands in the catch below and is
                    // only logged.
                    if(respon){
                        //Success
                        LockingPref.setLock(getBaseContext(), false);
                        sendUDP = false;
                        Intent directToolsActivity = new Intent(getBaseContext(), MainActivity_Old.class);
                        LockMapActivity.this.startActivity(directToolsActivity);
                        LockMapActivity.this.finish();
                    }else{
                        //Gagal
                        showSnackBar(rlUnlock, "Password salah. Tunggu polisi datang.");
                    }
                } catch (final Exception e) {
                    Log.e("LockMapActivity Exception", e.getMessage()           );
                }
            }


        });
    }

    /**
     * Wraps requestHttpHelp in a background task. Because the call is enqueued, the task ends
     * right after the request is built.
     */
    class SendHttp extends AsyncTask<String, Void, Void>{
        @Override
        protected Void doInBackground(String... param) {

            requestHttpHelp();
            return null;
        }
    }

    // BATTERY LEVEL

    public float getBatteryLevel() {
        // Passing a null receiver returns the sticky battery intent without registering anything.
        // A value of -1 marks a missing extra.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when the battery extras are missing
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        // Example: level 45 with scale 100 gives 0.45 × 100 = 45.0. Level 90 with scale 200 also
        // gives 45.0.
        return ((float) level / (float) scale) * 100.0f;
    }


    /**
     * Sends one datagram to the host named in UserData.IpAddress. The datagram holds the mode, the
     * identity fields and the coordinates joined by "/". Each run opens a new socket.
     */
    class SendUDP extends AsyncTask<String, Void, Void>{
        @Override
        protected Void doInBackground(String... param) {
            // Socket part.
            int port=31337;

            try {
                // The message ends with a trailing "/". A null mode or null user field appears as
                // the text "null".
                String strMessage = mode + "/" + UserData.KTP + "/" + UserData.Nama + "/" +
                        UserData.Alamat + "/" + UserData.NoHp + "/" + latitude + "/" + longitude + "/";

                DatagramSocket s = new DatagramSocket();
                InetAddress local = InetAddress.getByName(UserData.IpAddress);

                // getBytes uses the platform default charset.
                byte[] message = strMessage.getBytes();
                DatagramPacket p = new DatagramPacket(message, message.length,local,port);
                s.send(p);
                Log.e("Send UDP", strMessage);
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }



    /**
     * Shows a non-cancellable progress dialog on the main thread, then enqueues the unlock request
     * from the background thread.
     */
    private class SendUnlock extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setCancelable(false);
            progressDialog.setMessage("Membuka kunci. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {

            requestHttpUnlock();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    // END HTTP


    private BroadcastReceiver MyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Broadcast", "Received");
            // Fallbacks when an extra is missing: 0.01 for each coordinate and 2000 for accuracy.
            latitude = intent.getDoubleExtra("latitude", 0.01);
            longitude = intent.getDoubleExtra("longitude", 0.01);
            accuracy = intent.getDoubleExtra("accuracy", 2000);
            mode = intent.getStringExtra("mode");
            // The marker is refreshed on every broadcast, but the help post is sent only while
            // sendUDP is true.
            initilizeMap();

            if(sendUDP){
                new SendHttp().execute();
            }

            Log.e("Lock Activity got Broadcast", "lat: " + latitude + " lon: " + longitude + " mode: " + mode);
        }
    };

    /**
     * Builds a long snackbar anchored to v, with a fixed background color and white centered text.
     * The text view is found through the support library's snackbar_text id.
     */
    void showSnackBar(View v, String errorMessage) {

        Snackbar snackbar = Snackbar.make(v, errorMessage, Snackbar.LENGTH_LONG);

        snackbar.getView().setBackgroundColor(Color.parseColor("#ee4b5e"));

        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);

        textView.setTextColor(Color.parseColor("#ffffff"));

        textView.setGravity(Gravity.CENTER);

        snackbar.show();

    }
}
