/*
 * Runs the registration screen: a user who is already registered is sent straight on, and anyone
 * else fills in a form that is posted to the server with a photo and device details. onCreate
 * either forwards a registered user to MainNavigationActivity or VerificationActivity, or builds
 * the form, asks for the phone-state permission and starts GetData to load the city list into
 * daftarKota and arrayKota. The photo comes from the camera or the gallery through
 * onActivityResult, which leaves its path in UserData.fotoKTPFileName and UserData.fotoKTPFile.
 * The sign-up button validates the form, builds the phone number, reads cell data and runs
 * ProcessingRegisterNew. A successful response is saved through UserPref.setRegistered before
 * VerificationActivity opens. The photo, the token and the shared progress dialog pass between
 * these steps through static fields.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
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
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import id.zelory.compressor.Compressor;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;

/**
 * Implements the permission callback so that the answer to the READ_PHONE_STATE request arrives in
 * onRequestPermissionsResult, where the IMEI is then read.
 */
public class RegistrationActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private RelativeLayout relativeLayoutRegister;

    /**
     * The form fields. inputHandphoneArea and inputHandphone are joined into a single "+"-prefixed
     * number in strNoHp when the sign-up button is clicked.
     */
    private EditText inputKTP, inputNama, inputHandphoneArea, inputHandphone, inputAlamat;
    private Button btnSignUp;

    private ImageView imageFotoKTP; //Preview capture image

    /**
     * Copied from the form in the sign-up click handler just before ProcessingRegisterNew starts,
     * because the background task reads these fields and not the views.
     */
    private String strKtp, strNama, strAlamat, strNoHp, strDevId;
    /**
     * Cleared at the start of mSubmitForm and set to true only when every required field is
     * non-blank. The click handler reads it straight after that call.
     */
    boolean allDataFilled = false;
    /**
     * Written by every checkConnection call. The sign-up click calls checkConnection first so that
     * this value is current when it is read.
     */
    private boolean isConnected = false;

    // Activity Request Code
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * The camera request code shares the value 0 with REQUEST_READ_PHONE_STATE. That causes no
     * clash, because one comes back through onActivityResult and the other through
     * onRequestPermissionsResult.
     */
    private static final int ACTIVITY_START_CAMERA_APP = 0;

    //Activity Result
    private static final int MY_REQUEST_CODE = 1;

    // Progress dialog
    static ProgressDialog progressDialog;

    // directory name for KTP images captured
    private static final String IMAGE_DIRECTORY_NAME = "GOSIGAP";

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    // camera capture
    private Uri fileUri;
    /**
     * Created only on API 23 exactly, inside mCaptureImage, to ask for the camera permission
     * before the capture intent starts.
     */
    MarshMallowPermission cameraMarshMallowPermission;
    /**
     * The absolute path of the file made by createImageFile. setReducedImageSize reads it after
     * the camera returns.
     */
    private String mImageFileLocation = "";

    // indexes of spinner kota
    Spinner spinnerKota;

    // GPS
    LocationManager locationManager;
    /**
     * Passed as the last two arguments to UserPref.setRegistered when registration succeeds.
     */
    String latKota, longKota;

    /**
     * Written by checkGPS from the GPS provider state. False sends the user to the location
     * settings dialog.
     */
    boolean gps_enabled = false;

    long totalSize = 0;

    /**
     * Cleared before each registration post and filled by the request listener's onFinish.
     * uploadFile returns whatever it holds once httpRequest.execute() returns, and onPostExecute
     * parses that value.
     */
    String responseString;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Set to true only when Google Play services report SUCCESS and the registration intent
     * service is started.
     */
    private boolean isGCMServiceStarted = false;

    // permission request
    private static final int REQUEST_READ_PHONE_STATE = 0;
    /**
     * The request code for the gallery pick. onActivityResult branches on it to read the chosen
     * image's file path.
     */
    private static final int RESULT_LOAD_IMG = 1;

    // http request
    HttpRequest httpRequest;
    /**
     * Rebuilt from UserHttp.server_url before each request and then given one path suffix, so
     * suffixes from earlier requests never pile up.
     */
    String url_server;

    /**
     * Static so that the static getOutputMediaFile can call getExternalFilesDir. It is set in
     * onCreate, before any camera capture can start.
     */
    public static Context context;
    ArrayAdapter adapter;
    ArrayList<KotaContent> arrayKota;
    /**
     * The city names, kept in the same order as arrayKota. Spinner position n in onItemSelected
     * maps to arrayKota.get(n), so both lists must always be added to together.
     */
    ArrayList<String> daftarKota = new ArrayList<>();

    // activity handler
    Handler handler;

    /**
     * Set to a failure marker when the city-list request reports an error.
     */
    String gotResponse = "";

    /**
     * The failure dialog is rebuilt on each server error from alertDialogBuilderFailed, which
     * onCreate creates. Its buttons use alertDialogFailed to close it.
     */
    AlertDialog alertDialogFailed;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog.Builder alertDialogBuilderFotoKTP;
    AlertDialog alertDialogFotoKTP;

    // cell location
    CellLocation cellLocation;
    /**
     * Filled by getGSMCellLocation. If the read fails part way, the values already set are kept
     * and the rest stay at their previous values, 0 on the first attempt.
     */
    GsmCellLocation gsmCellLocation;
    int mcc;
    int mnc;
    int cid;
    int lac;

    // get imei
    String imei;
    /**
     * Holds the PNG bytes of the downsampled photo that uploadFile builds before the file itself
     * is compressed.
     */
    byte[] imageByte = new byte[0];

    // get kota id
    String id_Kota;
    /**
     * id_Kota is set each time a spinner item is selected. myVersion is the Android release string
     * read on sign-up.
     */
    String myVersion;

    /**
     * Chooses the route on launch. A registered and verified user goes to the main screen with the
     * location service started. A registered but unverified user goes to verification. Anyone else
     * gets the form with its listeners and the city request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts crash reporting before the layout is inflated, so failures during setup are
        // recorded too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_registration);

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        txtToolbar.setText("Registrasi");

        context = this;
        handler = new Handler();
        // Waits 1000 ms and then asks OneSignal for the ids. A non-null registration id is stored
        // both in UserData and in preferences, and the sign-up click later reads it back from
        // preferences.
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

        // get location manager object
        locationManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);

        // check if app has been registered
        if (UserPref.getRegistered(getBaseContext())) {
            // check if users has been verified
            // ->true, redirect to mainactivity
            if (UserPref.getVerified(getBaseContext())) {
                // check for location updates
                startService(new Intent(RegistrationActivity.this, MyLocationService.class));

                // redirect to main activity
                startActivity(new Intent(RegistrationActivity.this, MainNavigationActivity.class));
                // Finishes this activity so that Back from the next screen does not return to the
                // form.
                finish();

            } else {
                // A device that is registered but not yet verified resumes at the verification
                // step.
                startActivity(new Intent(RegistrationActivity.this, VerificationActivity.class));
                finish();
            }

        } else {
            // Assigned only in this branch. Every snackbar in this class anchors to it, so it must
            // be set before the checkConnection call just below.
            relativeLayoutRegister = (RelativeLayout) findViewById(R.id.relativeLayoutRegister);

            // check internet connection
            checkConnection();

            //get IMEI first
            // permission for getting imei
            int permissionCheck = ContextCompat.checkSelfPermission(RegistrationActivity.this, Manifest.permission.READ_PHONE_STATE);
            // Without the permission, the request runs asynchronously and imei stays null until
            // onRequestPermissionsResult reads it after a grant. With the permission, the IMEI is
            // read right away.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);


            } else {
                imei = getIMEI(this);
            }

            // sesuaikan dengan user input yg dibutuhkan
            inputKTP = (EditText) findViewById(R.id.input_ktp);
            inputNama = (EditText) findViewById(R.id.input_nama);
            inputAlamat = (EditText) findViewById(R.id.input_alamat);
            inputHandphoneArea = (EditText) findViewById(R.id.input_phone_area);
            inputHandphone = (EditText) findViewById(R.id.input_phone);
            spinnerKota = (Spinner) findViewById(R.id.spinnerKota);

            // Get a reference to the AutoCompleteTextView in the layout
            AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.autocomplete_country);
            // Create the adapter and set it to the AutoCompleteTextView
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, daftarKota);
            // The adapter holds the daftarKota list that GetData fills later, so suggestions come
            // from the same city names as the spinner.
            textView.setAdapter(adapter);

            // email
            TextView txtKesulitan = (TextView) findViewById(R.id.txtKesulitanEmail);
            // Opens the user's email app with the support address, subject and a template body, so
            // the user can report trouble with the form.
            txtKesulitan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email_link)});

                    email.putExtra(Intent.EXTRA_SUBJECT, "Kesulitan aplikasi " + getResources().getString(R.string.app_name));
                    email.putExtra(Intent.EXTRA_TEXT, "Menu: (contoh: registrasi)"
                    + "\nKesulitan: (contoh: cara mengisi foto ktp)");

                    //need this to prompts email client only
                    email.setType("message/rfc822");

                    // The chooser lets the user pick among the apps that handle the message/rfc822
                    // type set above.
                    startActivity(Intent.createChooser(email, "Choose an Email client:"));
                }
            });

            // tombol
            btnSignUp = (Button) findViewById(R.id.button_signup);

            // set fotoKTP, camera capture image
            imageFotoKTP = (ImageView) findViewById(R.id.imageFotoKTP);

            // get kota data
            new GetData().execute();

            // -------------------- Button Button Onclick Listener ---------------------------
            imageFotoKTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh dialog is built on each tap. The positive button captures a photo
                    // with the camera and the negative button picks one from the gallery, and each
                    // dismisses the dialog through alertDialogFotoKTP first.
                    alertDialogBuilderFotoKTP = new AlertDialog.Builder(RegistrationActivity.this);
                    alertDialogBuilderFotoKTP.setTitle("Pilih Metode Ambil Gambar")
                            .setMessage("Pilih Media Pengambilan?")
                            .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogFotoKTP.dismiss();

                                    // From API 24 on, the camera is given a FileProvider content
                                    // URI through takePhoto. Older versions get a plain file URI
                                    // through mCaptureImage. The two paths finish in different
                                    // onActivityResult branches.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        takePhoto();

                                    } else {
                                        // file uri based capture for older SDK versions
                                        mCaptureImage();
                                    }
                                }
                            })
                            .setNegativeButton("Galery", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogFotoKTP.dismiss();
                                    // opsi galeri
                                    choosePic();
                                }
                            });
                    alertDialogFotoKTP = alertDialogBuilderFotoKTP.create();
                    alertDialogFotoKTP.show();
                }
            });

            // The checks run in order: connection, non-blank fields, photo present, first digit of
            // the number, stored push token. Only when all pass are the phone number and cell data
            // built and the registration task started.
            btnSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkConnection();
                    if (isConnected == true) {
                        mSubmitForm(v); // validasi form
                        if (allDataFilled == true) { // bila data sudah diisi
                            strKtp = inputKTP.getText().toString(); // get text from edit text
                            // A photo counts as present if either a capture or gallery URI exists
                            // or a file name is recorded. A cancelled or failed capture clears
                            // both.
                            if (fileUri == null && UserData.fotoKTPFileName == null) {
                                MySnackBar.show(relativeLayoutRegister, "Harap masukkan foto KTP anda");

                            } else if (String.valueOf(strKtp.charAt(0)).equals("0")) {
                                // Reached when the first character of the number is '0'. charAt(0)
                                // cannot fail here, because mSubmitForm has already rejected a
                                // blank field.
                                MySnackBar.show(relativeLayoutRegister, "Nomor KTP anda tidak valid. Silahkan cek kembali.");

                            } else {
                                strNama = inputNama.getText().toString(); // get text from edit text
                                strAlamat = inputAlamat.getText().toString(); // get text from edit text

                                // The token is read back from preferences rather than trusted from
                                // memory. A null value means the OneSignal callback has not stored
                                // one yet, so registration stops here.
                                UserData.gcmID = UserPref.getGcmId(getBaseContext());
                                UserData.gcmToken = UserPref.getGcmId(getBaseContext());

                                if (UserData.gcmID == null) { // bila gcm id kosong
                                    MySnackBar.show(relativeLayoutRegister, "Koneksi Bermasalah. Silahkan coba lagi beberapa saat atau Restart handphone anda");

                                } else {
                                    // Saved so that the background task can send it as
                                    // android_version.
                                    myVersion = Build.VERSION.RELEASE;
                                    // remove first index 0
                                    String nohp = inputHandphone.getText().toString();
                                    // Drops one leading zero before adding the area code. For
                                    // example, area "62" and phone "0123" give "+62123", while
                                    // phone "123" gives the same result.
                                    if (Character.toString(nohp.charAt(0)).equals("0")) {
                                        nohp = nohp.substring(1);
                                    }
                                    strNoHp = "+" + inputHandphoneArea.getText().toString() + nohp; // get text from edit text

                                    // Reads the operator and cell data on the UI thread just
                                    // before the task starts, because uploadFile only reads the
                                    // fields this call fills.
                                    getGSMCellLocation();

                                    // try to register
                                    new ProcessingRegisterNew().execute();

                                }
                            }

                        } else {
                            MySnackBar.show(relativeLayoutRegister, "Silahkan lengkapi semua data diri anda secara benar."); // pesan gagal input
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
        // Returning true makes the registration menu, which holds the skip item, appear in the
        // action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The skip item opens the main screen without registering and closes this screen.
        if (item.getItemId() == R.id.menu_skip) {
            // start to enter main activity
            startActivity(new Intent(RegistrationActivity.this, MainNavigationActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Checks the connection again each time the screen returns to the foreground, so the user
        // is told when data is off.
        super.onResume();
        // check internet connection
        checkConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    // validating edit text is empty or not
    private void requestFocus(View view) {
        // Forces the soft keyboard open only when the view actually took focus, pointing the user
        // at the empty field.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // validation of form
    private void mSubmitForm(View v) {
        // Stops at the first blank field in the order ID number, name, address, phone. Only that
        // field's message appears, and the flag stays false.
        allDataFilled = false;
        if (!mValidasi(inputKTP, R.string.err_msg_ktp, v)) {
            return;
        }
        if (!mValidasi(inputNama, R.string.err_msg_name, v)) {
            return;
        }
        if (!mValidasi(inputAlamat, R.string.err_msg_address, v)) {
            return;
        }
        if (!mValidasi(inputHandphone, R.string.err_msg_phone, v)) {
            return;
        }
        allDataFilled = true;
    }

    // check isi form apabila kosong, maka muncul pesan error
    private boolean mValidasi(EditText editText, int stringId, View v) {
        // Trimming means text that is only spaces counts as empty.
        if (editText.getText().toString().trim().isEmpty()) {
            requestFocus(editText);
            MySnackBar.show(v, getString(stringId));
            return false;
        }
        return true;
    }

    /**
     * True only on API 23 exactly, not on later versions.
     */
    private boolean checksdk() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers one receiver for both actions. It uses mRegistrationBroadcastReceiver, which
     * startGCMService creates, so startGCMService has to run before this.
     */
    void registerGCMReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));
    }

    /**
     * Creates the receiver that logs the token on success and shows a snackbar on error. Only when
     * Play services report SUCCESS does it mark the service as started and launch
     * GCMRegistrationIntentService.
     */
    void startGCMService() {
        try {
            // disini kode untuk memanggil intent Service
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

            // check GCM availability
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            if (resultCode != ConnectionResult.SUCCESS) {
                // A recoverable problem also gets a system notification that can lead the user to
                // fix Play services. An unrecoverable one only shows a toast.
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    Toast.makeText(getApplicationContext(), "Google Play Service is not available", Toast.LENGTH_LONG).show();
                    Log.e("GPLAY", "not available");
                    GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());

                } else {
                    Log.e("GPLAY", "not available");
                    Toast.makeText(getApplicationContext(), "This device doesn't support Google Play Service", Toast.LENGTH_LONG).show();
                }

            } else {
                isGCMServiceStarted = true;
                Intent intent = new Intent(this, GCMRegistrationIntentService.class);
                startService(intent);
            }

        } catch (Exception e) {
            Log.e("Reg startGCMService", "Error: " + e.getMessage().toString());
        }
    }

    void startGCMOneSignalService() {
        Log.e("OneSignal", "Start GCM OneSignal Service");
        // Sets up the OneSignal SDK with a handler that receives this activity and the application
        // context for opened notifications.
        OneSignal.startInit(this).setNotificationOpenedHandler(new MyOneSignalNotificationOpenedHandler(this, getApplicationContext())).init();
    }

    private void checkConnection() {
        // A missing active network, or one that is neither connected nor connecting, counts as
        // offline. The result is stored in the field and also shown as a snackbar.
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // This local variable shadows the field, and the if below copies it into this.isConnected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            this.isConnected = false;
            MySnackBar.show(relativeLayoutRegister, "Koneksi data tidak aktif, atau jaringan internet handphone anda sedang bermasalah");

        } else {
            this.isConnected = true;
        }
    }

    /**
     * The output URI is made before the camera starts, and its path is saved in preferences so
     * mPreviewCapturedImage can still find the file if fileUri is null when the result arrives.
     */
    private void mCaptureImage() {
        if (checksdk()) {
            cameraMarshMallowPermission = new MarshMallowPermission(RegistrationActivity.this);
            cameraMarshMallowPermission.requestPermissionForCamera();

        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Making this URI also sets UserData.fotoKTPFileName and fotoKTPFile as a side effect, so
        // a file name counts as recorded even before the capture finishes.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        UserPref.setKTPPhotoPicture(fileUri.getPath(), getBaseContext());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Creates a file in the public Pictures directory, shares it with the camera app as a content
     * URI, and waits for the result under ACTIVITY_START_CAMERA_APP.
     */
    public void takePhoto() {
        Intent callCameraApplicationIntent = new Intent();
        callCameraApplicationIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        // We give some instruction to the intent to save the image
        File photoFile = null;

        try {
            // If the createImageFile will be successful, the photo file will have the address of the file
            photoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Continue only if the File was successfully created
        if (photoFile == null) {
            // If createImageFile threw, no camera intent is started and the photo stays unset.
            return;
        }

        // share the file with the camera app through the FileProvider
        String authorities = getApplicationContext().getPackageName() + ".GenericFileProvider";
        Uri imageUri = FileProvider.getUriForFile(this, authorities, photoFile);
        callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(callCameraApplicationIntent, ACTIVITY_START_CAMERA_APP);
    }

    /**
     * File.createTempFile adds a generated part between the prefix and the ".jpg" suffix, so two
     * captures in the same second still get different names. The path is kept in
     * mImageFileLocation for setReducedImageSize.
     */
    File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMAGE_" + timeStamp + "_";
        File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDirectory);
        mImageFileLocation = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes the captured photo in two passes. The first reads only the bounds, and the second
     * decodes at a reduced size to fit the preview.
     */
    void setReducedImageSize() {
        int targetImageViewWidth = imageFotoKTP.getWidth();
        int targetImageViewHeight = imageFotoKTP.getHeight();
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageFileLocation, bmOptions);
        int cameraImageWidth = bmOptions.outWidth;
        int cameraImageHeight = bmOptions.outHeight;
        // Takes the smaller of the two integer ratios. For example, a 4000x3000 photo in a 400x300
        // view gives min(10, 10) = 10, and BitmapFactory rounds inSampleSize down to a power of
        // two, so the image decodes at 1/8 of each dimension.
        int scaleFactor = Math.min(cameraImageWidth / targetImageViewWidth, cameraImageHeight / targetImageViewHeight);
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inJustDecodeBounds = false;

        // Records the photo for the sign-up check and for uploadFile. This is the only place the
        // API 24+ camera path sets them.
        UserData.fotoKTPFileName = mImageFileLocation;
        UserData.fotoKTPFile = new File(mImageFileLocation);

        Bitmap photoReducedSizeBitmp = BitmapFactory.decodeFile(mImageFileLocation, bmOptions);

        imageFotoKTP.setImageBitmap(photoReducedSizeBitmp);
    }

    private void choosePic() {
        // Asks the system picker for an image from external media. The result comes back under
        // RESULT_LOAD_IMG.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    /**
     * Routes each result by request code. The API 24+ camera result is handled only when it is OK.
     * The older camera path also handles cancel and failure. The gallery path turns the returned
     * URI into a file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled API 24+ capture changes nothing, so a photo chosen earlier stays in place.
        if (requestCode == ACTIVITY_START_CAMERA_APP && resultCode == RESULT_OK) {
            setReducedImageSize();

        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // display it in image view
                mPreviewCapturedImage();

            } else if (resultCode == RESULT_CANCELED) {
                // The file named before the capture holds no photo, so the sign-up check must
                // not count it.
                fileUri = null;
                UserData.fotoKTPFileName = null;
                Toast.makeText(getApplicationContext(), "Batal mengambil gambar", Toast.LENGTH_SHORT).show();

            } else {
                // Any other result code is treated like a cancel: the pre-named file is dropped so
                // the sign-up check does not accept it.
                fileUri = null;
                UserData.fotoKTPFileName = null;
                Toast.makeText(getApplicationContext(), "Gagal mengambil gambar", Toast.LENGTH_SHORT).show();

            }

        } else if (requestCode == RESULT_LOAD_IMG) {
            //-------1. Select Image From Phone Gallery-------
            if (resultCode == RESULT_OK) {

                //---get the file path of the selected image---
                Uri selectedImage = data.getData();
                // Asks the media provider for the DATA column, which holds the image's file path,
                // because decodeFile and the upload both need a file rather than a content URI.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();

                // Stored so that the sign-up check sees that a photo exists.
                fileUri = Uri.parse(filePath);

                try {
                    Bitmap bitmap = null;
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // A sample size of 8 decodes 1/8 of each side, for example 4000x3000 to
                    // 500x375, which is about 1/64 of the memory.
                    option.inSampleSize = 8;
                    bitmap = BitmapFactory.decodeFile(fileUri.getPath(), option);
                    imageFotoKTP.setImageBitmap(bitmap);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // The same path feeds both the upload and the sign-up check.
                UserData.fotoKTPFileName = filePath;
                UserData.fotoKTPFile = new File(filePath);

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "User canceled choose image", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), "Sorry! failed to choose image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes the image at full size through the content resolver and shows it. An unopenable URI
     * gives a toast instead.
     */
    public void getImage(Uri uri) {
        try {
            //------Finally display the Bitmap in the ImageView----
            InputStream inputStream = getContentResolver().openInputStream(uri);
            Bitmap image = BitmapFactory.decodeStream(inputStream);
            imageFotoKTP.setImageBitmap(image);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(RegistrationActivity.this, "Unable to open image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ------------ Helper Methods ----------------------
     */

    /*
     * Creating file uri to store image
     */

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /*
     * returning image
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Returns a file named IMG_KTP_<timestamp>.jpg in this app's external Pictures/GOSIGAP folder.
     * It returns null if the folder cannot be made or if the type is not MEDIA_TYPE_IMAGE, and it
     * records the path in UserData along the way.
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                context.getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("GOSIGAP", "Oops! Failed create "
                        + "GOSIGAP" + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            // For example, a capture at 09:05:07 gives IMG_KTP_<yyyyMMdd>_090507.jpg. Two captures
            // in the same second would share a name.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_KTP_" + timeStamp + ".jpg");
            // Recorded before the camera has written anything. The cancel and failure branches in
            // onActivityResult clear it again.
            UserData.fotoKTPFileName = mediaStorageDir.getPath() + File.separator
                    + "IMG_KTP_" + timeStamp + ".jpg";
            UserData.fotoKTPFile = mediaFile;

        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Shows a 1/8-scale preview of the captured photo. When fileUri is null, the path comes from
     * preferences saved in mCaptureImage, and the current UserData value is passed as the
     * fallback.
     */
    private void mPreviewCapturedImage() {
        if (fileUri == null) {
            Log.e("Register", "File uri ketika null :" + UserData.fotoKTPFileName);
            // Keeps UserData.fotoKTPFileName pointing at the real capture so that uploadFile can
            // decode it even though fileUri is gone.
            UserData.fotoKTPFileName = UserPref.getKTPPhotoPicture(getBaseContext(), UserData.fotoKTPFileName);
            try {
                Bitmap bitmap = null;
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 8;
                           bitmap = BitmapFactory.decodeFile(UserData.fotoKTPFileName, option);
                imageFotoKTP.setImageBitmap(bitmap);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("Register", "File uri :" + fileUri.getPath());

            try {
                Bitmap bitmap = null;
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 8;
                bitmap = BitmapFactory.decodeFile(fileUri.getPath(), option);
                imageFotoKTP.setImageBitmap(bitmap);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }


    }


    // AsyncTask untuk mengambil data kota
    private class GetData extends AsyncTask<String, Void, Void> {
        /**
         * Shows a modal progress dialog while the city list loads. The dialog is kept in the
         * static progressDialog field, which the request listener later dismisses.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(RegistrationActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            // Only builds and starts the request. Dismissing the dialog and filling the spinner
            // happen in the listener callbacks.
            httpRequestKotaNew();
            return null;
        }
    }

    /**
     * Sends a GET request to the city endpoint. On success it keeps only the cities whose name
     * contains one of three place names and binds them to the spinner. On failure it shows a
     * retry-or-quit dialog.
     */
    public void httpRequestKotaNew() {
        // kirim dengan method get
        this.url_server = UserHttp.server_url;
        this.url_server += "/index.php/api/kota";

        httpRequest = new HttpRequest(true, url_server, RequesMode.Get, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                // Dismissed before parsing so that a parse failure still frees the screen. The
                // catch below then shows error #003.
                progressDialog.dismiss();
                try {
                    String responseData = object.toString();
                    Gson gson = new Gson();
                    // A malformed body, or one missing fields, throws inside this try and ends in
                    // the #003 snackbar. A response whose success flag is false leaves the spinner
                    // empty without any message.
                    final KotaRequest kotaRequest = gson.fromJson(responseData, KotaRequest.class);
                    if (kotaRequest.getSuccess()) {
                        arrayKota = new ArrayList<KotaContent>();

                        for (int n = 0; n < kotaRequest.getKotaContent().size(); n++) {
                            // The match is a case-sensitive substring check on the name. Each kept
                            // city goes into daftarKota and arrayKota together, so their indices
                            // stay aligned.
                            if (kotaRequest.getKotaContent().get(n).getNama().contains("Bangka") ||
                                    kotaRequest.getKotaContent().get(n).getNama().contains("Belitung") ||
                                    kotaRequest.getKotaContent().get(n).getNama().contains("Pangkalpinang")
                                    ) {
                                daftarKota.add(kotaRequest.getKotaContent().get(n).getNama());
                                arrayKota.add(kotaRequest.getKotaContent().get(n));

                            }
                        }

                        // The adapter is built on the UI thread, since the listener may run on
                        // another thread. Selecting position n stores arrayKota.get(n).getId() in
                        // id_Kota.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegistrationActivity.this, android.R.layout.simple_spinner_dropdown_item, daftarKota);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerKota.setAdapter(adapter);
                                spinnerKota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        id_Kota = arrayKota.get(position).getId();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        });

                    }

                } catch (Exception e) {
                    // Any exception while parsing or filtering ends here, with the spinner left as
                    // it was.
                    MySnackBar.show(relativeLayoutRegister, "Gagal terhubung ke server. Silahkan coba lagi. (Error code: #003)");
                }

            }

            @Override
            public void onError(String message) {
                // Marks the failure, closes the loading dialog, and asks on the UI thread whether
                // to retry.
                gotResponse = "HTTP Request Failure";
                progressDialog.dismiss();

                // alert dialog Failed Connect to Server
                runOnUiThread(new Runnable() {
                    public void run() {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // retry
                                        alertDialogFailed.cancel();
                                        // The retry starts a new GetData, which shows a new
                                        // progress dialog and requests the list again. Names
                                        // already collected stay in daftarKota, and new matches
                                        // are added after them.
                                        new GetData().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.cancel();
                                        // Declining closes the registration screen, because the
                                        // form cannot be finished without a city list.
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
     * Uploads the registration in the background under a modal horizontal progress dialog. On the
     * UI thread it then parses the reply and either saves the registration and opens verification,
     * or shows the server's message.
     */
    private class ProcessingRegisterNew extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(RegistrationActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Memproses Register. Mohon tunggu.");
            // The horizontal style with a maximum of 100 lets onProgressUpdate show values as a
            // percentage.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // updating progress bar value
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns the raw response text that onPostExecute parses as JSON.
            return uploadFile();
        }

        /**
         * Prepares the photo, collects every form, device and cell value as named parameters, and
         * posts them to the Register endpoint.
         */
        private String uploadFile() {

            try {
                Bitmap bitmap = null;
                BitmapFactory.Options option = new BitmapFactory.Options();
                // Decodes the photo at 1/8 scale and turns it into PNG bytes. PNG is lossless, so
                // the quality value 80 has no effect, and any failure here is caught and ignored.
                option.inSampleSize = 8;
                bitmap = BitmapFactory.decodeFile(UserData.fotoKTPFileName, option);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos); //bm is the bitmap object
                imageByte = baos.toByteArray();
            } catch (Exception e) {
            }

            // Compresses the recorded photo to a JPEG of at most 1000x1000 pixels at quality 50 in
            // the public Pictures directory. The result replaces UserData.fotoKTPFile, which is
            // the file sent as foto_ktp.
            UserData.fotoKTPFile = new Compressor.Builder(RegistrationActivity.this)
                    .setMaxWidth(1000)
                    .setMaxHeight(1000)
                    .setQuality(50)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .build()
                    .compressToFile(UserData.fotoKTPFile);

            url_server = UserHttp.server_url;
            url_server += "/index.php/api/Register";
            ArrayList<com.brixzen.request.Param> paramArrayList = new ArrayList<com.brixzen.request.Param>();
            try {
                // String.valueOf turns a null field into the text "null". For example, if no city
                // was ever selected, kota is sent as "null".
                paramArrayList.add(new com.brixzen.request.Param("no_ktp", String.valueOf(strKtp)));
                paramArrayList.add(new com.brixzen.request.Param("nama", String.valueOf(strNama)));
                paramArrayList.add(new com.brixzen.request.Param("alamat", String.valueOf(strAlamat)));
                paramArrayList.add(new com.brixzen.request.Param("nohp", String.valueOf(strNoHp)));
                paramArrayList.add(new com.brixzen.request.Param("kota", String.valueOf(id_Kota)));
                paramArrayList.add(new com.brixzen.request.Param("imei", String.valueOf(imei)));
                paramArrayList.add(new com.brixzen.request.Param("android_version", String.valueOf(myVersion)));
                paramArrayList.add(new com.brixzen.request.Param("device_name", String.valueOf(getDeviceName())));
                paramArrayList.add(new com.brixzen.request.Param("gcm_id", String.valueOf(UserData.gcmToken)));
                paramArrayList.add(new com.brixzen.request.Param("foto_ktp", UserData.fotoKTPFile));
                paramArrayList.add(new com.brixzen.request.Param("nama_aplikasi", getResources().getString(R.string.app_name)));

                // The operator codes go in as ints. cid and lac are added only when
                // getGSMCellLocation stored a non-null GsmCellLocation.
                if (!String.valueOf(mnc).equals("null")) {
                    paramArrayList.add(new com.brixzen.request.Param("mnc", mnc));
                    paramArrayList.add(new com.brixzen.request.Param("mcc", mcc));
                }
                if (!String.valueOf(gsmCellLocation).equals("null")) {
                    paramArrayList.add(new com.brixzen.request.Param("cid", cid));
                    paramArrayList.add(new com.brixzen.request.Param("lac", lac));
                }

            } catch (Exception e) {
            }
            responseString = "";
            // A successful response only stores its text. A failure opens, on the UI thread, a
            // dialog that can retry the whole upload or close the screen.
            httpRequest = new HttpRequest<String>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    // alert dialog Failed Connect to Server
                    runOnUiThread(new Runnable() {
                        public void run() {
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The retry reads the cell data again and starts a new
                                            // task, which builds the parameters again from the
                                            // current fields.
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
            // Attaches the parameter list, including the photo file, before the request is
            // executed.
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();


            return responseString;
        }

        /**
         * Runs on the UI thread. It closes the dialog, parses the reply, and on a true response
         * saves everything through UserPref.setRegistered before moving to verification.
         */
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                Gson gson = new Gson();
                // An empty or non-JSON reply either throws or gives a null result. Both reach the
                // catch and show error #004.
                final JSONBiasaRequest registrationRequest = gson.fromJson(result, JSONBiasaRequest.class);

                // The saved city name comes from the spinner position looked up in arrayKota,
                // which relies on both lists sharing one order.
                if (registrationRequest.getResponse()) {
                    // set boolean registered to true and
                    // redirect to VerificationActivity
                    UserPref.setRegistered(
                            getBaseContext(), true,
                            strKtp, UserData.gcmID, UserData.gcmToken,
                            strNama, strNoHp, String.valueOf(id_Kota),
                            arrayKota.get(spinnerKota.getSelectedItemPosition()).getNama(),
                            strAlamat, imei, latKota, longKota
                    );
                    // Verification is the next step after a successful registration, and finish
                    // keeps this screen off the back stack.
                    Intent intent = new Intent(RegistrationActivity.this, VerificationActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Shows the server's own message when the response flag is false.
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

    // get imei if successfully grant permission
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        // Only the phone-state request is handled. An empty result array means the request was
        // interrupted, and imei then stays null.
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, read the IMEI
                    imei = getIMEI(this);
                }
                return;
            }
        }
    }

    /**
     * Returns the telephony device id. The caller must already hold READ_PHONE_STATE.
     */
    public String getIMEI(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * If the GPS provider is off, it asks the user to open location settings. Otherwise it starts
     * MyLocationService. Any exception is ignored, leaving gps_enabled unchanged.
     */
    private void checkGPS() {
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps_enabled) {
                // notify user
                showSettingsAlert(getBaseContext(), "Location");
            } else {
                // start location service
                startService(new Intent(RegistrationActivity.this, MyLocationService.class));

            }
        } catch (Exception e) {
        }
    }

    /**
     * The "Location" setting opens the system location settings. Any other value tries to open the
     * phone app's network settings screen. The dialog cannot be dismissed by touching outside it.
     */
    public void showSettingsAlert(Context context, final String setting) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final Intent intent;

        if (setting.equals("Location")) {
            // GPS Settings
            alertDialog.setTitle(getResources().getString(R.string.dialog_gps_title));

            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            alertDialog.setMessage(getResources().getString(R.string.dialog_gps_message));

        } else {
            // Network Settings
            alertDialog.setTitle("Network Disabled");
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

        // disable outside touch
        alertDialog.setCancelable(false);

        // Showing Alert Message
        alertDialog.show();
    }

    // device name
    public static String getDeviceName() {
        // If the model already starts with the manufacturer, only the model is used. For example,
        // manufacturer "abc" and model "abc x1" give "Abc x1", while model "Z2" gives "Abc Z2".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter of the string and the first letter after each whitespace,
     * leaving the rest as it is. For example, "abc phone 2" gives "Abc Phone 2". Null or empty
     * input is returned unchanged.
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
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

    // cell location
    void getGSMCellLocation() {
        // Reads the operator codes and the GSM cell for the registration post. Any failure is
        // swallowed, and the fields keep their earlier values.
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String networkOperator = telephonyManager.getNetworkOperator();
            // The network operator string starts with a three-digit country code followed by the
            // network code, so "51010" gives mcc 510 and mnc 10. An empty string makes substring
            // throw, which jumps to the catch.
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));
            cellLocation = telephonyManager.getCellLocation();

            Log.e("cell location", String.valueOf(cellLocation));
            Log.e("operator", String.valueOf(networkOperator));
            Log.e("mcc", String.valueOf(mcc));
            Log.e("mnc", String.valueOf(mnc));

            int phoneType = telephonyManager.getPhoneType();
            Log.e("get phone type", String.valueOf(phoneType));

            // On a phone whose cell location is not a GsmCellLocation, this cast throws and the
            // method ends in the catch before cid and lac are set.
            gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();

            Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));
            // Reads cid and lac only when a location was returned. A null location leaves
            // gsmCellLocation null, so uploadFile leaves those two parameters out.
            if (!String.valueOf(gsmCellLocation).equals("null")) {
                // ---get Cellid Information ---
                cid = gsmCellLocation.getCid();
                lac = gsmCellLocation.getLac();
                Log.e("cid", String.valueOf(gsmCellLocation.getCid()));
                Log.e("lac", String.valueOf(gsmCellLocation.getLac()));
                Log.e("psc", String.valueOf(gsmCellLocation.getPsc()));

            }

        } catch (Exception e) {
        }
    }
}
