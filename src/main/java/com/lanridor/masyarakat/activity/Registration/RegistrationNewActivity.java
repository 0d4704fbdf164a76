/*
 * Collects a resident's identity card number, name, address, phone number, city and an ID-card
 * photo, then posts them with device and cell data to the server's Register endpoint. When
 * UserPref reports an earlier registration, onCreate sends the user straight on to the main screen
 * or to VerificationActivity. Otherwise it wires the form and starts GetData, which loads the city
 * list into an autocomplete field and a spinner that share one list order. The photo comes from
 * the camera or the gallery, and onActivityResult records its path in UserData. The sign-up button
 * validates the form, builds the phone number, reads cell data and starts ProcessingRegisterNew,
 * whose success stores the profile and opens verification.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.content.KotaContent;
import com.lanridor.masyarakat.entity.request.KotaRequest;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.service.GCM.GCMRegistrationIntentService;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.service.OneSignal.MyOneSignalNotificationOpenedHandler;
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

import id.zelory.compressor.Compressor;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import okhttp3.MediaType;

/**
 * Implements the permission-result callback for the READ_PHONE_STATE request and the
 * provider-install listener passed to ProviderInstaller.installIfNeededAsync in onCreate.
 */
public class RegistrationNewActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback , ProviderInstaller.ProviderInstallListener{

    /**
     * The only type for which getOutputMediaFile returns a file; any other value makes it return
     * null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Static and assigned in onCreate, because the static getOutputMediaFile reaches the app's
     * external files directory through it. That method must therefore not run before onCreate has
     * stored this.
     */
    public static Context context;
    /**
     * The last file named by getOutputMediaFile; overwritten on each call.
     */
    private static File mediaFile;
    /**
     * Subfolder name under the app-specific external pictures directory, also used as the log tag
     * when that folder can't be created.
     */
    private static final String IMAGE_DIRECTORY_NAME = "GOSIGAP";
    /**
     * Request code of the pre-Android-N camera capture started by mCaptureImage and matched in
     * onActivityResult.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Reset and set by mSubmitForm; the sign-up click reads it right after calling that method.
     */
    boolean allDataFilled = false;
    AlertDialog alertDialogFailed, alertDialogFotoKTP;
    Dialog dialogLoading;
    String url_server, responseString;
    HttpRequest httpRequest;
    /**
     * Filled on the UI thread by the sign-up click before ProcessingRegisterNew starts; uploadFile
     * reads them on its background thread.
     */
    private String strKtp, strNama, strAlamat, strNoHp, strDevId;
    /**
     * Updated by every checkConnection call; the sign-up click checks it just after refreshing it.
     */
    private boolean isConnected = false;
    Handler handler;
    long totalSize = 0;
    /**
     * Request code for the gallery pick in choosePic, matched in onActivityResult.
     */
    private static final int RESULT_LOAD_IMG = 1;
    String gotResponse = "";
    /**
     * Set by getIMEI only once READ_PHONE_STATE is granted; while null it is sent as the text
     * "null", because String.valueOf turns a null reference into that word.
     */
    String imei;
    MarshMallowPermission cameraMarshMallowPermission;
    /**
     * Filled by getGSMCellLocation; an int field keeps its earlier value, 0 at first, whenever
     * that method fails before assigning it.
     */
    int cid, lac, mcc, mnc;
    CellLocation cellLocation;
    GsmCellLocation gsmCellLocation;
    /**
     * Request code of the Android N and later camera capture from takePhoto; it shares the value 0
     * with REQUEST_READ_PHONE_STATE, but the two arrive through different callbacks.
     */
    private static final int ACTIVITY_START_CAMERA_APP = 0;
    String myVersion;
    private static final int REQUEST_READ_PHONE_STATE = 0;
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private boolean isGCMServiceStarted = false;
    private static final int MY_REQUEST_CODE = 1;
    private boolean mRetryProviderInstall;

    static ProgressDialog progressDialog;
    Spinner spinnerKota;
    AlertDialog.Builder alertDialogBuilderFailed, alertDialogBuilderLoading, alertDialogBuilderFotoKTP;
    ArrayAdapter adapter;
    /**
     * Holds the offered cities in the same order as daftarKota, so one spinner position indexes
     * both lists.
     */
    ArrayList<KotaContent> arrayKota;
    /**
     * City id taken from arrayKota when the spinner selection changes; sent as the "kota"
     * parameter.
     */
    String id_Kota;
    AutoCompleteTextView textView;
    /**
     * City names shown by both the autocomplete adapter and the spinner adapter;
     * httpRequestKotaNew appends to it without clearing it first.
     */
    ArrayList<String> daftarKota = new ArrayList<>();
    String latKota, longKota;
    LocationManager locationManager;
    boolean gps_enabled = false;
    private LinearLayout relativeLayoutRegister;
    private EditText inputKTP, inputNama, inputAlamat, inputHandphone, inputHandphoneArea;
    private Button btnSignUp;
    /**
     * Set by the pre-N camera path or by a gallery pick; when it is null, the sign-up check
     * accepts a photo path in UserData.fotoKTPFileName instead.
     */
    private Uri fileUri;
    private ImageView imageFotoKTP, imageFotoKTPPreview;
    /**
     * Receives the PNG bytes of the down-sampled photo in uploadFile; stays empty if that decode
     * or encode throws.
     */
    byte[] imageByte = new byte[0];
    /**
     * Absolute path of the file made by createImageFile; setReducedImageSize decodes the photo
     * from here.
     */
    private String mImageFileLocation = "";
    TextView txtLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers Crashlytics with Fabric before the layout and any other setup runs.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_registration_new);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtToolbar = (TextView)toolbar.findViewById(R.id.txtToolbarTitle);
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        txtToolbar.setText("Registrasi");

        // Stored before any camera path can call getOutputMediaFile, which reads this static
        // field.
        context = this;
        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        // One loading dialog is reused by GetData and ProcessingRegisterNew; each task puts its
        // own message into txtLoading before showing it.
        dialogLoading = new MyLoadingDialog(this,R.layout.dialog_loading);
        txtLoading = (TextView)dialogLoading.findViewById(R.id.txtLoadingMessage);
        textView = (AutoCompleteTextView)findViewById(R.id.autocomplete_country);

        // The async install reports back through onProviderInstalled or onProviderInstallFailed.
        // The synchronous call below then runs on the UI thread, and a TLS 1.2 context is built
        // with default key managers, trust managers and random source. Each exception is only
        // printed, so onCreate goes on whatever the outcome.
        ProviderInstaller.installIfNeededAsync(this,this);

        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null,null,null);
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

        // One second later, OneSignal is asked for its ids. A non-null registration id is copied
        // into UserData and saved in UserPref, where the sign-up click reads it back. Until that
        // happens, submission stops with the server-connection message.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                    @Override
                    public void idsAvailable(String userId, String registrationId) {
                        if (registrationId!=null){
                            UserData.gcmToken = registrationId;
                            UserData.gcmID = registrationId;
                            UserPref.setGCMId(registrationId, getBaseContext());
                        }
                    }
                });
            }
        },1000);

        // Used only by checkGPS.
        locationManager = (LocationManager) getBaseContext().getSystemService(LOCATION_SERVICE);

        //cek jika sudah pernah registrasi, langsung ke menu utama
        if (UserPref.getRegistered(getBaseContext())){
            // A verified user gets the location service and the main screen; an unverified one
            // goes to verification. Both branches call finish, so Back does not return to this
            // form.
            if (UserPref.getVerified(getBaseContext())){
                startService(new Intent(this, MyLocationService.class));
                startActivity(new Intent(this,MainNavigationActivity.class));
                finish();
            }else{
                startActivity(new Intent(this,VerificationActivity.class));
                finish();
            }

        }else {
            // Looked up before checkConnection, because that method and every snackbar on this
            // screen use this layout as the anchor.
            relativeLayoutRegister = (LinearLayout) findViewById(R.id.relativeLayoutRegister);
            checkConnection();
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The IMEI is then filled in by onRequestPermissionsResult if the user grants it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            } else {
                imei = getIMEI(this);
            }

            inputKTP = (EditText) findViewById(R.id.input_ktp);
            inputNama = (EditText) findViewById(R.id.input_nama);
            inputAlamat = (EditText) findViewById(R.id.input_alamat);
            inputHandphoneArea = (EditText) findViewById(R.id.input_phone_area);
            inputHandphone = (EditText) findViewById(R.id.input_phone);
            spinnerKota = (Spinner)findViewById(R.id.spinnerKota);
            TextView txtKesulitan = (TextView)findViewById(R.id.txtKesulitanEmail);
            // Opens an email chooser addressed to the support address from resources, with a
            // subject and a template body for describing the problem.
            txtKesulitan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email_link)});
                    email.putExtra(Intent.EXTRA_SUBJECT, "Kesulitan aplikasi "+getResources().getString(R.string.app_name));
                    email.putExtra(Intent.EXTRA_TEXT, "Menu: (contoh: registrasi)\n"+
                                                        "Kesulitan: (contoh: cara mengisi foto ktp)");

                    //need this to prompts email client only
                    email.setType("message/rfc822");

                    startActivity(Intent.createChooser(email, "Choose an Email client:"));
                }
            });
            btnSignUp = (Button) findViewById(R.id.button_signup);
            imageFotoKTP = (ImageView)findViewById(R.id.imageFotoKTP);
            imageFotoKTPPreview = (ImageView)findViewById(R.id.imageFotoKTPPreview);
            // Loads the city list; the loading dialog stays up until a callback in
            // httpRequestKotaNew dismisses it.
            new GetData().execute();

            imageFotoKTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new chooser dialog is built on each tap; the builder and dialog fields are
                    // reassigned each time so the button handlers can dismiss the current one.
                    alertDialogBuilderFotoKTP = new AlertDialog.Builder(RegistrationNewActivity.this);
                    alertDialogBuilderFotoKTP
                            .setTitle("Pilih Metode Ambil Gambar")
                            .setMessage("Pilih Media Pengambilan?")
                            .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogFotoKTP.dismiss();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                        takePhoto();
                                    }else {
                                        mCaptureImage();
                                    }
                                }
                            })
                            .setNegativeButton("Galery", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogFotoKTP.dismiss();
                                    choosePic();
                                }
                            });
                    alertDialogFotoKTP = alertDialogBuilderFotoKTP.create();
                    alertDialogFotoKTP.show();
                }
            });

            // Order of checks: connection, non-empty fields, photo present, identity number not
            // starting with 0, token present. Only if all pass are the phone number and cell data
            // prepared and the upload started.
            btnSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkConnection();
                    if (isConnected) {
                        mSubmitForm(v);
                        if (allDataFilled) {
                            strKtp = inputKTP.getText().toString();
                            // A photo counts as present if either a URI is set or UserData already
                            // holds a file name. The Android N and later camera path fills only
                            // the UserData name, in setReducedImageSize.
                            if (fileUri == null && UserData.fotoKTPFileName==null){
                                MySnackBar.show(relativeLayoutRegister, "Harap masukkan foto KTP anda");
                            }else {
                                // mSubmitForm already rejected a blank field, so charAt(0) has a
                                // character to read; a number starting with "0" is refused.
                                if (String.valueOf(strKtp.charAt(0)).equals("0")){
                                    MySnackBar.show(relativeLayoutRegister, "Nomor KTP anda tidak valid. Silahkan cek kembali.");
                                }else {
                                    strNama = inputNama.getText().toString();
                                    strAlamat = inputAlamat.getText().toString();
                                    // Reloaded from UserPref so a registration id saved later by
                                    // the OneSignal callback in onCreate is picked up here.
                                    UserData.gcmID = UserPref.getGcmId(getBaseContext());
                                    UserData.gcmToken = UserPref.getGcmId(getBaseContext());
                                    if (UserData.gcmID != null) {
                                        myVersion = Build.VERSION.RELEASE;
                                        String nohp = inputHandphone.getText().toString();
                                        // A leading 0 is dropped and the area code is prefixed
                                        // with "+"; for example, area "12" and number "0345" give
                                        // "+12345". charAt(0) is safe because mValidasi rejected
                                        // an empty phone field.
                                        if (Character.toString(nohp.charAt(0)).equals("0")) {
                                            nohp = nohp.substring(1);
                                        }
                                        strNoHp = "+" + inputHandphoneArea.getText().toString() + nohp;
                                        // Cell data is read just before the task starts, so
                                        // uploadFile sends the current operator and cell values.
                                        getGSMCellLocation();
                                        new ProcessingRegisterNew().execute();
                                    } else {
                                        MySnackBar.show(relativeLayoutRegister, "Gagal terkoneksi ke server. Silahkan coba lagi beberapa saat");
                                    }
                                }
                            }
                        } else {
                            MySnackBar.show(relativeLayoutRegister, "Silahkan lengkapi semua data diri anda secara benar.");
                        }
                    } else {
                        MySnackBar.show(relativeLayoutRegister, "Koneksi data tidak aktif. Harap aktifkan data koneksi hp anda");
                    }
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
        // The skip item opens the main screen without registering and closes this one; other items
        // go to the superclass.
        if (item.getItemId() == R.id.menu_skip){
            startActivity(new Intent(this,MainNavigationActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the connection on each return to the screen and shows the offline snackbar when
        // no network is active.
        checkConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks the identity number, name, address and phone fields in that order and stops at the
     * first empty one, so only one message shows. allDataFilled ends true only when all four are
     * non-blank; the area code and city are not checked here.
     */
    private void mSubmitForm(View v){
        allDataFilled = false;
        if (!mValidasi(inputKTP, R.string.err_msg_ktp,v)){
            return;
        }else if (!mValidasi(inputNama, R.string.err_msg_name,v)){
            return;
        }else if (!mValidasi(inputAlamat, R.string.err_msg_address,v)){
            return;
        }else if (!mValidasi(inputHandphone, R.string.err_msg_phone,v)){
            return;
        }
        allDataFilled = true;
    }

    /**
     * Text made only of whitespace counts as empty; the field gets focus and the message string is
     * shown in a snackbar anchored on v.
     */
    private boolean mValidasi(EditText editText, int stringId,View v){
        if (editText.getText().toString().trim().isEmpty()){
            requestFocus(editText);
            MySnackBar.show(v,getString(stringId));
            return false;
        }
        return true;
    }

    /**
     * True only on API level 23 exactly, not on later versions.
     */
    private boolean checksdk(){
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M){
            return true;
        }
        return false;
    }

    /**
     * Registers one receiver for both GCM result actions. It needs mRegistrationBroadcastReceiver
     * to have been created by startGCMService first.
     */
    void registerGCMReceiver(){
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));
    }

    /**
     * Builds the receiver for the GCM result broadcasts, then checks Google Play services.
     * GCMRegistrationIntentService starts and isGCMServiceStarted becomes true only when the check
     * returns SUCCESS. A user-recoverable error shows a toast and a system notification; any other
     * error shows a toast.
     */
    void startGCMService(){
        try{

            // GCM registration result receiver
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, final Intent intent) {

                    // Every exception inside onReceive, including one from a null action, is
                    // caught and ignored.
                    try{
                        if (intent.getAction().equals("RegistrationSuccess")){
                            Log.e("Reg GCM Success","GCM Token: "+UserData.gcmToken);
                        }else if (intent.getAction().equals("RegistrationError")){
                            MySnackBar.show(relativeLayoutRegister,"Koneksi data tidak aktif. Harap aktifkan data koneksi hp anda");
                            Log.e("Reg GCM Error","GCM Token: can't get token");
                        }
                    }catch (Exception e){}
                }
            };

            // Check status of Google play service in device
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
            if (ConnectionResult.SUCCESS != resultCode) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    Toast.makeText(this.getApplicationContext(), "Google Play Service is not available", Toast.LENGTH_LONG).show();
                    Log.e("GPLAY","not available");
                    GooglePlayServicesUtil.showErrorNotification(resultCode, this.getApplicationContext());
                } else {
                    Log.e("GPLAY","not available");
                    Toast.makeText(this.getApplicationContext(), "This device doesn't support Google Play Service", Toast.LENGTH_LONG).show();
                }
            } else {
                isGCMServiceStarted = true;
                //starting gcm service
                Intent intent = new Intent(this, GCMRegistrationIntentService.class);
                startService(intent);
            }
        }catch (Exception e){
            Log.e("Reg startGCMService","Error: "+e.getMessage().toString());
        }

    }

    /**
     * Initialises OneSignal with the app's handler for opened notifications; the registration id
     * itself is read in onCreate through idsAvailable.
     */
    void startGCMOneSignalService(){
        Log.e("OneSignal","Start GCM OneSignal Service");
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyOneSignalNotificationOpenedHandler(this,getApplicationContext()))
                .init();
    }


    /**
     * Counts as online when an active network exists and is connected or connecting. isConnected
     * is overwritten on each call, and the snackbar appears only when offline.
     */
    private void checkConnection(){
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnectedBool = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnectedBool){
            isConnected = false;
            MySnackBar.show(relativeLayoutRegister,"Koneksi data tidak aktif, atau jaringan internet handphone anda sedang bermasalah");
        }else{
            isConnected = true;
        }
    }


    private void mCaptureImage() {
        // Only on API 23, the camera permission is requested. The request is asynchronous, and the
        // capture intent below is sent in the same call.
        if (checksdk()){
            cameraMarshMallowPermission = new MarshMallowPermission(this);
            cameraMarshMallowPermission.requestPermissionForCamera();

        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // getOutputMediaFile also writes UserData.fotoKTPFileName and fotoKTPFile. The path is
        // saved in UserPref so mPreviewCapturedImage can still find it when fileUri is null.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        UserPref.setKTPPhotoPicture(fileUri.getPath(), getBaseContext());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Creates a temporary JPEG in the public pictures directory, shares it through FileProvider
     * and starts the camera with request code 0. If creating the file fails, it returns without
     * starting the camera; the path was saved in mImageFileLocation by createImageFile.
     */
    public void takePhoto() {
            Intent callCameraApplicationIntent = new Intent();
            callCameraApplicationIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile == null) {
                return;
            }
            // FileProvider.getUriForFile needs this authority to match a provider the app
            // declares; it is the package name plus ".fileprovider".
            String authorities = this.getApplicationContext().getPackageName() + ".fileprovider";

            Uri imageUri = FileProvider.getUriForFile(RegistrationNewActivity.this,
                    authorities,
                    photoFile);
            callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(callCameraApplicationIntent, ACTIVITY_START_CAMERA_APP);

    }

    /**
     * File.createTempFile puts random characters between the "IMAGE_<timestamp>_" prefix and
     * ".jpg", so two calls in the same second still get different files.
     */
    File createImageFile() throws IOException {

        // No Locale is passed, so the digits follow the device's default locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String mImageFileName = "IMAGE_" + timeStamp + "_";
        File mFileDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File mTempFile = File.createTempFile(mImageFileName, ".jpg", mFileDirectory);
        mImageFileLocation = mTempFile.getAbsolutePath();
        return mTempFile;
    }

    /**
     * Decodes only the bounds first, then uses the smaller whole-number ratio of photo size to
     * preview size as inSampleSize. For example, 4000x3000 into a 500x400 view gives min(8, 7) =
     * 7; BitmapFactory rounds that down to the power of two 4 and decodes about 1000x750. The
     * preview must already be laid out for its size to be known.
     */
    void setReducedImageSize() {
        // Get the dimensions of the View
        int targetImageViewWidth = imageFotoKTPPreview.getWidth();
        int targetImageViewHeight = imageFotoKTPPreview.getHeight();
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageFileLocation, bmOptions);

        // Read the dimensions of the image

        int cameraImageWidth = bmOptions.outWidth;
        int cameraImageHeight = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(cameraImageWidth / targetImageViewWidth,
                cameraImageHeight / targetImageViewHeight);

        // Set bitmap options to scale the image decode target

        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inJustDecodeBounds = false;
        // Only a successful capture reaches here, so UserData points at the new photo only after
        // the camera returned RESULT_OK; the sign-up check and uploadFile read it from there.
        UserData.fotoKTPFileName=mImageFileLocation;

        UserData.fotoKTPFile=new File(mImageFileLocation);
        // Decode the JPEG file into a Bitmap
        Bitmap photoReducedSizeBitmp = BitmapFactory.decodeFile(mImageFileLocation,
                bmOptions);

        // Associate the Bitmap to the ImageView
        imageFotoKTPPreview.setImageBitmap(photoReducedSizeBitmp);
    }

    /**
     * Opens the media-store image picker; onActivityResult handles the result under
     * RESULT_LOAD_IMG.
     */
    private void choosePic() {

        Intent galleryIntent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed Android N and later capture matches none of the branches, so
        // nothing changes and UserData keeps any earlier photo.
        if (requestCode == ACTIVITY_START_CAMERA_APP && resultCode == RESULT_OK) {
            setReducedImageSize();
        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            if (resultCode == RESULT_OK){
                // successfully captured the image
                // display it in image view
                mPreviewCapturedImage();
            }else if (resultCode == RESULT_CANCELED){
                // user cancelled Image capture: the file named before it holds no photo, so the
                // sign-up check must not count it
                fileUri = null;
                UserData.fotoKTPFileName = null;
                Toast.makeText(getApplicationContext(),
                        "Batal mengambil gambar", Toast.LENGTH_SHORT)
                        .show();
            }else {
                // failed to capture image
                fileUri = null;
                UserData.fotoKTPFileName = null;
                Toast.makeText(getApplicationContext(),
                        "Gagal mengambil gambar", Toast.LENGTH_SHORT)
                        .show();
            }

        }else if (requestCode == RESULT_LOAD_IMG){

            // The picked item's file path is read from the media store's DATA column. fileUri is
            // parsed from that bare path, so its getPath gives the same path back for decoding.
            if (resultCode == RESULT_OK){
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();

                fileUri = Uri.parse(filePath);
                try {
                    BitmapFactory.Options option=new BitmapFactory.Options();
                    // Decoding at 1/8 per side keeps the preview small; a 4000x3000 photo becomes
                    // 500x375.
                    option.inSampleSize=8;
                    final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), option);
                    imageFotoKTPPreview.setImageBitmap(bitmap); // display the image selected
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                // Both UserData fields now name the picked file; uploadFile compresses and sends
                // it.
                UserData.fotoKTPFileName=filePath;
                UserData.fotoKTPFile = new File(filePath);
            }else if (resultCode == RESULT_CANCELED){
                // user cancelled choosing image
                Toast.makeText(getApplicationContext(),
                        "User canceled choose image", Toast.LENGTH_SHORT)
                        .show();
            }else {
                // failed to choose image
                Toast.makeText(getApplicationContext(),
                        "Sorry! failed to choose image", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    /**
     * Decodes the full image from a content URI into the preview; the toast appears only when the
     * stream can't be opened.
     */
    public void getImage(Uri uri) {
        try {
            InputStream imageStream = getContentResolver().openInputStream(uri);
            Bitmap chosenImage = BitmapFactory.decodeStream(imageStream);
            imageFotoKTPPreview.setImageBitmap(chosenImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to open image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image file
     */
    private static File getOutputMediaFile(int type) {

        // Builds "<app external pictures>/GOSIGAP/IMG_KTP_<yyyyMMdd_HHmmss>.jpg". It returns null
        // if the folder can't be created or the type isn't MEDIA_TYPE_IMAGE. Two calls within the
        // same second produce the same name.
        File mediaStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_KTP_" + timeStamp + ".jpg");
            // Besides returning the file, this writes the same path into UserData, so the sign-up
            // check sees a photo name before the camera has even returned.
            UserData.fotoKTPFileName=mediaStorageDir.getPath() + File.separator
                    + "IMG_KTP_" + timeStamp + ".jpg";
            UserData.fotoKTPFile=mediaFile;
        } else {
            return null;
        }

        return mediaFile;
    }

    private void mPreviewCapturedImage() {
        //posisi ini jika uri file null
        if (fileUri==null){
            Log.e("Register","File uri ketika null :"+UserData.fotoKTPFileName);
            // UserPref holds the path saved by mCaptureImage; the current UserData name is passed
            // along as the second argument.
            UserData.fotoKTPFileName = UserPref.getKTPPhotoPicture(getBaseContext(),UserData.fotoKTPFileName);
            try {
                BitmapFactory.Options option=new BitmapFactory.Options();
                option.inSampleSize=8;
                final Bitmap bitmap = BitmapFactory.decodeFile(UserData.fotoKTPFileName, option);
                imageFotoKTPPreview.setImageBitmap(bitmap); // display the image selected
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }else {
            Log.e("Register","File uri :"+fileUri.getPath());
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 8;
                final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), option);
                imageFotoKTPPreview.setImageBitmap(bitmap); // display the image selected
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No action is taken once the security provider is up to date.
     */
    @Override
    public void onProviderInstalled() {
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        // A recoverable error shows Google Play services' own dialog; cancelling it, or an
        // unrecoverable error, leads to onProviderInstallerNotAvailable, which takes no action.
        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            GooglePlayServicesUtil.showErrorDialogFragment(errorCode, this, ERROR_DIALOG_REQUEST_CODE,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onProviderInstallerNotAvailable();
                        }
                    });
        } else {
            onProviderInstallerNotAvailable();
        }
    }

    private void onProviderInstallerNotAvailable() {
    }

    /**
     * Runs the registration upload. onPreExecute shows the shared loading dialog, doInBackground
     * returns the server's text from uploadFile, and onPostExecute parses it to decide between
     * verification and an error message.
     */
    private class ProcessingRegisterNew extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Memproses Register. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // updating progress bar value
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * First down-samples the photo 1/8 per side and encodes it as PNG into imageByte, ignoring
         * any failure. Then Compressor writes a JPEG of at most 1000x1000 at quality 50 into the
         * public pictures directory and replaces UserData.fotoKTPFile with it; that compressed
         * file is what goes out as foto_ktp.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            //mengambil gambar
            try{
                BitmapFactory.Options option=new BitmapFactory.Options();
                option.inSampleSize=8;
                Bitmap original = BitmapFactory.decodeFile(UserData.fotoKTPFileName,option);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                original.compress(Bitmap.CompressFormat.PNG, 80, out);
                imageByte = out.toByteArray();
            }catch (Exception e){

            }

                UserData.fotoKTPFile = new Compressor.Builder(RegistrationNewActivity.this)
                        .setMaxWidth(1000)
                        .setMaxHeight(1000)
                        .setQuality(50)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .build()
                        .compressToFile(UserData.fotoKTPFile);


            // The endpoint is the shared server URL with "/index.php/api/Register" appended.
            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/Register";
            // String.valueOf turns any null field into the text "null" rather than leaving the
            // parameter out.
            ArrayList<Param> parameter = new ArrayList<Param>();
            try {
                parameter.add(new Param("no_ktp", String.valueOf(strKtp)));
                parameter.add(new Param("nama", String.valueOf(strNama)));
                parameter.add(new Param("alamat", String.valueOf(strAlamat)));
                parameter.add(new Param("nohp", String.valueOf(strNoHp)));
                parameter.add(new Param("kota", String.valueOf(id_Kota)));
                parameter.add(new Param("imei", String.valueOf(imei)));
                parameter.add(new Param("android_version", String.valueOf(myVersion)));
                parameter.add(new Param("device_name", String.valueOf(getDeviceName())));
                parameter.add(new Param("gcm_id", String.valueOf(UserData.gcmToken)));
                parameter.add(new Param("foto_ktp", UserData.fotoKTPFile));
                parameter.add(new Param("nama_aplikasi", getResources().getString(R.string.app_name)));
                // mnc is an int, so its text is never "null" and mcc and mnc go out on every
                // request. They are 0 if getGSMCellLocation never assigned them.
                if (!String.valueOf(mnc).equals("null")){
                    parameter.add(new Param("mnc", mnc));
                    parameter.add(new Param("mcc", mcc));
                }
                // gsmCellLocation's text is "null" only when it is null, so cid and lac are sent
                // only after getGSMCellLocation got a GSM cell location.
                if (!String.valueOf(gsmCellLocation).equals("null")) {
                    parameter.add(new Param("cid", cid));
                    parameter.add(new Param("lac", lac));
                }
            } catch (Exception e) {

            }

            responseString = "";
            // onFinish only stores the response text. uploadFile returns whatever responseString
            // holds when execute() returns, and it was reset to "" just before.
            httpRequest = new HttpRequest<String>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object result) {
                    responseString = result.toString();
                }

                @Override
                public void onError(String message) {
                    // The failure dialog is built on the UI thread. It can't be cancelled, so the
                    // user must either retry or leave.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilderFailed
                                    .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retrying rereads cell data and starts a fresh task,
                                            // because an AsyncTask instance can run only once.
                                            alertDialogFailed.dismiss();
                                            getGSMCellLocation();
                                            new ProcessingRegisterNew().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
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
            httpRequest.addParameterListParam(parameter);
            httpRequest.execute();
            return responseString;
        }

        /**
         * An exception from an empty or non-JSON result, or from a city lookup, falls to the catch
         * and shows error #004. A false response shows the server's own message instead.
         */
        @Override
        protected void onPostExecute(String result) {
            dialogLoading.dismiss();
            try {
                Gson gson = new Gson();
                final JSONBiasaRequest registrationRequest = gson.fromJson(result, JSONBiasaRequest.class);
                if (registrationRequest.getResponse()) {
                    // The city name comes from arrayKota at the spinner's position, which matches
                    // the order of daftarKota and therefore the spinner's adapter.
                    UserPref.setRegistered(getBaseContext(),true, strKtp, UserData.gcmID, UserData.gcmToken, strNama, strNoHp, String.valueOf(id_Kota), arrayKota.get(spinnerKota.getSelectedItemPosition()).getNama(), strAlamat, imei, latKota, longKota);
                    Intent intent = new Intent(RegistrationNewActivity.this, VerificationActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this at
                    // once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(relativeLayoutRegister, registrationRequest.getMessage());
                        }
                    });
                }
            } catch (Exception e) {
                MySnackBar.show(relativeLayoutRegister, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }
            super.onPostExecute(result);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // An empty result array counts as denied, leaving imei null.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imei = getIMEI(this);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Reads the device id through TelephonyManager; onCreate and onRequestPermissionsResult call
     * it only once READ_PHONE_STATE is granted.
     */
    public String getIMEI(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * GETs the server's "/index.php/api/kota" list. It is called from GetData.doInBackground, so
     * the request starts off the UI thread, and both callbacks dismiss the loading dialog that
     * GetData showed.
     */
    public void httpRequestKotaNew(){
        url_server = UserHttp.server_url;
        url_server = url_server+"/index.php/api/kota";
        httpRequest = new HttpRequest<String>(true, url_server, RequesMode.Get, new RequestListener() {
            @Override
            public void onFinish(Object result) {
                dialogLoading.dismiss();
                try{
                    final String responseData = result.toString();
                    Gson gson = new Gson();
                    final KotaRequest kotaRequest = gson.fromJson(responseData,KotaRequest.class);
                    // Nothing is filled and no adapter is set when getSuccess is false; the dialog
                    // was already dismissed.
                    if (kotaRequest.getSuccess()){
                        // arrayKota holds the offered cities in the order of daftarKota, so a
                        // position in the spinner indexes both.
                        arrayKota = new ArrayList<KotaContent>();
                        for (int a = 0; a < kotaRequest.getKotaContent().size(); a++){
                            String nama_kota = kotaRequest.getKotaContent().get(a).getNama();
                            // Only cities whose names contain one of these three words are
                            // offered.
                            if (nama_kota.contains("Bangka")||nama_kota.contains("Belitung")||nama_kota.contains("Pangkalpinang")) {
                                daftarKota.add(kotaRequest.getKotaContent().get(a).getNama());
                                arrayKota.add(kotaRequest.getKotaContent().get(a));
                            }
                        }
                        // Adapters and listeners are set inside runOnUiThread, because views may
                        // only be changed on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegistrationNewActivity.this,android.R.layout.simple_list_item_1,daftarKota);
                                textView.setAdapter(adapter);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textView.showDropDown();
                                    }
                                });
                                textView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The autocomplete's position refers to its filtered
                                        // suggestion list, so the chosen name is looked up in
                                        // daftarKota. For example, "Belitung" may be suggestion 0
                                        // but index 2 in the full list. Setting the spinner then
                                        // fires its listener, which updates id_Kota.
                                        spinnerKota.setSelection(daftarKota.indexOf(parent.getItemAtPosition(position)));
                                    }
                                });

                                // The spinner shows the same daftarKota list, so its positions
                                // index arrayKota directly.
                                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(RegistrationNewActivity.this, android.R.layout.simple_spinner_dropdown_item, daftarKota);
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerKota.setAdapter(spinnerAdapter);
                                spinnerKota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // The spinner reports its first item as selected once the
                                        // adapter is set, so id_Kota is filled even if the user
                                        // never touches it.
                                        id_Kota = arrayKota.get(position).getId();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                            }
                        });
                    }
                }catch (Exception e){
                    // A parse failure, or any exception while filling the lists, shows error #003
                    // instead of the list.
                    MySnackBar.show(relativeLayoutRegister, "Gagal terhubung ke server. Silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String message) {
                // Marks the failure in gotResponse, then shows the retry dialog on the UI thread.
                gotResponse = "HTTP Request Failure";
                dialogLoading.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderFailed
                                .setTitle( getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.cancel();
                                        // Retrying runs a new GetData, which shows the loading
                                        // dialog again and repeats the request.
                                        new GetData().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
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
        httpRequest.execute();
    }

    /**
     * Shows the loading dialog, then calls httpRequestKotaNew in the background. It has no
     * onPostExecute, so the dialog is closed by the request's callbacks.
     */
    private class GetData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            httpRequestKotaNew();
            return null;
        }
    }

    /**
     * With GPS off it asks the user to open location settings; with GPS on it starts
     * MyLocationService. Any exception is ignored.
     */
    private void checkGPS() {
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps_enabled) {
                showSettingsAlert(getBaseContext(),"Location");
            }else
            {
                startService(new Intent(this,MyLocationService.class));
            }
        }catch (Exception e){}
    }

    public void showSettingsAlert(Context context,String setting) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RegistrationNewActivity.this);

        Intent intent;

        // "Location" opens the system location settings; any other value opens the phone app's
        // network settings screen by class name.
        if (setting.equals("Location")){
            alertDialog.setTitle(getResources().getString(R.string.dialog_gps_title));
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            alertDialog.setMessage(getResources().getString(R.string.dialog_gps_message));
        }else{
            alertDialog.setTitle("Network Disabled");
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
            // Setting Dialog Message
            alertDialog.setMessage("Network data is not enabled. Please set it active on setting menu.");
        }

        // On pressing Settings button
        final Intent finalIntent = intent;
        // The only button opens the chosen settings screen; with setCancelable(false), Back can't
        // dismiss the dialog.
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                startActivity(finalIntent);
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * When the model already starts with the manufacturer, only the model is used; for example,
     * "Acme" with "Acme X1" gives "Acme X1", while "acme" with "X1" gives "Acme X1". startsWith is
     * case-sensitive.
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


    /**
     * Null or empty input comes back unchanged. Otherwise the first letter after the start or
     * after whitespace is uppercased and the rest is kept. For example, "lge nexus" gives "Lge
     * Nexus", and "1abc" gives "1Abc", because the flag stays on until a letter appears.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            // The uppercased letter is appended in place of the original, and continue skips the
            // append below.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    /**
     * Any exception, such as from an empty operator string or a cell location that isn't a GSM
     * one, is swallowed, and the fields keep their earlier values.
     */
    void getGSMCellLocation(){
        try {
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            String operator = telephonyManager.getNetworkOperator();
            // The first three digits of the operator code become mcc and the rest mnc; for
            // example, "12345" gives 123 and 45.
            mcc = Integer.parseInt(operator.substring(0, 3));
            mnc = Integer.parseInt(operator.substring(3));

            cellLocation = telephonyManager.getCellLocation();

            Log.e("cell location",String.valueOf(cellLocation));
            Log.e("operator",String.valueOf(operator));
            Log.e("mcc",String.valueOf(mcc));
            Log.e("mnc",String.valueOf(mnc));
            Log.e("get phone type",String.valueOf(telephonyManager.getPhoneType()));
            // On a phone whose cell location isn't a GsmCellLocation, this cast throws
            // ClassCastException, which ends the method before cid and lac are read.
            gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
            Log.e("gsmCellLocation",String.valueOf(gsmCellLocation));
            // cid and lac are read only when a GSM cell location came back; uploadFile uses the
            // same null test to decide whether to send them.
            if (!String.valueOf(gsmCellLocation).equals("null")){
                cid = gsmCellLocation.getCid();
                lac = gsmCellLocation.getLac();
                Log.e("cid",String.valueOf(gsmCellLocation.getCid()));
                Log.e("lac",String.valueOf(gsmCellLocation.getLac()));
                Log.e("psc",String.valueOf(gsmCellLocation.getPsc()));
            }
        }catch (Exception e){

        }

    }
}
