/*
 * Runs the sign-in screen. On creation it sends a user whose stored flags mark them registered
 * straight to the main screen or to one of two verification screens. For everyone else it wires up
 * the KTP and phone form. A tap on sign in checks connectivity, validates the three fields and
 * turns the phone number into international form. It then starts a background task that posts
 * identity, device and push-token fields to the server's login endpoint and parses the reply.
 * Location permission is asked for in onCreate. Phone-state permission follows in onResume, and
 * the IMEI it allows feeds the login request.
 */
package com.lanridor.masyarakat.activity.Registration;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.service.GCM.GCMRegistrationIntentService;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.service.OneSignal.MyOneSignalNotificationOpenedHandler;
import com.lanridor.masyarakat.utils.OkHTTP.LoggingInterceptor;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * Implements the permission callback so that onRequestPermissionsResult receives the results of
 * both permission requests, told apart by the request codes below.
 */
public class LoginActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Set by mSubmitForm. The sign-in handler reads it straight after calling that method, so it
     * only reflects the latest validation pass.
     */
    boolean allDataFilled = false;

    Handler handler;

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * the location result from the phone-state result.
     */
    private static final int REQUEST_LOCATION_SERVICE = 1;
    private static final int REQUEST_READ_PHONE_STATE = 0;

    private RelativeLayout relativeLayoutRegister;
    private EditText inputKTP, inputHandphoneArea, inputHandphone;
    private Button btnSignIn, btnSignUp;
    /**
     * Reset to empty and then filled by the request listener's onFinish; uploadFile returns it as
     * the text that onPostExecute parses.
     */
    String responseString;
    /**
     * Captured on the UI thread by the sign-in handler before the login task starts, then read by
     * the task on its worker thread.
     */
    private String strKtp, strNoHp;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Shared by the login task's callbacks; each run's onPreExecute replaces it with a new dialog.
     */
    static ProgressDialog progressDialog;

    private boolean isConnected = false;

    String url_server = "";

    HttpRequest httpRequest;
    /**
     * Replaced in onCreate by a client with the logging interceptor, but only on the branch that
     * shows the form.
     */
    OkHttpClient okHttpClient = new OkHttpClient();
    String myVersion;

    /**
     * Stays null until phone-state permission is granted. Login sends it through String.valueOf,
     * so an unset value goes to the server as the text "null".
     */
    String imei;
    boolean gps_enabled = false;
    /**
     * One builder is reused for every failure dialog. alertDialogFailed holds the most recently
     * created dialog so its button handlers can dismiss it.
     */
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    LocationManager locationManager;

    private boolean isGCMServiceStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is initialised before the layout is inflated.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle = (TextView)toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("");

        handler = new Handler();
        // The OneSignal id query runs one second after creation. A non-null registration id is
        // copied into both UserData fields and saved as the GCM id, which the sign-in handler
        // requires to be present before it will log in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                    @Override
                    public void idsAvailable(String userId, String registrationId) {
                        if (registrationId != null) {
                            UserData.gcmToken = registrationId;
                            UserData.gcmID = registrationId;
                            UserPref.setGCMId(registrationId, getBaseContext());
                        }
                    }
                });
            }
        }, 1000);

        alertDialogBuilderFailed = new AlertDialog.Builder(LoginActivity.this);

        // Only location is requested here. The location manager is fetched either now, if already
        // granted, or in onRequestPermissionsResult once the user grants it.
        int permissionCheck = ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_SERVICE);
        } else {
            locationManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
        }

        // Routing: registered and verified starts the location service and opens the main screen;
        // registered and logged opens VerificationLoginActivity; registered alone opens
        // VerificationActivity. Each path calls finish, so back does not return here. The form
        // views are bound only in the else branch.
        if (UserPref.getRegistered(getBaseContext())){
            if (UserPref.getVerified(getBaseContext())){
                startService(new Intent(LoginActivity.this, MyLocationService.class));
                startActivity(new Intent(LoginActivity.this, MainNavigationActivity.class));
                finish();
            } else if (UserPref.getLogged(getBaseContext())) {
                startActivity(new Intent(LoginActivity.this, VerificationLoginActivity.class));
                finish();
            } else {
                startActivity(new Intent(LoginActivity.this, VerificationActivity.class));
                finish();
            }
        } else {
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();
            //Initializing the views
            relativeLayoutRegister = (RelativeLayout) findViewById(R.id.relativeLayoutRegister);
            inputKTP = (EditText) findViewById(R.id.input_ktp);
            inputHandphoneArea = (EditText) findViewById(R.id.input_phone_area);
            inputHandphone = (EditText) findViewById(R.id.input_phone);
            btnSignIn = (Button) findViewById(R.id.button_signin);
            btnSignUp = (Button) findViewById(R.id.button_signup);

            TextView txtKesulitan = (TextView)findViewById(R.id.txtKesulitanEmail);
            // Builds a mail intent with the app name in the subject and a fill-in template as the
            // body. The message/rfc822 type narrows the chooser to apps that handle that type.
            txtKesulitan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-help.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "Kesulitan aplikasi "+ getResources().getString(R.string.app_name));
                    email.putExtra(Intent.EXTRA_TEXT,
                            "Menu: (contoh: registrasi)\n" +
                                    "Kesulitan: (contoh: cara mengisi foto ktp)"
                    );

                    email.setType("message/rfc822");
                    startActivityForResult(Intent.createChooser(email, "Choose an Email client:"), 1);
                }
            });

            btnSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Registration opens on top of this screen without finishing it, so back
                    // returns to the login form.
                    startActivity(new Intent(LoginActivity.this, RegistrationNewActivity.class));
                }
            });
            btnSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkConnection refreshes isConnected and shows its own snackbar when
                    // offline, before this handler decides what to do.
                    checkConnection();
                    if (isConnected) {
                        // When a field is empty, mSubmitForm leaves allDataFilled false and shows
                        // its own message, so nothing further happens.
                        mSubmitForm(v);
                        if (allDataFilled) {
                            // Without a stored GCM id there is no login. The message shown depends
                            // on imei: a null imei gives "null" through String.valueOf and
                            // triggers the permission hint; otherwise the server-connection
                            // message is shown.
                            if (UserPref.getGcmId(getBaseContext()) != null) {
                                myVersion = Build.VERSION.RELEASE;
                                strKtp = inputKTP.getText().toString();
                                String nohp = inputHandphone.getText().toString();
                                // Validation rejected blank input, so charAt(0) exists. One
                                // leading zero is dropped before the area code is prefixed, e.g.
                                // area "62" and phone "0812345" become "+62812345".
                                String firstNumber = Character.toString(nohp.charAt(0));
                                if (firstNumber.equals("0")) {
                                    nohp = nohp.substring(1);
                                }
                                strNoHp = "+" + inputHandphoneArea.getText().toString() + nohp;

                                UserData.KTP = strKtp;
                                UserData.NoHp = strNoHp;

                                // All inputs are already copied into fields, so the task does not
                                // touch the EditTexts before it finishes.
                                new LoginActivity.ProcessingLoginNew().execute();
                            } else {
                                if (String.valueOf(imei).equals("null")) {
                                    MySnackBar.show(relativeLayoutRegister, "Gagal mendapatkan imei hp. Silahkan aktifkan permisi di pengaturan hp anda.");
                                } else {
                                    MySnackBar.show(relativeLayoutRegister, "Gagal terkoneksi ke server. Silahkan coba lagi beberapa saat. ");
                                }
                            }
                        }
                    } else
                        MySnackBar.show(relativeLayoutRegister, "Koneksi data tidak aktif. Harap aktifkan data koneksi hp anda");
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_registration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The skip item opens the main screen without logging in and closes this one.
        if (item.getItemId() == R.id.menu_skip) {
            startActivity(new Intent(LoginActivity.this, MainNavigationActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates connectivity on every return to the screen and shows the offline snackbar
        // if needed.
        checkConnection();

        // Registered users skip the phone-state request. For the rest, the permission is requested
        // on every resume until granted, and the IMEI is re-read on each resume once it is; both
        // wait for the location grant, as a request made while onCreate's is open is cancelled
        // at once, which reads as a denial.
        if (!UserPref.getRegistered(getBaseContext()) && ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            int permissionCheck2 = ContextCompat.checkSelfPermission(LoginActivity.this,
                    Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LoginActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_READ_PHONE_STATE);
            } else {
                imei = getIMEI(LoginActivity.this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks KTP, area code and phone in that order and stops at the first empty one, so only one
     * message shows at a time. The flag is cleared first so an earlier successful pass cannot
     * carry over.
     */
    private void mSubmitForm(View v) {
        allDataFilled = false;

        if (!mValidasi(inputKTP, R.string.err_msg_ktp, v)) {
            return;
        }
        if (!mValidasi(inputHandphoneArea, R.string.err_msg_phone, v)) {
            return;
        }
        if (!mValidasi(inputHandphone, R.string.err_msg_phone, v)) {
            return;
        }
        else {
            allDataFilled = true;
        }
    }

    private boolean mValidasi(EditText editText, int stringId, View v) {
        // Whitespace-only input counts as empty. The snackbar is anchored on the tapped view, not
        // the layout.
        if (editText.getText().toString().trim().isEmpty()) {
            requestFocus(editText);
            MySnackBar.show(v, getString(stringId));
            return false;
        }
        return true;
    }

    /**
     * Registers one receiver for both actions. It must run after startGCMService, which creates
     * the receiver registered here.
     */
    void registerGCMReceiver(){
        // Registering BroadcastReceiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));
    }

    /**
     * Creates the receiver, then checks Google Play services. When they are available it sets
     * isGCMServiceStarted and starts the GCM registration service. A recoverable error shows a
     * toast and a system notification; any other error only shows a toast. Exceptions are caught
     * and logged by message.
     */
    void startGCMService(){
        try{
            mRegistrationBroadcastReceiver = new BroadcastReceiver () {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try{
                        if(intent.getAction().equals("RegistrationSuccess")){
                            Log.e("Reg GCM Success", "GCM Token received");
                        } else if(intent.getAction().equals("RegistrationError")){
                            MySnackBar.show(relativeLayoutRegister, "Koneksi data tidak aktif. Harap aktifkan data koneksi hp anda");
                            Log.e("Reg GCM Error", "GCM Token: can't get token");
                        }
                    } catch (Exception ce){}
                }
            };

            // Step 1: Check Google Play services
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

            if(resultCode != ConnectionResult.SUCCESS){
                if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)){
                    Toast.makeText(getApplicationContext(), "Google Play Service is not available", Toast.LENGTH_LONG).show();
                    Log.e("GPLAY", "not available");
                    GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
                } else {
                    Log.e("GPLAY", "not available");
                    Toast.makeText(getApplicationContext(), "This device doesn't support Google Play Service", Toast.LENGTH_LONG).show();
                }
            } else {
                // Step 2: Get GCM token
                isGCMServiceStarted = true;
                Intent intent = new Intent(LoginActivity.this, GCMRegistrationIntentService.class);
                startService(intent);
            }
        } catch (Exception ce){
            Log.e("Reg startGCMService", "Error: "+ce.getMessage().toString());
        }
    }

    void startGCMOneSignalService(){
        Log.e("OneSignal", "Start GCM OneSignal Service");
        // Initialises OneSignal with a handler that receives opened notifications, built from this
        // activity and the application context.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyOneSignalNotificationOpenedHandler(this, getApplicationContext()))
                .init();
    }

    private void checkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts the device as online when an active network exists and is connected or
        // connecting. The local variable shadows the field, hence the explicit this below.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            this.isConnected = false;
            MySnackBar.show(relativeLayoutRegister, "Koneksi data tidak aktif, atau jaringan internet handphone anda sedang bermasalah");
        } else {
            this.isConnected = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each request asks for one permission, so only grantResults[0] is read. An empty array,
        // from a cancelled request, is handled as a denial. A denial shows a dialog that cannot be
        // dismissed by back, and its only button closes the activity.
        switch (requestCode) {
            case REQUEST_LOCATION_SERVICE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
                } else {
                    alertDialogBuilderFailed.setTitle("Gagal mengambil lokasi Handphone")
                            .setMessage("Aplikasi gagal mengambil lokasi Handphone. Silahkan izinkan semua akses permisi di pengaturan.")
                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogFailed.dismiss();
                                    finish();
                                }
                            });
                    alertDialogFailed = alertDialogBuilderFailed.create();
                    alertDialogFailed.setCancelable(false);
                    alertDialogFailed.show();
                }
                return;
            }
            case REQUEST_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The IMEI is read right after the grant, without waiting for the next
                    // onResume.
                    imei = getIMEI(LoginActivity.this);
                } else {
                    alertDialogBuilderFailed.setTitle("Gagal mengambil data dari Handphone")
                            .setMessage("Aplikasi gagal mengambil informasi data Handphone. Silahkan izinkan semua akses permisi di pengaturan.")
                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogFailed.dismiss();
                                    finish();
                                }
                            });
                    alertDialogFailed = alertDialogBuilderFailed.create();
                    alertDialogFailed.setCancelable(false);
                    alertDialogFailed.show();
                }
            }
        }
    }

    /**
     * Returns the telephony device id and relies on READ_PHONE_STATE; callers in this class only
     * reach it after checking or receiving that grant.
     */
    public String getIMEI(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    private void checkGPS() {
        // Needs locationManager to be set. Any exception here, including one from an unset
        // manager, is dropped by the empty catch. If GPS is off the settings prompt appears; if
        // on, the location service starts.
        try {
            //getting GPS status
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            //if GPS is enabled, start the location service
            if (!gps_enabled) {
                this.showSettingsAlert(getBaseContext(), "Location");
            } else {
                startService(new Intent(LoginActivity.this, MyLocationService.class));
            }
        } catch (Exception e) {
        }
    }

    /**
     * "Location" opens the system location settings. Any other value targets the phone app's
     * network settings screen by explicit class name. The dialog cannot be cancelled by back or an
     * outside tap; its single button launches the chosen screen.
     */
    public void showSettingsAlert(Context context, String setting) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);

        Intent intent = null;
        if (setting.equals("Location")){
            // Setting Dialog Title
            alertDialog.setTitle(getResources().getString(R.string.dialog_gps_title));
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Setting Dialog Message
            alertDialog.setMessage(getResources().getString(R.string.dialog_gps_message));
        } else {
            // Setting Dialog Title
            alertDialog.setTitle("Network Disabled");
            intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
            // Setting Dialog Message
            alertDialog.setMessage("Network data is not enabled. Please set it active on setting menu.");
        }

        final Intent finalIntent = intent;

        // On pressing the Settings button.
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(finalIntent);
            }
        });

        // Showing Alert Message
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * onPreExecute shows a horizontal progress dialog ranged 0 to 100. doInBackground runs
     * uploadFile on a worker thread, and onPostExecute parses the returned text on the UI thread.
     */
    private class ProcessingLoginNew extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Memproses data. Mohon tunggu.");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            // The endpoint is the shared server URL plus the login path. Each value goes through
            // String.valueOf, so null fields are sent as "null".
            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/login_user";

            ArrayList<Param> paramArrayList = new ArrayList<Param>();
            try{
                paramArrayList.add(new Param("no_ktp", String.valueOf(strKtp)));
                paramArrayList.add(new Param("nohp", String.valueOf(strNoHp)));
                paramArrayList.add(new Param("imei", String.valueOf(imei)));
                paramArrayList.add(new Param("android_version", String.valueOf(myVersion)));
                paramArrayList.add(new Param("device_name", String.valueOf(getDeviceName())));
                paramArrayList.add(new Param("gcm_id", String.valueOf(UserPref.getGcmId(getBaseContext()))));
                paramArrayList.add(new Param("nama_aplikasi", getResources().getString(R.string.app_name)));
            } catch (Exception ce) {}

            responseString = "";
            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object result) {
                    responseString = result.toString();
                }

                @Override
                public void onError(String error) {
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogFailed.dismiss();
                                            new LoginActivity.ProcessingLoginNew().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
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
            httpRequest.addParameterListParam(paramArrayList);
            // Returns responseString as it stands once execute returns; only onFinish fills it,
            // and it stays empty otherwise.
            httpRequest.execute();
            return responseString;
        }

        @Override
        protected void onPostExecute(final String response) {
            // The progress dialog is closed before parsing. Gson returns null for an empty string,
            // so an empty reply throws at getResponse and lands in the catch with error #004.
            progressDialog.dismiss();
            try {
                Gson gson = new Gson();
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(response, JSONBiasaRequest.class);

                // A true response stores the registered and logged flags, the KTP from the field
                // and the normalised phone. Those are the flags that make onCreate route straight
                // to VerificationLoginActivity on the next launch.
                if (jsonBiasaRequest.getResponse()) {
                    UserPref.setRegistered(getBaseContext(), true);
                    UserPref.setLogged(getBaseContext());
                    UserPref.setNoKTP(getBaseContext(), inputKTP.getText().toString());
                    UserPref.setNoHp(getBaseContext(), strNoHp);

                    Intent intent = new Intent(LoginActivity.this, VerificationLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this at
                    // once.
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(relativeLayoutRegister, "response : "+jsonBiasaRequest.getMessage());
                        }
                    });
                }
            } catch (Exception ce) {
                MySnackBar.show(relativeLayoutRegister, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }
            super.onPostExecute(response);
        }
    }

    public static String getDeviceName() {
        // The manufacturer is not repeated when the model already starts with it (case-sensitive),
        // e.g. "Google" and "Google Pixel" give "Google Pixel". Otherwise the capitalised
        // manufacturer is joined to the unchanged model.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    // Upper-cases the first letter of each whitespace-separated word
    private static String capitalize(String s) {
        // Null or empty input is returned unchanged. Non-letters do not clear the flag, so "nexus
        // 5x" becomes "Nexus 5X": the space sets the flag, '5' passes through, and 'x' is
        // upper-cased.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }
}
