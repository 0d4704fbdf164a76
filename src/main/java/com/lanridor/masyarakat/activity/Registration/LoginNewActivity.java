/*
 * Login screen that either forwards an already-registered user or collects an ID card number and
 * phone number and sends them to the server's login endpoint. onCreate reads the UserPref flags to
 * pick the next screen; only unregistered users get the form bound and wired. The sign-in click
 * checks connectivity, validates the fields and requires a stored GCM id. It then copies the input
 * into fields that the ProcessingLoginNew task reads in the background, posts them and, on a
 * positive JSON response, saves the login state and moves to VerificationLoginActivity. Location
 * permission is requested in onCreate and phone-state permission in onResume, and the latter fills
 * imei, which is sent with the login.
 */
package com.lanridor.masyarakat.activity.Registration;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.lanridor.masyarakat.customview.MyLoadingDialog;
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
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

/**
 * Implements both callbacks so that permission results and the outcome of the asynchronous
 * security-provider update come back to this activity.
 */
public class LoginNewActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        ProviderInstaller.ProviderInstallListener {
    /**
     * Request codes matched by the switch in onRequestPermissionsResult; ERROR_DIALOG_REQUEST_CODE
     * is passed only to the Play services error dialog, not to a permission request.
     */
    private static final int REQUEST_READ_PHONE_STATE = 0;
    private static final int REQUEST_LOCATION_SERVICE = 1;
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;

    /**
     * One failure builder serves every error path; each path sets its own title, message and
     * buttons, then recreates alertDialogFailed from it.
     */
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog.Builder alertDialogBuilderLoading;
    AlertDialog alertDialogFailed;

    static ProgressDialog progressDialog;
    TextView txtLoading;
    /**
     * Shown while ProcessingLoginNew runs; txtLoading is the message view inside it.
     */
    Dialog dialogLoading;
    private RelativeLayout relativeLayoutRegister;
    Handler handler;

    /**
     * Bound only in the unregistered branch of onCreate, so they stay null for users who are
     * forwarded elsewhere.
     */
    private EditText inputKTP, inputHandphone, inputHandphoneArea;
    private Button btnSignIn, btnSignUp;

    private boolean mRetryProviderInstall;

    /**
     * Written by mSubmitForm and read right after it in the sign-in click.
     */
    boolean allDataFilled = false;
    private boolean isConnected = false;
    /**
     * Filled on the UI thread just before the login task starts; strNoHp is "+" plus the area code
     * plus the number without its leading zero.
     */
    private String strKtp, strNoHp;

    OkHttpClient okHttpClient;

    /**
     * imei stays null until phone-state permission is granted; String.valueOf then turns it into
     * the text "null", which the sign-in click and the request both see.
     */
    String imei, myVersion;
    String url_server = "", responseString;

    HttpRequest httpRequest;

    /**
     * Set only once location permission is known to be granted; gps_enabled is written by
     * checkGPS.
     */
    LocationManager locationManager;
    boolean gps_enabled = false;

    /**
     * Initialises crash reporting, the toolbar, dialogs and TLS, requests location permission,
     * then routes by the stored registration flags or sets up the login form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crashlytics is started before the layout is inflated, so failures during the rest of
        // setup are reported too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_login_new);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        mTitle.setText("LOGIN");

        // Default client; for unregistered users it is replaced below by one with a
        // LoggingInterceptor.
        okHttpClient = new OkHttpClient();

        handler = new Handler();
        // Runs the OneSignal id lookup after a 1000 ms delay. A non-null registration id is stored
        // in UserData and UserPref; sign-in later refuses to proceed while UserPref has no GCM id.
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
        },
                1000);

        // Dialogs are built once here and reused by every later failure and loading step.
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        //updating ssl/ tls Socket
        ProviderInstaller.installIfNeededAsync(this, LoginNewActivity.this);
        // Runs the provider update again synchronously, then creates and initialises a TLSv1.2
        // context with null arguments, which means the default key managers, trust managers and
        // random source. Each failure is only printed, so startup continues either way.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        //location permission
        int permissionCheck = ContextCompat.checkSelfPermission(LoginNewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        // When the permission is missing, locationManager is set instead in
        // onRequestPermissionsResult after the grant.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginNewActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_SERVICE);
        } else {
            locationManager = (LocationManager) getBaseContext().getSystemService(LOCATION_SERVICE);
        }

        //user logged
        if (UserPref.getRegistered(getBaseContext())) {
            // Routing: a verified user starts the location service and goes to the main screen. An
            // unverified user who logged in here goes to VerificationLoginActivity; any other
            // unverified user goes to VerificationActivity.
            if (UserPref.getVerified(getBaseContext())){
                startService(new Intent(LoginNewActivity.this,MyLocationService.class));
                // finish() removes this screen so Back does not return to the login form.
                startActivity(new Intent(LoginNewActivity.this, MainNavigationActivity.class));
                finish();
            }else{
                // The logged flag is set by onPostExecute below after a successful login from this
                // screen.
                if (UserPref.getLogged(getBaseContext())){
                    startActivity(new Intent(LoginNewActivity.this, VerificationLoginActivity.class));
                    finish();
                }else {
                    startActivity(new Intent(LoginNewActivity.this, VerificationActivity.class));
                    finish();
                }
            }
        }else {
            // Logging client, built only when the login form is going to be used.
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();
            relativeLayoutRegister = (RelativeLayout) findViewById(R.id.relativeLayoutRegister);

            inputKTP = (EditText) findViewById(R.id.input_ktp);
            inputHandphoneArea = (EditText) findViewById(R.id.input_phone_area);
            inputHandphone = (EditText) findViewById(R.id.input_phone);
            btnSignIn = (Button) findViewById(R.id.button_signin);
            btnSignUp = (Button) findViewById(R.id.button_signup);
            
            TextView txtKesulitan = (TextView) findViewById(R.id.txtKesulitanEmail);
            // Opens a chooser for composing a help email; the subject includes the app name and
            // the body is a template for the user to fill in.
            txtKesulitan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "Kesulitan aplikasi " + getResources().getString(R.string.app_name));
                    email.putExtra(Intent.EXTRA_TEXT, "Menu: (contoh: registrasi)" + "\n" + "Kesulitan: (contoh: cara mengisi foto ktp)");

                    //need this to prompts email client only
                    email.setType("message/rfc822");
                    startActivityForResult(Intent.createChooser(email, "Choose an Email client:"), 1);
                }
            });
            // Both this text and the sign-up button open RegistrationNewActivity without
            // finishing, so Back returns to the login form.
            TextView txtSignUp = (TextView) findViewById(R.id.txtBelumTerdaftar);
            txtSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(LoginNewActivity.this, RegistrationNewActivity.class));
                }
            });
            //=========================================================== button sign up =========================================================================
            btnSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(LoginNewActivity.this, RegistrationNewActivity.class));
                }
            });
            //=========================================================== button sign in =========================================================================
            btnSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkConnection updates isConnected synchronously and shows its own snackbar
                    // when offline, so an offline click shows that message and then the one in the
                    // else branch.
                    checkConnection();
                    if (isConnected) {
                        // Stops at the first empty field, leaving allDataFilled false and focusing
                        // that field.
                        mSubmitForm(v);
                        if (allDataFilled) {
                            //GCM id must be available
                            if (UserPref.getGcmId(getBaseContext()) != null){
                                // The Android release string, sent as android_version.
                                myVersion = Build.VERSION.RELEASE;
                                //get data into var
                                strKtp = inputKTP.getText().toString();

                                // charAt(0) cannot fail here because validation has rejected an
                                // empty or whitespace-only field. A single leading zero is
                                // dropped, so area "62" and phone "0812" give "+62812".
                                String nohp = inputHandphone.getText().toString();
                                if (Character.toString(nohp.charAt(0)).equals("0")) {
                                    nohp = nohp.substring(1);
                                }
                                strNoHp = "+" + inputHandphoneArea.getText().toString() + nohp;

                                //UserData
                                UserData.KTP = strKtp;
                                UserData.NoHp = strNoHp;

                                // A new task per click, because an AsyncTask instance can be
                                // executed only once.
                                new ProcessingLoginNew().execute();
                            }else{
                                // With no GCM id, the message depends on imei: "null" means the
                                // phone-state permission has not produced a value, otherwise a
                                // connection problem is reported.
                                if (String.valueOf(imei).equals("null")) {
                                    MySnackBar.show(relativeLayoutRegister, "Gagal mendapatkan imei hp. Silahkan aktifkan permisi di pengaturan hp anda.");
                                } else {
                                    MySnackBar.show(relativeLayoutRegister, "Koneksi Bermasalah. Silahkan coba lagi beberapa saat atau restart handphone anda. ");
                                }
                            }
                        }
                    } else {
                        MySnackBar.show(relativeLayoutRegister, "Koneksi data tidak aktif. Harap aktifkan data koneksi hp anda");
                    }
                }
            });
        }
    }

    /**
     * Inflates the registration menu, which holds the skip item handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_registration, menu);
        return true;
    }

    /**
     * The skip item opens the main screen and finishes this one without logging in; every other
     * item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_skip) {
            startActivity(new Intent(LoginNewActivity.this, MainNavigationActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes isConnected each time the screen comes back and shows the offline snackbar if
        // needed.
        checkConnection();
        // Asked on every resume while the user is unregistered, once the location request from
        // onCreate is granted: a request made while another is open is cancelled at once, which
        // reads as a denial. imei is filled either here or in onRequestPermissionsResult,
        // whichever sees the grant.
        if (!UserPref.getRegistered(getBaseContext()) && ContextCompat.checkSelfPermission(LoginNewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            int permissionCheck = ContextCompat.checkSelfPermission(LoginNewActivity.this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LoginNewActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_READ_PHONE_STATE);
            } else {
                imei = getIMEI(LoginNewActivity.this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When the view takes focus, the window's soft input mode is set to always visible so the
     * keyboard appears; the mode stays set afterwards.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Resets the flag first so an earlier successful check does not carry over. Fields are checked
     * in the order ID card number, area code, phone, and the area code and phone share one error
     * message.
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

        allDataFilled = true;
    }

    /**
     * Whitespace-only input such as "   " counts as empty; on failure the field gets focus and the
     * given string resource is shown as a snackbar.
     */
    private boolean mValidasi(EditText editText, int stringId, View v) {
        if (editText.getText().toString().trim().isEmpty()) {
            requestFocus(editText);
            MySnackBar.show(v, getString(stringId));
            return false;
        }
        return true;
    }

    //=================================== GCM methods ===========================================

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * The same receiver is registered under two filters, one per action. It must be called after
     * startGCMService, which creates the receiver; before that the field is null.
     */
    void registerGCMReceiver() {
        LocalBroadcastManager.getInstance(LoginNewActivity.this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("RegistrationSuccess"));
        LocalBroadcastManager.getInstance(LoginNewActivity.this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("RegistrationError"));
    }

    /**
     * Set only when Play services reports success and the registration service is started.
     */
    private boolean isGCMServiceStarted = false;

    /**
     * Creates the receiver for the registration-result broadcasts, then checks Play services. If
     * they are missing or unsupported it only informs the user; otherwise it starts
     * GCMRegistrationIntentService. Exceptions inside the receiver are dropped, and outer
     * exceptions are logged.
     */
    void startGCMService() {
        try {
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (intent.getAction().equals("RegistrationSuccess")) {
                            Log.e("Reg GCM Success", "GCM Token: " + UserData.gcmToken);
                        } else if (intent.getAction().equals("RegistrationError")) {
                            MySnackBar.show(relativeLayoutRegister, "Koneksi data tidak aktif. Harap aktifkan data koneksi hp anda");
                            Log.e("Reg GCM Error", "GCM Token: can't get token");
                        }
                    } catch (Exception e) {
                    }
                }
            };

            //Checking play service is available or not
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

            //if play service is not available
            if (ConnectionResult.SUCCESS != resultCode) {
                //If play service is supported but not installed
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    //Displaying message that play service is not installed
                    Toast.makeText(getApplicationContext(), "Google Play Service is not available", Toast.LENGTH_LONG).show();
                    Log.e("GPLAY", "not available");
                    GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
                } else {
                    //If play service is not supported
                    Log.e("GPLAY", "not available");
                    Toast.makeText(getApplicationContext(), "This device doesn't support Google Play Service", Toast.LENGTH_LONG).show();
                }
                //If play service is available
            } else {
                //Starting intent to register device
                isGCMServiceStarted = true;
                Intent itent = new Intent(LoginNewActivity.this, GCMRegistrationIntentService.class);
                startService(itent);
            }
        } catch (Exception e) {
            Log.e("Reg startGCMService", "Error: " + e.getMessage().toString());
        }
    }

    /**
     * Initialises OneSignal with a handler that is called when the user opens a notification.
     */
    void startGCMOneSignalService() {
        Log.e("OneSignal", "Start GCM OneSignal Service");

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyOneSignalNotificationOpenedHandler(this, getApplicationContext()))
                .init();
    }
    //=================================== GCM methods ===========================================


    private void checkConnection() {
        //cek koneksi
        ConnectivityManager cm =
                (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no default network, which counts as disconnected; a network
        // that is still connecting counts as connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnectedBool = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnectedBool) {
            isConnected = false;
            MySnackBar.show(relativeLayoutRegister, "Koneksi data tidak aktif, atau jaringan internet handphone anda sedang bermasalah");
        } else {
            isConnected = true;
        }
    }

    /**
     * An empty grantResults, as when a request is cancelled, is handled as a denial. A denial
     * shows a dialog that cannot be cancelled and whose only button closes this activity, because
     * login cannot go on without that permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Fills imei when onResume's own grant check did not already do so.
                    imei = getIMEI(LoginNewActivity.this);
                } else {
                    //Permission Denied
                    //Gagal mengambil data handphone
                    alertDialogBuilderFailed.setTitle("Gagal mengambil data dari Handphone")
                            .setMessage("Aplikasi gagal mengambil informasi data Handphone. Silahkan izinkan semua akses permisi di pengaturan.")
                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialogFailed.dismiss();
                                    finish();
                                }
                            });
                    alertDialogFailed = alertDialogBuilderFailed.create();
                    alertDialogFailed.setCancelable(false);
                    alertDialogFailed.show();
                }
            }
            break;
            case REQUEST_LOCATION_SERVICE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Mirrors the granted branch in onCreate.
                    locationManager = (LocationManager) getBaseContext().getSystemService(LOCATION_SERVICE);
                } else {
                    //Permission Denied
                    //Gagal mengambil lokasi handphone
                    alertDialogBuilderFailed.setTitle("Gagal mengambil lokasi Handphone")
                            .setMessage("Aplikasi gagal mengambil lokasi Handphone. Silahkan izinkan semua akses permisi di pengaturan.")
                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialogFailed.dismiss();
                                    finish();
                                }
                            });
                    alertDialogFailed = alertDialogBuilderFailed.create();
                    alertDialogFailed.setCancelable(false);
                    alertDialogFailed.show();
                }
            }
            break;
        }
    }

    /**
     * getDeviceId needs READ_PHONE_STATE; both callers shown here call it only after the grant has
     * been confirmed.
     */
    public String getIMEI(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity
                .getSystemService(TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * If locationManager is still null, the exception raised here is swallowed by the empty catch
     * and nothing happens. With GPS off the user is asked to open location settings; with it on,
     * MyLocationService is started.
     */
    private void checkGPS() {
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!gps_enabled) {
                //Turn GPS on
                // notify user
                showSettingsAlert(getBaseContext(), "Location");
            } else {
                //sudah on
                //start track gps service
                startService(new Intent(LoginNewActivity.this, MyLocationService.class));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * "Location" opens the system location settings; any other value opens the phone app's network
     * settings screen by explicit class name. The dialog cannot be cancelled and has a single
     * Settings button.
     */
    public void showSettingsAlert(Context context, String setting) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginNewActivity.this);
        // Declared final so the button listener can capture whichever intent the branch chose.
        final Intent intent;
        if (setting.equals("Location")) {
            // Setting Dialog Title
            alertDialog.setTitle(getResources().getString(R.string.dialog_gps_title));
            // Setting Dialog Message
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            alertDialog.setMessage(getResources().getString(R.string.dialog_gps_message));
        } else {
            // Setting Dialog Title
            alertDialog.setTitle("Network Disabled");
            // Setting Dialog Message
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
            alertDialog.setMessage("Network data is not enabled. Please set it active on setting menu.");
        }
        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(intent);
            }
        });

        // Showing Alert Message
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * No action is needed after a successful asynchronous provider update.
     */
    @Override
    public void onProviderInstalled() {

    }

    /**
     * For a recoverable Play services error the user is shown the standard repair dialog;
     * declining it, or an unrecoverable error, leads to onProviderInstallerNotAvailable.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            // Recoverable error. Show a dialog prompting the user to
            // install/update/enable Google Play services.
            GooglePlayServicesUtil.showErrorDialogFragment(
                    errorCode,
                    this,
                    ERROR_DIALOG_REQUEST_CODE,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The user chose not to take the recovery action
                            onProviderInstallerNotAvailable();
                        }
                    });
        } else {
            // Google Play services is not available.
            onProviderInstallerNotAvailable();
        }
    }

    /**
     * This is reached if the provider cannot be updated.
     */
    private void onProviderInstallerNotAvailable() {

    }


    /**
     * The startsWith test is case-sensitive. Manufacturer "maker" with model "maker x2" gives
     * "Maker X2", but model "Maker X2" gives "Maker Maker X2". The result is sent as device_name.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    // upper-cases the first letter of every word
    private static String capitalize(String s) {
        // A null or empty string is returned as it is.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        // Only the first letter after whitespace is raised, and a non-letter does not use up the
        // flag, so "2nd x" becomes "2Nd X". Other letters keep their case, so "mOdel" becomes
        // "MOdel".
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase.append(c);
            }
        }
        return phrase.toString();
    }

    /**
     * Shows the loading dialog, posts the login in the background and handles the JSON reply on
     * the UI thread. It reads strKtp, strNoHp, imei and myVersion from the activity, which the
     * sign-in click sets before execute().
     */
    private class ProcessingLoginNew extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The result string is handed to onPostExecute for parsing.
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            //server's url
            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/login_user";

            //preparing request data==================================================================
            ArrayList<Param> postParam = new ArrayList<>();

            // String.valueOf turns a null imei or GCM id into the text "null". An exception while
            // building the list is ignored, and the request is then sent with whatever parameters
            // were added.
            try {
                postParam.add(new Param("no_ktp", String.valueOf(strKtp)));
                postParam.add(new Param("nohp", String.valueOf(strNoHp)));
                postParam.add(new Param("imei", String.valueOf(imei)));
                postParam.add(new Param("android_version", String.valueOf(myVersion)));
                postParam.add(new Param("device_name", String.valueOf(getDeviceName())));
                postParam.add(new Param("gcm_id", String.valueOf(UserPref.getGcmId(getBaseContext()))));
                postParam.add(new Param("nama_aplikasi", getResources().getString(R.string.app_name)));
            } catch (Exception e) {
            }

            // Reset before every request so an earlier reply is never returned. The method returns
            // whatever responseString holds when execute() returns, which stays "" if onFinish has
            // not set it.
            responseString = "";
            // onFinish stores the reply. onError builds a retry dialog on the UI thread: "Ya"
            // starts a new login task and "Tidak" closes the activity.
            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object o) {
                    responseString = o.toString();
                }

                @Override
                public void onError(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            alertDialogFailed.dismiss();
                                            new ProcessingLoginNew().execute();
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

            httpRequest.addParameterListParam(postParam);
            httpRequest.execute();
            //========================================================================================
            return responseString;
        }

        @Override
        protected void onPostExecute(final String result) {
            // onPostExecute runs on the UI thread, so dialogs and views can be touched directly.
            dialogLoading.dismiss();

            try {
                Gson gson = new Gson();
                // An empty or unparsable body yields a null object or a parse exception, both of
                // which end in the catch and show error #004.
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);

                // On success the registered and logged flags, the ID card number and the phone
                // number are saved, so the next onCreate routes straight to
                // VerificationLoginActivity.
                if (jsonBiasaRequest.getResponse()) {
                    UserPref.setRegistered(getBaseContext(), true);
                    UserPref.setLogged(getBaseContext());
                    UserPref.setNoKTP(getBaseContext(), inputKTP.getText().toString());
                    UserPref.setNoHp(getBaseContext(), strNoHp);
                    //next step to verification
                    Intent intent = new Intent(LoginNewActivity.this, VerificationLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A negative response shows the server's message in a snackbar and
                            // leaves the form as it is for another try.
                            MySnackBar.show(relativeLayoutRegister, "response : " + jsonBiasaRequest.getMessage());
                        }
                    });
                }
            } catch (Exception e) {
                MySnackBar.show(relativeLayoutRegister, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }
            super.onPostExecute(result);
        }
    }

}
