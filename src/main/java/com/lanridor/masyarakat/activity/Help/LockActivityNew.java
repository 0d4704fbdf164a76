package com.lanridor.masyarakat.activity.Help;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.Registration.LoginNewActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.request.Help.HelpRequestEstimasi;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.service.OneSignal.MyOneSignalNotificationOpenedHandler;
import com.lanridor.masyarakat.utils.LockingPref;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.lanridor.masyarakat.utils.database.DatabaseHelper;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import id.zelory.compressor.Compressor;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * Screen state lives in fields because the AsyncTasks below are inner classes that read and write
 * them; the fields marked static outlive any one instance of the activity.
 */
public class LockActivityNew extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    Dialog dialogLoading;
    Button btnKirimKeterangan;
    EditText txtInputKeterangan;
    TextView txtProgressKeterangan, txt_bantuan, txtEstimasi;
    Button btnUnlock;
    EditText txtUnlockCode, txtNrp;
    ImageButton btnKebakaran, btnKecelakaan, btnKemacetan, btnPenganiayaan, btnPerampokan, btnTawuran;
    /**
     * Set to this in onCreate; the static getOutputMediaFile reaches the activity only through it,
     * so it must be set before that method runs.
     */
    public static Context context;
    DatabaseHelper databaseHelper;
    Handler handler;
    /**
     * The activity's own copy of the position, from the launch intent and panic broadcasts; the
     * requests send UserData.latitude and UserData.longitude instead.
     */
    double latitude, longitude;
    /**
     * Sent as akurasi by ProcessHelpNew. Starts at 0, then takes the launch intent's accuracy
     * extra (0.01 when absent) and later each panic broadcast's value (2000.0 when absent).
     */
    double accuracy = 0;
    OkHttpClient okHttpClient = new OkHttpClient();
    String gotResponse = "";
    String mode;
    /**
     * Shared by all three request tasks: each sendHttp resets it to empty, the request's onFinish
     * stores the reply, and sendHttp returns whatever it holds once execute() returns. Each task's
     * doInBackground runs on AsyncTask's serial executor, one after another.
     */
    String responseString;
    HttpRequest httpRequest;
    AlertDialog.Builder alertDialogBuilderLoading;
    /**
     * The question shown after a failed help request; while it shows, no other is stacked on it.
     */
    AlertDialog alertDialogFailed;
    String inputKeterangan;
    RelativeLayout rlUnlock;
    TextView txtLoading;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    long lastSend = 0;
    boolean Sended = false;
    String url_server = "";
    private boolean isGCMServiceStarted = false;
    /**
     * Static; onCreate gives it a first value and GeocodeAsyncTask.onPreExecute replaces it.
     */
    static ProgressDialog progressDialog;
    ProgressBar load;
    LatLng latLng;
    long totalSize = 0;
    byte[] imageByte = new byte[0];
    LinearLayout layoutProgressKirim;
    LinearLayout lnrGambarKeterangan;
    LinearLayout lnrKeterangan;
    LinearLayout lnrunlock;
    LinearLayout btnFoto;
    ImageView imgFotoKeterangan;
    /**
     * Subfolder under the app's external pictures directory for getOutputMediaFile, also its log
     * tag.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Keterangan Panic Button";
    private Uri fileUri;
    private Bitmap bitmap;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the app-folder camera flow
     * (100), the gallery pick (RESULT_LOAD_IMG, 1) and takePhoto's FileProvider flow
     * (ACTIVITY_START_CAMERA_APP, 0) apart by them, so they must stay distinct.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int RESULT_LOAD_IMG = 1;
    /**
     * The photo that ProcessKeteranganNew uploads. Static, so a photo taken in one instance is
     * still set in the next one in the same process; setReducedImageSize and getOutputMediaFile
     * set it, and the upload swaps it for the compressed copy.
     */
    private static String fileNameFotoKeterangan;
    private static File fileFotoKeterangan;
    private static File GambarKeterangan;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Filled by getGSMCellLocation and sent by ProcessHelpNew; each keeps its last value, 0 if
     * never read.
     */
    int mcc, mnc;
    CellLocation cellLocation;
    GsmCellLocation gsmCellLocation;
    int cid, lac;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_lock_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        ImageButton imgqr = (ImageButton) toolbar.findViewById(R.id.btn_qr);

        txt_bantuan = (TextView) findViewById(R.id.txtBantuanBerhasilDikirim);
        txtToolbar.setText("TERKUNCI");
        imgqr.setVisibility(View.VISIBLE);

        alertDialogBuilderLoading = new AlertDialog.Builder(LockActivityNew.this);

        // One loading dialog serves the description and unlock tasks; txtLoading is its message
        // view, which each task's onPreExecute sets before showing it.
        dialogLoading = new MyLoadingDialog(LockActivityNew.this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        // Routing on the two LockingPref flags: with neither set there is no lock and the user
        // goes to login. finish() does not end onCreate, so the view setup below still runs on the
        // redirect paths.
        if((!LockingPref.getLock(getBaseContext()) && !LockingPref.getLockedKantorTerdekat(getBaseContext()))){
            Intent intent = new Intent(getApplicationContext(), LoginNewActivity.class);
            startActivity(intent);
            finish();
        } else if((LockingPref.getLock(getBaseContext()) && !String.valueOf(UserPref.getHelpJSONDaftarKantor(getBaseContext())).equals("null") ) || (LockingPref.getLock(getBaseContext()) && LockingPref.getLockedKantorTerdekat(getBaseContext())) ){
            Intent intent = new Intent(LockActivityNew.this, HelpKantorTerdekatActivity.class);
            startActivity(intent);

            finish();
        }else {
            // An unlock finished outside this screen arrives as "unlocked-success";
            // UnlockedBroadcastReceiver handles it.
            LocalBroadcastManager.getInstance(LockActivityNew.this).registerReceiver(UnlockedBroadcastReceiver,
                    new IntentFilter("unlocked-success"));

            startService(new Intent(LockActivityNew.this, MyLocationService.class));

            LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver((DapatLokasiBroadcastReceiver),
                    new IntentFilter("dapatlokasi"));

            // Register MyBroadcastReceiver to receive Intents
            // with actions named "panicbutton-event".
            LocalBroadcastManager.getInstance(LockActivityNew.this).registerReceiver((MyBroadcastReceiver),
                    new IntentFilter("panicbutton-event"));

            // Defaults of 0.01 stand when the intent carries no position. Of these, only accuracy
            // reaches the server; the help request reads UserData for lat and long.
            latitude = getIntent().getDoubleExtra("lat", 0.01);
            longitude = getIntent().getDoubleExtra("lon", 0.01);
            accuracy = getIntent().getDoubleExtra("accuracy", 0.01);
            latLng = new LatLng(latitude, longitude);
        }

        context = this;
        databaseHelper = new DatabaseHelper(getBaseContext());
        // Creates the local database when it is missing; an IOException from the creation is
        // dropped and startup goes on.
        if (!databaseHelper.checkDataBase()) {
            try {
                databaseHelper.createDataBase();
            } catch (IOException ex) {

            }
        }



        progressDialog = new ProgressDialog(this);



        rlUnlock = (RelativeLayout) findViewById(R.id.rlUnlock);
        txtEstimasi = (TextView) findViewById(R.id.txtEstimasi);
        txtProgressKeterangan = (TextView) findViewById(R.id.txtProgressKeterangan);
        layoutProgressKirim = (LinearLayout) findViewById(R.id.layoutProgressMengirim);
        lnrGambarKeterangan = (LinearLayout) findViewById(R.id.lnrgambarketerangan);
        lnrKeterangan = (LinearLayout) findViewById(R.id.lnrketerangan);
        lnrunlock = (LinearLayout) findViewById(R.id.lnrunlock);
        btnFoto = (LinearLayout) findViewById(R.id.btnFoto);
        btnKebakaran = (ImageButton) findViewById(R.id.btn_kebakaran);
        btnKecelakaan = (ImageButton) findViewById(R.id.btn_kecelakaan);
        btnKemacetan = (ImageButton) findViewById(R.id.btn_kemacetan);
        btnPenganiayaan = (ImageButton) findViewById(R.id.btn_penganiayaan);
        btnPerampokan = (ImageButton) findViewById(R.id.btn_perampokan);
        btnTawuran = (ImageButton) findViewById(R.id.btn_tawuran);
        imgFotoKeterangan = (ImageView) findViewById(R.id.imageFotoKeterangan);
        txtInputKeterangan = (EditText) findViewById(R.id.txtInputKeterangan);
        btnKirimKeterangan = (Button) findViewById(R.id.btnKirimKeterangan);
        txtUnlockCode = (EditText) findViewById(R.id.edt_input);
        txtNrp = (EditText) findViewById(R.id.input_nrp_lock);
        btnUnlock = (Button) findViewById(R.id.btn_unlock);

        // Each of the six category buttons puts a fixed text into inputKeterangan and starts
        // ProcessKeteranganNew, which sends it with whatever fileFotoKeterangan holds. The panels
        // switch to the unlock view at once, before the server replies; the task's onPostExecute
        // sets the same panels again on success.
        btnTawuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputKeterangan = "Lain - Lain";
                new ProcessKeteranganNew().execute();
                lnrGambarKeterangan.setVisibility(View.GONE);
                lnrunlock.setVisibility(View.VISIBLE);
                lnrKeterangan.setVisibility(View.GONE);
            }
        });
        btnPerampokan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputKeterangan = "Terjadi Perampokan";
                new ProcessKeteranganNew().execute();
                lnrGambarKeterangan.setVisibility(View.GONE);
                lnrunlock.setVisibility(View.VISIBLE);
                lnrKeterangan.setVisibility(View.GONE);
            }
        });
        btnPenganiayaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputKeterangan = "Terjadi Keadaan Darurat";
                new ProcessKeteranganNew().execute();
                lnrGambarKeterangan.setVisibility(View.GONE);
                lnrunlock.setVisibility(View.VISIBLE);
                lnrKeterangan.setVisibility(View.GONE);
            }
        });
        btnKebakaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputKeterangan = "Terjadi Kebakaran";
                new ProcessKeteranganNew().execute();
                lnrGambarKeterangan.setVisibility(View.GONE);
                lnrunlock.setVisibility(View.VISIBLE);
                lnrKeterangan.setVisibility(View.GONE);
            }
        });
        btnKecelakaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputKeterangan = "Terjadi Kecelakaan";
                new ProcessKeteranganNew().execute();
                lnrGambarKeterangan.setVisibility(View.GONE);
                lnrunlock.setVisibility(View.VISIBLE);
                lnrKeterangan.setVisibility(View.GONE);
            }
        });
        btnKemacetan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputKeterangan = "Terjadi Kemacetan";
                new ProcessKeteranganNew().execute();
                lnrGambarKeterangan.setVisibility(View.GONE);
                lnrunlock.setVisibility(View.VISIBLE);
                lnrKeterangan.setVisibility(View.GONE);
            }
        });

        // Opens the camera and shows the description panel holding the preview and the text field;
        // the panel shows even if takePhoto returned early because no file could be made.
        btnFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();

                lnrGambarKeterangan.setVisibility(View.GONE);
                lnrunlock.setVisibility(View.GONE);
                lnrKeterangan.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the preview takes a new photo, which replaces the one to upload when the camera
        // returns with RESULT_OK.
        imgFotoKeterangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });

        // Sends the typed text as it stands; an empty field sends an empty description, since
        // getText().toString() gives "" rather than null.
        btnKirimKeterangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputKeterangan = txtInputKeterangan.getText().toString();
                new ProcessKeteranganNew().execute();
                lnrGambarKeterangan.setVisibility(View.GONE);
                lnrunlock.setVisibility(View.VISIBLE);
                lnrKeterangan.setVisibility(View.GONE);
            }
        });

        // Checks run in order: the help must be sent (UserPref's sent flag), then the code, then
        // the NRP must be non-empty. Example: sent flag false with both fields filled still shows
        // the still-sending message.
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!UserPref.getHelpTerkirimStatus(getBaseContext())){
                    MySnackBar.show(rlUnlock, "Gagal membuka kunci. Bantuan masih dalam proses mengirim.");
                }
                else if(txtUnlockCode.getText().toString().equals("")){
                    MySnackBar.show(rlUnlock, "Mohon isi kode unlock");
                }
                else if(txtNrp.getText().toString().equals("")){
                    MySnackBar.show(rlUnlock, "Mohon isi kode NRP");
                }
                else{
                    new ProcessUnlockNew().execute();
                }
            }
        });

        // Read here so mcc, mnc, cid and lac are set before onResume first starts ProcessHelpNew.
        getGSMCellLocation();
        handler = new Handler();

        startGCMOneSignalService();

        imgqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LockActivityNew.this,QRScanLockActivity.class));
            }
        });

    }

    /**
     * Camera flow that saves into the app's own pictures folder through a file URI from
     * getOutputMediaFileUri; its result comes back under CAMERA_CAPTURE_IMAGE_REQUEST_CODE and is
     * previewed by mPreviewCapturedImage.
     */
    private void mCaptureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Request code for takePhoto's camera call; onActivityResult tests it first.
     */
    private static final int ACTIVITY_START_CAMERA_APP = 0;
    /**
     * Absolute path of the latest file from createImageFile; setReducedImageSize reads it once the
     * camera returns.
     */
    private String mImageFileLocation = "";

    /**
     * Camera flow used by the photo buttons: it makes an empty file in the public Pictures folder,
     * hands the camera a content URI for it through FileProvider, and waits for
     * ACTIVITY_START_CAMERA_APP in onActivityResult. If the file cannot be created the camera is
     * not started.
     */
    public void takePhoto(){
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
            return;
        }
        // The authority must match the FileProvider the app declares in its manifest, and the
        // file's folder must be one of that provider's configured paths.
        String authorities = getApplicationContext().getPackageName() + ".fileprovider";
        Uri imageUri = FileProvider.getUriForFile(this, authorities, photoFile);
        callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // Start the image capture intent to take photo
        startActivityForResult(callCameraApplicationIntent, ACTIVITY_START_CAMERA_APP);
    }

    /**
     * Names the file IMAGE_ plus a yyyyMMdd_HHmmss timestamp plus a random part from
     * createTempFile, so two photos in the same second still get distinct files. Stores the path
     * in mImageFileLocation as a side effect.
     */
    File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMAGE_" + timeStamp + "_";
        // The public Pictures folder, not the app-private one that getOutputMediaFile uses.
        File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDirectory);
        mImageFileLocation = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes the photo at mImageFileLocation scaled to the preview's size and points the upload
     * fields at the full-size file; only the preview is reduced.
     */
    void setReducedImageSize(){
        int targetImageViewWidth = imgFotoKeterangan.getWidth();
        int targetImageViewHeight = imgFotoKeterangan.getHeight();
        // The camera can return before the view's first layout: the size the layout gives it
        // stands in.
        if (targetImageViewWidth == 0 || targetImageViewHeight == 0) {
            targetImageViewWidth = imgFotoKeterangan.getLayoutParams().width;
            targetImageViewHeight = imgFotoKeterangan.getLayoutParams().height;
        }

        // A bounds-only decode reads the photo's width and height without loading pixels.
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageFileLocation,bmOptions);
        int cameraImageWidth = bmOptions.outWidth;
        int cameraImageHeight = bmOptions.outHeight;

        // The scale is the smaller of the two integer ratios, so the decoded image still covers
        // the view both ways. Example: a 4000x3000 photo for a 500x500 view gives min(8, 6) = 6;
        // BitmapFactory rounds a sample size down to a power of two, so it decodes at 1/4,
        // 1000x750. A photo smaller than the view gives 0 and decodes at full size.
        int scaleFactor = Math.min(cameraImageWidth/targetImageViewWidth,cameraImageHeight/targetImageViewHeight);
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inJustDecodeBounds = false;

        // The upload uses the original file; ProcessKeteranganNew compresses it before sending.
        fileNameFotoKeterangan = mImageFileLocation;
        fileFotoKeterangan = new File(mImageFileLocation);

        Bitmap photoReducedSizeBitmp = BitmapFactory.decodeFile(mImageFileLocation, bmOptions);
        imgFotoKeterangan.setImageBitmap(photoReducedSizeBitmp);
    }

    /**
     * Gallery pick; the result comes back under RESULT_LOAD_IMG.
     */
    private void choosePic() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed takePhoto result matches none of the branches, so nothing is shown
        // and the earlier photo, if any, stays the one to upload.
        if (requestCode == ACTIVITY_START_CAMERA_APP && resultCode == RESULT_OK) {
            setReducedImageSize();
        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {

                // successfully captured the image
                // display it in image view
                mPreviewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {

                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "Batal mengambil gambar", Toast.LENGTH_SHORT)
                        .show();

            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Gagal mengambil gambar", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == RESULT_LOAD_IMG){
            if (resultCode == RESULT_OK) {

                // Resolves the picked content URI to a file path through MediaStore's DATA column.
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();

                fileUri = Uri.parse(filePath);

                try {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inSampleSize = 8;//1/8 of origin image size from width and height
                    Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), option);

                    imgFotoKeterangan.setImageBitmap(bitmap);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // The picked path goes into UserData's fotoKTP fields; fileFotoKeterangan, which
                // the description upload reads, is left as it was.
                UserData.fotoKTPFileName = filePath;
                UserData.fotoKTPFile = new File(filePath);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(),
                        "User canceled choose image", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! failed to choose image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Loads a full-size image from any content URI into the preview; a URI that cannot be opened
     * shows a toast instead.
     */
    public void getImage(Uri imageUri) {
        InputStream inputStream;

        try {
            // Get new input stream
            inputStream = getContentResolver().openInputStream(imageUri);

            // Get a bitmap from the stream.
            Bitmap image = BitmapFactory.decodeStream(inputStream);

            imgFotoKeterangan.setImageBitmap(image);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            Toast.makeText(this, "Unable to open image", Toast.LENGTH_LONG).show();
        }
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds IMG_KTP_ plus a timestamp plus .jpg in a subfolder of the app's external pictures
     * directory and records it as the photo to upload. Returns null when the folder cannot be made
     * or type is not MEDIA_TYPE_IMAGE; it reads the static context, so onCreate must have run.
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = null;
        File mediaFile = null;

        mediaStorageDir = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.e(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");
        } else {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_KTP_" + timeStamp + ".jpg");
                fileNameFotoKeterangan = mediaStorageDir.getPath() + File.separator
                        + "IMG_KTP_" + timeStamp + ".jpg";
                fileFotoKeterangan = mediaFile;
            }
        }

        return mediaFile;
    }

    /**
     * Display image from a path to ImageView
     */
    private void mPreviewCapturedImage() {
        // Falls back to UserData.fotoKTPFileName when fileUri is null, otherwise decodes fileUri's
        // path; either way the preview is decoded at 1/8 size.
        if(fileUri==null){
            Log.e("Register", "File uri ketika null :" + UserData.fotoKTPFileName);
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 8;//1/8 of origin image size from width and height
                Bitmap bitmap = BitmapFactory.decodeFile(UserData.fotoKTPFileName, option);

                imgFotoKeterangan.setImageBitmap(bitmap);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("Register", "File uri :" + fileUri.getPath());
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 8;//1/8 of origin image size from width and height
                Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), option);

                imgFotoKeterangan.setImageBitmap(bitmap);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Registers one receiver for both registration actions, so its onReceive must tell them apart
     * by the intent's action.
     */
    void registerGCMReceiver(){
        LocalBroadcastManager.getInstance(LockActivityNew.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));
        LocalBroadcastManager.getInstance(LockActivityNew.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));
    }

    /**
     * Opened notifications go to MyOneSignalNotificationOpenedHandler, which receives both this
     * activity and the application context.
     */
    void startGCMOneSignalService(){
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyOneSignalNotificationOpenedHandler(this, getApplicationContext()))
                .init();
    }

    /**
     * The tab callbacks do nothing.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Runs after onCreate and on each return to the screen. Three cases: the nearest-office flag
     * forwards to HelpKantorTerdekatActivity; a lock with the help unsent shows the sending
     * progress and sends again; a lock with the help sent shows the estimate saved from the
     * earlier reply. With neither flag set nothing happens here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(LockingPref.getLockedKantorTerdekat(getBaseContext())){
            Intent intent = new Intent(LockActivityNew.this, HelpKantorTerdekatActivity.class);
            startActivity(intent);

            finish();
        }else if(!LockingPref.getLockedKantorTerdekat(getBaseContext()) && LockingPref.getLock(getBaseContext())){
            if(!UserPref.getHelpTerkirimStatus(getBaseContext())){

                // Each resume while unsent queues another ProcessHelpNew, so coming back to the
                // screen retries the send until a reply sets the sent flag.
                layoutProgressKirim.setVisibility(View.VISIBLE);
                Log.e("status terkirim", "status terkirim " + String.valueOf(UserPref.getHelpTerkirimStatus(getBaseContext())));
                // Geocoded off the UI thread, on the same serial executor as the send below, so
                // kodepos is in place before the help request reads it.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        getGeoLocation();
                    }
                });
                // UserData.latitude is a reference whose String.valueOf is "null" only while no
                // position exists. Without one the send waits; the panic receiver or a later
                // resume sends it once UserData has a position.
                if(!String.valueOf(UserData.latitude).equals("null")){
                    new ProcessHelpNew().execute(UserPref.getNoKtp(getBaseContext()));
                }

            }else{
                if(LockingPref.getLockedKantorTerdekat(getBaseContext())){
                    Intent intent = new Intent(LockActivityNew.this, HelpKantorTerdekatActivity.class);
                    startActivity(intent);

                    finish();
                }else{
                    txt_bantuan.setVisibility(View.VISIBLE);
                    layoutProgressKirim.setVisibility(View.GONE);
                    // The estimate that ProcessHelpNew stored on the earlier success.
                    txtEstimasi.setText(UserPref.getEstimated(getBaseContext()));
                }
            }
        }
    }

    /**
     * Handles "panicbutton-event": stores the broadcast's position, accuracy and mode in the
     * activity's fields (defaults 0.01, 0.01 and 2000.0), then geocodes and sends. The geocode and
     * the send test read UserData.latitude, which this receiver does not set.
     */
    private BroadcastReceiver MyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            latitude = intent.getDoubleExtra("latitude", 0.01);
            longitude = intent.getDoubleExtra("longitude", 0.01);
            accuracy = intent.getDoubleExtra("accuracy", 2000.0);
            mode = intent.getStringExtra("mode");
            // Off the UI thread, ahead of the send below on the same serial executor.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    getGeoLocation();
                }
            });
            // A nearest-office result set meanwhile takes priority over sending.
            if(LockingPref.getLockedKantorTerdekat(getBaseContext()) ){
                Intent intent2 = new Intent(LockActivityNew.this, HelpKantorTerdekatActivity.class);
                startActivity(intent2);

                finish();
            }
            else if (!UserPref.getHelpTerkirimStatus(getBaseContext()) && !String.valueOf(UserData.latitude).equals("null")) {
                Log.e("ProcessHelp", "From broadcast receiver");

                new ProcessHelpNew().execute(UserPref.getNoKtp(getBaseContext()));

            }

        }
    };

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED intent: a null receiver registers nothing and just
     * returns the last battery broadcast. Example: level 45 on scale 100 gives 45.0; level 180 on
     * scale 200 gives 90.0.
     */
    public float getBatteryLevel() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when the level is unknown
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        return ((float) level / (float) scale) * 100.0f;
    }

    /**
     * Sends the help request: doInBackground posts to api/Help and returns the raw reply;
     * onPostExecute parses it as HelpRequestEstimasi and sets the lock flags from it.
     */
    private class ProcessHelpNew extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {
            return sendHttp(params[0]);
        }


        private String sendHttp(String noKtp){

            // url_server is a shared field, so each task rebuilds it from UserHttp.server_url
            // before use.
            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/Help";

            ArrayList<Param> params = new ArrayList<>();


            // If any value below throws, the catch ends the list early and the request still goes
            // out with the parameters added so far.
            try {

                params.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                params.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                params.add(new Param("lat", String.valueOf(UserData.latitude)));
                params.add(new Param("long", String.valueOf(UserData.longitude)));
                // akurasi is the activity's accuracy field, from the launch intent or the latest
                // panic broadcast.
                params.add(new Param("akurasi", String.valueOf(accuracy)));
                params.add(new Param("battery", String.valueOf(getBatteryLevel())));
                // A nohp2 extra in the launch intent wins; TextUtils.isEmpty treats a missing and
                // an empty extra alike, and both fall back to the stored phone number.
                String nohp2 = getIntent().getStringExtra("nohp2");
                params.add(new Param("nohp2", String.valueOf(TextUtils.isEmpty(nohp2) ? UserPref.getNoHp(getBaseContext()) : nohp2)));

                // kota carries the postal code set by getGeoLocation; String.valueOf turns a null
                // code into the text "null".
                params.add(new Param("kota",String.valueOf(UserData.kodepos)));

                // mnc is an int, whose String.valueOf is digits, so mnc and mcc go out on every
                // request with their last values read, 0 if none.
                if(!String.valueOf(mnc).equals("null")) {
                    params.add(new Param("mnc", mnc));
                    params.add(new Param("mcc", mcc));
                }
                // cid and lac are added only once getGSMCellLocation has obtained a GSM cell.
                if(!String.valueOf(gsmCellLocation).equals("null")){
                    params.add(new Param("cid", cid));
                    params.add(new Param("lac", lac));
                }

            } catch (Exception e) {
            }

            // Cleared so a reply from an earlier task is not returned for this one.
            responseString = "";

            httpRequest = new HttpRequest(true, url_server, RequesMode.Post,  new RequestListener() {
                @Override
                public void onFinish(Object result) {


                    responseString = result.toString();
                }

                @Override
                public void onError(String error) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An error asks the user before another attempt. The next fix or
                            // resume also sends again while the help is unsent.
                            if (alertDialogFailed != null && alertDialogFailed.isShowing()) {
                                return;
                            }
                            alertDialogFailed = showRetryDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Ya" re-reads the cell data and starts a fresh
                                    // ProcessHelpNew, unless a later send has got through
                                    // meanwhile. UserData.kodepos and the position are not
                                    // refreshed on this path.
                                    if (!UserPref.getHelpTerkirimStatus(getBaseContext())) {
                                        getGSMCellLocation();
                                        new ProcessHelpNew().execute(UserPref.getNoKtp(getBaseContext()));
                                    }
                                }
                            });
                        }
                    });

                }
            });

            // The parameter list is attached, then the request runs; sendHttp returns
            // responseString as onFinish has left it at that point.
            httpRequest.addParameterListParam(params);
            httpRequest.execute();

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread; a parse failure or a missing field lands in the closing
            // catch.
            Gson gson = new Gson();

            try{
                // An empty or malformed reply leaves helpRequest null or throws. The catch at the
                // end shows an error in either case, and no lock flag changes.
                final HelpRequestEstimasi helpRequest = gson.fromJson(result, HelpRequestEstimasi.class);

                // The sent notice and the progress text change before the reply's response flag is
                // checked.
                txt_bantuan.setVisibility(View.VISIBLE );
                txtProgressKeterangan.setText("Mengirim Bantuan...");

                // A true response marks the help as sent, which stops onResume, the panic receiver
                // and the retry question from starting more sends, and sets both lock flags.
                // luarkota then picks between staying here with an estimate and moving to the
                // nearest-office screen.
                if (helpRequest.getResponse()){
                    UserPref.setHelpTerkirimStatus(getBaseContext(), true);
                    UserPref.setLocked(getBaseContext(),true);
                    LockingPref.setLock(getBaseContext(),true);
                    LockingPref.setLockedKantorTerdekat(getBaseContext(), false);

                    if(!helpRequest.getLuarkota()){
                        UserPref.setLocked(getBaseContext(),true);
                        LockingPref.setLock(getBaseContext(),true);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(), false);
                    } else if(helpRequest.getLuarkota()) {
                        UserPref.setLocked(getBaseContext(),true);
                        LockingPref.setLock(getBaseContext(),true);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(), true);
                        if(UserData.latitude!=null) {
                            UserPref.setLatitude(getBaseContext(), String.valueOf(UserData.latitude));
                            UserPref.setLongitude(getBaseContext(), String.valueOf(UserData.longitude));
                        }
                    }

                    if (!helpRequest.getLuarkota()) {
                        UserPref.setLocked(getBaseContext(),true);
                        LockingPref.setLock(getBaseContext(),true);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(),false);

                        LockActivityNew.this.runOnUiThread(new Runnable() {
                            public void run() {
                                layoutProgressKirim.setVisibility(View.GONE);
                                try{


                                    // Example: an estimasi of "15 menit" is shown and saved for
                                    // the next onResume. A null estimasi shows as "null" and
                                    // throws at equals; the catch logs it and nothing is saved.
                                    String estimasi = helpRequest.getEstimasi();
                                    txtEstimasi.setText(String.valueOf(estimasi));

                                    if(!estimasi.equals("null")){
                                        UserPref.setEstimated(getBaseContext(),String.valueOf(estimasi));
                                    }
                                }catch (NullPointerException e){
                                    Log.e("Null estimasi ", "" + e.getMessage());
                                }
                            }
                        });
                    } else if(helpRequest.getLuarkota()){
                        LockingPref.setLock(getBaseContext(),true);
                        UserPref.setLocked(getBaseContext(),true);
                        // The whole reply JSON is stored as the office list; onCreate's routing
                        // checks for it, so a later launch goes straight to the nearest-office
                        // screen.
                        UserPref.setHelpJSONDaftarKantor(getBaseContext(),result);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(),true);
                        if(UserData.latitude!=null) {
                            UserPref.setLatitude(getBaseContext(), String.valueOf(UserData.latitude));
                            UserPref.setLongitude(getBaseContext(), String.valueOf(UserData.longitude));
                        }
                        Intent intent = new Intent(LockActivityNew.this, HelpKantorTerdekatActivity.class);
                        startActivity(intent);

                        finish();
                    }
                } else {
                    // A false response shows the server's message and leaves the sent flag false,
                    // so the next resume or panic event sends again.
                    LockActivityNew.this.runOnUiThread(new Runnable() {
                        public void run() {
                            MySnackBar.show(rlUnlock, helpRequest.getMessage().toString());
                        }
                    });
                }


            }catch (Exception e){
                // The sent flag stays false, so the next onResume or panic event sends again.
                MySnackBar.show(rlUnlock, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Geocodes on the calling thread (a background one: it may wait on the network) and does
     * nothing when UserData.latitude is null. On success it sets UserData.address to the admin
     * area and UserData.kodepos to the postal code, which ProcessHelpNew sends as kota.
     */
    public void getGeoLocation() {
        Geocoder geocoder;
        List<Address> addresses = null;

        geocoder = new Geocoder(LockActivityNew.this, Locale.getDefault());
        if(UserData.latitude!=null){
            try {
                addresses = geocoder.getFromLocation(UserData.latitude, UserData.longitude, 1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                Log.e("Address #001 : ", "Address #001 : " + ioException.getMessage() );
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                Log.e("Address #002 : ", "Address #002 : " + ". " +
                        "Latitude = " + UserData.latitude +
                        ", Longitude = " + UserData.longitude, illegalArgumentException);
            }

            if(addresses!=null && addresses.size() != 0){
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                // Fetch the address lines using getAddressLine
                for(int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                UserData.address=String.valueOf(address.getAdminArea());
                // When the geocoder gives no postal code and the admin area names Bangka Belitung,
                // a fixed code is used in its place; anywhere else a missing code becomes the text
                // "null". A null admin area becomes "null" as well, which fails the contains test.
                if(String.valueOf(address.getPostalCode()).equals("null")  && UserData.address.contains("Bangka Belitung")){
                    UserData.kodepos = "33674";
                }
                else{
                    UserData.kodepos=String.valueOf(address.getPostalCode());
                }
            } else {
                Log.e("Address #003 : ", "Address Not Found");
            }

        }
    }

    /**
     * Reverse geocodes UserData's position in the background and sets UserData.address to all
     * address lines joined by ", ". UserData.latitude and longitude are unboxed to double here, so
     * both must be non-null.
     */
    class GeocodeAsyncTask extends AsyncTask<Void, Void, Address> {
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            // Request progress dialog
            progressDialog = new ProgressDialog(LockActivityNew.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim data. Mohon tunggu.");
        }

        @Override
        protected Address doInBackground(Void... none) {
            Geocoder geocoder = new Geocoder(LockActivityNew.this, Locale.getDefault());
            List<Address> addresses = null;
            double latitude = UserData.latitude;
            double longitude = UserData.longitude;

            try {
                addresses = geocoder.getFromLocation(
                        latitude,
                        longitude,
                        // get just a single address.
                        1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                errorMessage = "Service Not Available";
                Log.e("Error", errorMessage, ioException);
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                errorMessage = "Invalid Latitude or Longitude Used";
                Log.e("Error", errorMessage + ". " +
                        "Latitude = " + latitude +
                        ", Longitude = " +
                        longitude, illegalArgumentException);
            }

            // Handle case where no address was found.
            if (addresses == null || addresses.size()  == 0) {
                return null;
            } else {
                return addresses.get(0);
            }
        }

        @Override
        protected void onPostExecute(Address address) {


            progressDialog.dismiss();

            ArrayList<String> addressFragments = new ArrayList<String>();

            // Fetch the address lines using getAddressLine and join them
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            UserData.address = TextUtils.join(", ", addressFragments);
        }
    }

    /**
     * An unlock reported by "unlocked-success" returns to the main screen the same way a local
     * unlock does.
     */
    private BroadcastReceiver UnlockedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(LockActivityNew.this, MainNavigationActivity.class));
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the three receivers that onCreate's else branch registers.
        LocalBroadcastManager.getInstance(LockActivityNew.this).unregisterReceiver(UnlockedBroadcastReceiver);
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(DapatLokasiBroadcastReceiver);
        LocalBroadcastManager.getInstance(LockActivityNew.this).unregisterReceiver(MyBroadcastReceiver);
    }

    private BroadcastReceiver DapatLokasiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Reads the operator and GSM cell for ProcessHelpNew. The operator string is the three-digit
     * MCC followed by the MNC, so "12345" gives mcc 123 and mnc 45. Any exception, such as an
     * empty operator with no SIM, a missing permission or a non-GSM cell failing the cast, is
     * swallowed; values read before it stay set, the rest keep their old values.
     */
    void getGSMCellLocation() {
        try {


            TelephonyManager tel = (TelephonyManager) getSystemService(
                    TELEPHONY_SERVICE);
            String networkOperator = tel.getNetworkOperator();

            // mcc and mnc are stored before the cell is read, so a later failure in this method
            // does not undo them.
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));
            cellLocation = tel.getCellLocation();


            Log.e("cell location", String.valueOf(cellLocation));
            Log.e("operator", String.valueOf(networkOperator));
            Log.e("mcc", String.valueOf(mcc));
            Log.e("mnc", String.valueOf(mnc));
            Log.e("get phone type", String.valueOf((tel.getPhoneType())));

            // On a CDMA phone getCellLocation returns another class and this cast throws into the
            // catch, leaving cid and lac unchanged.
            gsmCellLocation = (GsmCellLocation) tel.getCellLocation();
            Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));
            // String.valueOf(null) is "null", so this tests for a null cell.
            if(!String.valueOf(gsmCellLocation).equals("null")){
                cid = gsmCellLocation.getCid();
                lac = gsmCellLocation.getLac();

                Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));
                Log.e("cid", String.valueOf(gsmCellLocation.getCid()));
                Log.e("lac", String.valueOf(gsmCellLocation.getLac()));
                Log.e("psc", String.valueOf(gsmCellLocation.getPsc()));
            }
        } catch (Exception ex){

        }
    }

    /**
     * Sends a description: inputKeterangan as keterangan and fileFotoKeterangan as foto, with the
     * KTP number and UserData's position, to api/Keteranga_help. The loading dialog shows from
     * onPreExecute until onPostExecute or onError dismisses it.
     */
    private class ProcessKeteranganNew extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Mengirim data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected String doInBackground(String... params) {
            return sendHttp();
        }

        private String sendHttp(){

            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/Keteranga_help";

            try{
                // With no photo taken, fileFotoKeterangan is null and getPath throws into the
                // catch. The request is then built with fileFotoKeterangan as it stands.
                if(!String.valueOf(fileFotoKeterangan.getPath()).equals("null")) {
                    // Compresses to fit 800x600 at JPEG quality 50 into the public Pictures folder
                    // and puts the result back into the static field. The field is not emptied
                    // after a send, so a later description, a category button included, carries
                    // the same photo and compresses it again.
                    fileFotoKeterangan = new Compressor.Builder(LockActivityNew.this)
                            .setMaxWidth(800)
                            .setMaxHeight(600)
                            .setQuality(50)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .build()
                            .compressToFile(fileFotoKeterangan);
                }
            }catch (NullPointerException e){
                Log.e("Null FOTO", ""+e.getMessage());
            }

            ArrayList<Param> params = new ArrayList<>();


            try {

                params.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                params.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                params.add(new Param("lat", String.valueOf(UserData.latitude)));
                params.add(new Param("long", String.valueOf(UserData.longitude)));
                params.add(new Param("keterangan", String.valueOf(inputKeterangan)));
                // foto gets the File as it stands after the compression step, the compressed copy
                // when one was made.
                params.add(new Param("foto", fileFotoKeterangan));

            } catch (Exception e) {
            }

            responseString = "";

            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object result) {

                    responseString = result.toString();
                }
                @Override
                public void onError(String error) {

                    // Dismissed before the question; "Ya" sends again, and the new task's
                    // onPreExecute shows the dialog again.
                    dialogLoading.dismiss();
                    LockActivityNew.this.runOnUiThread(new Runnable() {
                        public void run() {
                            showRetryDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new ProcessKeteranganNew().execute();
                                }
                            });
                        }
                    });
                }
            });

            httpRequest.addParameterListParam(params);
            httpRequest.execute();



            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success the panels return to the unlock view; on a false response the server's
            // message shows over the description area.
            dialogLoading.dismiss();
            try{

                Gson gson = new Gson();
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);
                if (jsonBiasaRequest.getResponse()){

                    LockActivityNew.this.runOnUiThread(new Runnable() {
                        public void run() {
                            lnrGambarKeterangan.setVisibility(View.GONE);
                            lnrunlock.setVisibility(View.VISIBLE);
                            lnrKeterangan.setVisibility(View.GONE);
                        }
                    });
                } else {
                    LockActivityNew.this.runOnUiThread(new Runnable() {
                        public void run() {
                    MySnackBar.show(lnrGambarKeterangan, jsonBiasaRequest.getMessage());
                        }
                    });
                }


            }catch (Exception e){
                MySnackBar.show(lnrGambarKeterangan, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Asks after a failed request whether to try again: "Ya" runs {@code ya}, "Tidak" closes the
     * question. It cannot be cancelled, so the user must choose.
     */
    AlertDialog showRetryDialog(DialogInterface.OnClickListener ya) {
        AlertDialog alertDialogRetry = new AlertDialog.Builder(LockActivityNew.this)
                .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                .setPositiveButton("Ya", ya)
                .setNegativeButton("Tidak", null)
                .create();
        alertDialogRetry.setCancelable(false);
        alertDialogRetry.show();
        return alertDialogRetry;
    }

    /**
     * A long snackbar whose own text view is recoloured and centred; used for the unlock result.
     */
    void showSnackBar(View v, String errorMessage){
        Snackbar snackbar = Snackbar.make(v, errorMessage, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(Color.parseColor("#ee4b5e"));
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER);
        snackbar.show();
    }

    /**
     * Sends the unlock: the NRP and code typed on screen go to api/Help_unlock with the KTP number
     * and UserData's position. A true response clears the lock and opens MainNavigationActivity.
     */
    private class ProcessUnlockNew extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Membuka Kunci. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return sendHttp();
        }


        private String sendHttp(){

            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/Help_unlock";

            ArrayList<Param> params = new ArrayList<>();


            try {
                params.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                params.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                params.add(new Param("lat", String.valueOf(UserData.latitude)));
                params.add(new Param("long", String.valueOf(UserData.longitude)));
                params.add(new Param("polisi_nrp", txtNrp.getText().toString()));
                params.add(new Param("code", txtUnlockCode.getText().toString()));

            } catch (Exception e) {
            }

            responseString = "";

            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object result) {

                    responseString = result.toString();
                }
                @Override
                public void onError(String error) {

                    dialogLoading.dismiss();
                    LockActivityNew.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Each failure asks before a new unlock attempt with the NRP and code
                            // as they are then.
                            showRetryDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new ProcessUnlockNew().execute();
                                }
                            });}
                    });
                }
            });

            httpRequest.addParameterListParam(params);
            httpRequest.execute();



            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            dialogLoading.dismiss();
            Gson gson = new Gson();
            try{
                final JSONBiasaRequest helpRequest = gson.fromJson(result, JSONBiasaRequest.class);
                if (helpRequest.getResponse()){


                    // Sent first, then both lock flags are cleared; with the lock flag off and no
                    // nearest-office flag, a later launch of this activity routes to login.
                    Intent intentService = new Intent("unlocked-stoplocationservice");

                    LocalBroadcastManager.getInstance(LockActivityNew.this).sendBroadcast(intentService);

                    LockingPref.setLock(getBaseContext(), false);
                    UserPref.setLocked(getBaseContext(), false);

                    // clearing data
                    UserPref.setImageKet(getBaseContext(), "");
                    UserPref.setKet(getBaseContext(), "");

                    Intent intent = new Intent(LockActivityNew.this, MainNavigationActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // A false response keeps the lock; the user can correct the fields and press
                    // unlock again.
                    showSnackBar(rlUnlock, "Kode Unlock Salah. Tunggu polisi datang." );
                }
            }catch (Exception e){
            }

            super.onPostExecute(result);
        }
    }

}
