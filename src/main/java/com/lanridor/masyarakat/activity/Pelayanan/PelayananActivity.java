/*
 * Lets a registered user choose one of four service requests from a top spinner and swaps a
 * matching form into one shared container: a loss report, an embedded web page for licence
 * requests, an SKCK form, or an SKCK renewal screen with a photo picker. Submit handlers check
 * required fields in order, turn the form into JSON with Gson, and keep it in the content field.
 * processForSending then packs that JSON with the report type, user identity and coordinates into
 * App.paramArrayList, opens PilihPolresActivity and closes this screen. GetData starts OkHttp
 * loads that refill the religion and loss-type spinners on the UI thread. Date, time and photo
 * results write into whichever form widgets were bound most recently.
 */
package com.lanridor.masyarakat.activity.Pelayanan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Pelayanan.Perpanjangan.PerpanjanganListActivity;
import com.lanridor.masyarakat.activity.Pelayanan.RiwayatSekolah.PelayananSKCKDaftarRiwayatSekolah;
import com.lanridor.masyarakat.activity.Pelayanan.Saudara.PelayananSKCKDaftarSaudara;
import com.lanridor.masyarakat.activity.PilihPolresActivity;
import com.lanridor.masyarakat.activity.Registration.MarshMallowPermission;
import com.lanridor.masyarakat.activity.Registration.RegistrationActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.content.AgamaContent;
import com.lanridor.masyarakat.entity.content.JenisKehilanganContent;
import com.lanridor.masyarakat.entity.content.Pelayanan.Kehilangan.HilangSTNK;
import com.lanridor.masyarakat.entity.content.Pelayanan.PelayananKehilanganContent;
import com.lanridor.masyarakat.entity.content.Pelayanan.PelayananPengajuanSIMContent;
import com.lanridor.masyarakat.entity.content.Pelayanan.PelayananSKCKContent;
import com.lanridor.masyarakat.entity.request.AgamaRequest;
import com.lanridor.masyarakat.entity.request.JenisKehilanganRequest;
import com.lanridor.masyarakat.utils.App;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.Param;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Acts as the listener for both picker dialogs, so every chosen date and time comes back through
 * onDateSet and onTimeSet. The activeForm methods rebind the shared widget fields each time a form
 * is built, and those callbacks rely on that binding.
 */
public class PelayananActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    //region Declaration
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Request code that onActivityResult matches to send camera results to mPreviewCapturedImage.
     * It differs from RESULT_LOAD_IMG, so camera and gallery results can be told apart.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    /**
     * File-type flag passed to getOutputMediaFile. Only this value produces a file; any other
     * value returns null, and mCaptureImage then shows a failure toast.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Request code for the gallery pick. It has the same value as MEDIA_TYPE_IMAGE, but one is a
     * request code and the other a file-type flag, so they are never compared with each other.
     */
    private static final int RESULT_LOAD_IMG = 1;

    /**
     * Subfolder name created under the app-specific external Pictures directory to hold camera
     * captures.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Panic Button";

    /**
     * Static, so the static getOutputMediaFile can set it. Both choosePic and getOutputMediaFile
     * overwrite it with the latest timestamped path.
     */
    private static String fileNameFotoLaporan;
    /**
     * File twin of fileNameFotoLaporan. The same two methods set it, in the same order, to the
     * same path.
     */
    private static File fileFotoLaporan;
    /**
     * Target that the camera app is told to write to. After RESULT_OK, mPreviewCapturedImage
     * decodes from this same path, so it must not change between launch and result.
     */
    private Uri fileUri;

    /**
     * Shared container. Each activeForm method empties it and inflates a single form into it, so
     * switching forms drops any unsent input.
     */
    LinearLayout layoutFormPengajuan;
    LinearLayout layoutPelayananActivity;

    LayoutInflater layoutInflater;

    Spinner spinnerJenisPengajuan;

    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;

    /**
     * Rebound by both renewal forms. Photo results from the camera or gallery go into whichever of
     * the two was built last.
     */
    ImageView imageViewPerpanjangan;

    /**
     * Static copy of the activity, set in onCreate. The static getOutputMediaFile reaches the app
     * storage directory through it, so that method needs onCreate to have run first.
     */
    public static Context context;

    /**
     * Created in onCreate. The progress shown to the user comes from dialogLoading.
     */
    ProgressDialog progressDialog;

    /**
     * Created only when the device is on API level 23, right before the camera intent is launched.
     */
    MarshMallowPermission cameraMarshMallowPermission;

    /**
     * Prompt shown when an unregistered user presses a submit button. Its buttons lead to
     * registration or simply close it.
     */
    AlertDialog.Builder alertDialogBuilderOpenUnregistered;
    AlertDialog alertDialogOpenUnregistered;

    /**
     * Rebuilt on every photo tap in the renewal forms. alertDialogFoto holds the shown instance so
     * the choice handlers can dismiss it.
     */
    AlertDialog.Builder alertDialogBuilderFoto;
    AlertDialog alertDialogFoto;

    AlertDialog.Builder alertDialogBuilderLoading;
    /**
     * Loading dialog. GetData.onPreExecute shows it, and the HTTP callbacks or the kirimLaporan
     * branch dismiss it.
     */
    Dialog dialogLoading;
    TextView txtLoading;

    //region Kehilangan Var
    Spinner spinnerJenisBarangHilang;
    /**
     * Loss-form widgets are fields, not locals, because the picker callbacks and the
     * server-response callbacks must reach them after activeFormKehilangan returns.
     */
    EditText inputBarangHilang;
    EditText inputNama;
    EditText inputTempatLahir;
    /**
     * Shared by the loss, SIM and SKCK forms. Each form rebinds it, and onDateSet writes the
     * chosen birth date into the one bound last.
     */
    TextView inputTglLahir;
    /**
     * Rebound by the loss and SKCK forms. httpRequestAgama replaces its adapter with the server
     * list.
     */
    Spinner spinnerAgama;
    EditText inputPekerjaan;
    EditText inputKewarganegaraan;
    EditText inputAlamat;
    /**
     * Filled by onDateSet under the "tanggalKehilangan" tag as dd/MM/yyyy. The submit handler
     * parses it back.
     */
    TextView inputTglKehilangan;
    /**
     * Shows only HH:mm. The full time with seconds goes into waktuHilang for the request.
     */
    TextView inputJamHilang;
    //endregion

    //region SIM,SKCK Var
    TextView inputTglPasport;
    /**
     * Filled only through onDateSet under the "tanggalNoResi" tag.
     */
    TextView inputTglNoResi;
    //endregion

    TextView inputTglDokumen;

    //region SKCK Var
    Spinner spinnerAgamaIbu;
    /**
     * The SKCK form binds the father's religion spinner here. It is a field so that
     * httpRequestAgama in SKCK mode can give it the server list.
     */
    Spinner spinnerAgamaBapak;
    /**
     * Spouse religion spinner. It is treated the same way as the parents' spinners when the SKCK
     * religion list arrives.
     */
    Spinner spinnerAgamaIstri;
    //endregion

    LinearLayout layoutHilangSTNK;

    /**
     * A single client reused by both server lookups.
     */
    OkHttpClient okHttpClient;

    /**
     * Timestamp set once in onCreate.
     */
    String tanggal;
    /**
     * Holds a short status text when a lookup fails or returns a non-success HTTP code.
     */
    String gotResponse="";
    /**
     * Copied from UserHttp.server_url at the start of each lookup, then joined with the API path.
     */
    String url_server = "";
    /**
     * Server id of the chosen loss type. The spinner listener sets it, and ids "1" and "2" switch
     * the form to the STNK sub-section.
     */
    String id_jenis_kehilangan;
    /**
     * Set by onTimeSet as HH:mm:ss and joined to the loss date on submit. It stays null until a
     * time is picked.
     */
    String waktuHilang;
    /**
     * One-based position of the chosen religion: position 0 gives 1.
     */
    int id_spinner = 1;
    ProgressBar progress;

    /**
     * Display names shown in the religion spinner. They follow the same index order as arrayAgama.
     */
    ArrayList<String> daftarAgama = new ArrayList<>();
    /**
     * Parsed server religion entries, replaced on each successful load.
     */
    ArrayList<AgamaContent> arrayAgama;

    /**
     * Display texts for the loss-type spinner, in the same index order as arrayJenisKehilangan.
     */
    ArrayList<String> daftarKehilangan = new ArrayList<>();
    /**
     * Parsed loss types. It stays null until the first successful load, and both processForSending
     * and the spinner listener index it by spinner position.
     */
    ArrayList<JenisKehilanganContent> arrayJenisKehilangan;
    //endregion

    String content;
    String subject;

    /**
     * SDK level read once. mCaptureImage compares it to decide whether to ask for camera
     * permission.
     */
    int sdkVersion = Build.VERSION.SDK_INT;

    //endregion

    //region Lifecycle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelayanan);

        // The custom toolbar shows its title in its own TextView. The up arrow enabled below is
        // handled in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView)toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText(getResources().getString(R.string.pelayanan));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must be set before any camera capture, because the static getOutputMediaFile reads
        // storage paths through it.
        context = this;
        layoutInflater = LayoutInflater.from(this);

        okHttpClient = new OkHttpClient();
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        progressDialog = new ProgressDialog(this);
        spinnerJenisPengajuan = (Spinner)findViewById(R.id.spinnerJenisPengajuan);
        layoutPelayananActivity = (LinearLayout)findViewById(R.id.layoutPelayananActivity);
        layoutFormPengajuan = (LinearLayout)findViewById(R.id.layoutFormPelayanan);
        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        // Custom loading dialog. Its message view is looked up inside the dialog, not in the
        // activity layout.
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView)dialogLoading.findViewById(R.id.txtLoadingMessage);

        // Formats the creation moment as year-month-day with the time of day.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        tanggal = df.format(c.getTime());

        // The resource array order defines the mapping used below: 0 loss report, 1 web licence
        // page, 2 SKCK, 3 SKCK renewal.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.pengajuan_array, R.layout.spinner_item);
        spinnerJenisPengajuan.setAdapter(adapter);

        // Android reports the spinner's first selection after layout, so the position 0 loss form
        // is built as soon as the screen opens. Each later change clears the container and builds
        // the new form from scratch.
        spinnerJenisPengajuan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    activeFormKehilangan();
                }
                else if (position == 1) {
                    // SIM
                    activeFormPermohonanSIMWebView();
                }
                else if (position == 2) {
                    activeFormSKCK();
                }
                else if (position == 3) {
                    // Perpanjangan SKCK
                    activeFormPerpanjanganSKCK();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Built once here. The submit handlers show it whenever UserPref says the user is not
        // registered.
        alertDialogBuilderOpenUnregistered = new AlertDialog.Builder(this);
        alertDialogBuilderOpenUnregistered.setTitle("Anda belum terdaftar")
                .setMessage("Anda dapat menggunakan fitur ini setelah mendaftarkan diri. Lanjutkan mendaftar?")
                .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the prompt before moving on, so it is not left attached to an
                        // activity that finish is about to close.
                        alertDialogOpenUnregistered.dismiss();
                        startActivity(new Intent(PelayananActivity.this, RegistrationActivity.class));
                        // Closes this screen so that going back from registration does not return
                        // to a form the user cannot submit.
                        finish();
                    }
                })
                .setNegativeButton("Nanti", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogOpenUnregistered.dismiss();
                    }
                });
        // Keeps the built dialog in a field so both button handlers can dismiss it.
        alertDialogOpenUnregistered = alertDialogBuilderOpenUnregistered.create();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen like a back press.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Handler
    void activeFormKehilangan() {
        // Removes the previous form first. Otherwise the inflated forms would pile up in the
        // container.
        layoutFormPengajuan.removeAllViews();
        // Inflated without a parent and then added, so the activity-level findViewById calls below
        // can find views inside it.
        View viewSuratKehilangan = layoutInflater.inflate(R.layout.form_surat_kehilangan, null);
        layoutFormPengajuan.addView(viewSuratKehilangan);

        inputNama = (EditText)viewSuratKehilangan.findViewById(R.id.txtFormKehilanganNama);
        inputTempatLahir = (EditText)viewSuratKehilangan.findViewById(R.id.txtFormKehilanganTempatLahir);
        inputTglLahir = (TextView) viewSuratKehilangan.findViewById(R.id.txtFormKehilanganTglLahir);
        spinnerAgama = (Spinner)viewSuratKehilangan.findViewById(R.id.spinnerFormPelayananAgama);
        inputPekerjaan = (EditText)viewSuratKehilangan.findViewById(R.id.txtFormKehilanganPekerjaan);
        inputKewarganegaraan = (EditText)viewSuratKehilangan.findViewById(R.id.txtFormKehilanganKewarganegaraan);
        inputAlamat = (EditText)viewSuratKehilangan.findViewById(R.id.txtFormKehilanganAlamat);
        spinnerJenisBarangHilang = (Spinner)viewSuratKehilangan.findViewById(R.id.spinnerFormPelayananKehilanganBerupa);
        // Local and final because only the submit handler below reads it.
        final Spinner spinnerKehilanganJenisKelamin = (Spinner)viewSuratKehilangan.findViewById(R.id.spinnerFormKehilanganJenisKelamin);
        inputBarangHilang = (EditText)viewSuratKehilangan.findViewById(R.id.txtFormKehilanganBenda);
        inputTglKehilangan = (TextView) viewSuratKehilangan.findViewById(R.id.txtFormKehilanganTanggal);
        inputJamHilang = (TextView) viewSuratKehilangan.findViewById(R.id.txtFormKehilanganJam);
        final EditText inputPerkiraanLokasiKehilangan = (EditText)viewSuratKehilangan.findViewById(R.id.inputFormKehilanganPerkiraanLokasi);
        Button btnKirim = (Button)viewSuratKehilangan.findViewById(R.id.btnFormKehilanganKirim);

        ImageButton btnInputHilangTglLahir = (ImageButton)viewSuratKehilangan.findViewById(R.id.btnInputKehilanganTglLahir);
        ImageButton btnInputHilangDate = (ImageButton)viewSuratKehilangan.findViewById(R.id.btnInputKehilanganDate);
        ImageButton btnInputHilangJam = (ImageButton)viewSuratKehilangan.findViewById(R.id.btnInputKehilanganJam);

        // Fills the gender spinner from a fixed resource array. Its selected text is sent as it
        // stands.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.jenis_kelamin_array_laki_perem, R.layout.spinner_item);
        spinnerKehilanganJenisKelamin.setAdapter(adapter);

        // Looked up through the activity rather than the inflated view. This works only because
        // the form was added to the container above.
        layoutHilangSTNK = (LinearLayout)findViewById(R.id.layoutFormKehilanganSTNK);

        // The text field and its icon button both open the same picker. The tag string tells
        // onDateSet and onTimeSet which field to fill.
        inputJamHilang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog("Perkiraan waktu kehilangan", "jamKehilangan");
            }
        });

        inputTglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog("Tanggal lahir", "tanggalLahir");
            }
        });

        inputTglKehilangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog("Perkiraan tanggal kehilangan", "tanggalKehilangan");
            }
        });

        btnInputHilangTglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog("Tanggal lahir", "tanggalLahir");
            }
        });

        btnInputHilangDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog("Perkiraan tanggal kehilangan", "tanggalKehilangan");
            }
        });

        btnInputHilangJam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog("Perkiraan waktu kehilangan", "jamKehilangan");
            }
        });

        // Submit handler: gate on registration, validate, build the content JSON, then hand off
        // through processForSending.
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unregistered users only see the prompt. Nothing is validated or sent.
                if (!UserPref.getRegistered(getBaseContext())) {
                    alertDialogBuilderOpenUnregistered.show();
                }
                else
                {
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();

                    // The && chain stops at the first empty field, so only one message appears and
                    // focus moves to that field.
                    if (mValidasiEditText(inputNama, v, R.string.error_nama_empty) &&
                            mValidasiEditText(inputTempatLahir, v, R.string.error_tempatlahir_empty) &&
                            mValidasiTextView(inputTglLahir, v, R.string.error_tgllahir_empty) &&
                            mValidasiEditText(inputPekerjaan, v, R.string.error_pekerjaan_empty) &&
                            mValidasiEditText(inputKewarganegaraan, v, R.string.error_kewarganegaraan_empty) &&
                            mValidasiEditText(inputAlamat, v, R.string.error_alamat_empty)) {

                        // Holds either a HilangSTNK object or a plain String. Gson serialises
                        // whichever type it holds.
                        Object barangHilang;

                        // Spinner positions 0 and 1 take the STNK sub-form. Its six fields are
                        // read without any empty-field check.
                        if (spinnerJenisBarangHilang.getSelectedItemPosition() == 0 || spinnerJenisBarangHilang.getSelectedItemPosition() == 1)
                        {
                            EditText inputSTNKDeskripsi, inputSTNKNoPol, inputSTNKNoRangka, inputSTNKNoMesin, inputSTNKAtasNama, inputSTNKAlamat;

                            // Activity-level lookups find these fields inside layoutHilangSTNK,
                            // which is part of the form added above.
                            inputSTNKDeskripsi = (EditText)findViewById(R.id.txtFormKehilanganSTNKDeskripsi);
                            inputSTNKNoPol = (EditText)findViewById(R.id.txtFormKehilanganSTNKNoPol);
                            inputSTNKNoRangka = (EditText)findViewById(R.id.txtFormKehilanganSTNKNoRangka);
                            inputSTNKNoMesin = (EditText)findViewById(R.id.txtFormKehilanganSTNKNoMesin);
                            inputSTNKAtasNama = (EditText)findViewById(R.id.txtFormKehilanganSTNKAtasNama);
                            inputSTNKAlamat = (EditText)findViewById(R.id.txtFormKehilanganSTNKAlamat);

                            barangHilang = new HilangSTNK(inputSTNKDeskripsi.getText().toString(),
                                    inputSTNKNoPol.getText().toString(), inputSTNKNoRangka.getText().toString(),
                                    inputSTNKNoMesin.getText().toString(), inputSTNKAtasNama.getText().toString(),
                                    inputSTNKAlamat.getText().toString());
                        }
                        else
                        {
                            // For other loss types the free-text item is required. An empty value
                            // shows its message, and the return below stops the submission.
                            if (mValidasiEditText(inputBarangHilang, v, R.string.error_kehilangan_empty))
                            {
                                barangHilang = inputBarangHilang.getText().toString();
                            }
                            else
                            {
                                return;
                            }
                        }

                        // Date, time and location are checked only after the item check passes.
                        // The location EditText goes through the TextView check because EditText
                        // is a TextView.
                        if (mValidasiTextView(inputTglKehilangan, v, R.string.error_tglhilang_empty)
                                && mValidasiTextView(inputJamHilang, v, R.string.error_jamhilang_empty)
                                && mValidasiTextView(inputPerkiraanLokasiKehilangan, v, R.string.error_perkiraanlokasi_empty)
                                )
                        {
                            // Stay empty unless both dates parse.
                            String newTgllahir = "";
                            String newDateHilang = "";

                            SimpleDateFormat sf;
                            Date date1, date2;

                            // Reorders the dd/MM/yyyy text from onDateSet into yyyy-MM-dd. Both
                            // results are assigned only after both parses succeed, so a failure in
                            // either leaves both strings empty and the submission still goes
                            // ahead.
                            try {
                                sf = new SimpleDateFormat("dd/MM/yyyy");
                                date1 = sf.parse(inputTglLahir.getText().toString());
                                date2 = sf.parse(inputTglKehilangan.getText().toString());

                                newTgllahir = new SimpleDateFormat("yyyy-MM-dd").format(date1);
                                newDateHilang = new SimpleDateFormat("yyyy-MM-dd").format(date2);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            Log.e("PelayananActivity", "tgl hilang: " + newDateHilang + " jam hilang: " + waktuHilang + " ");

                            // Field order must match the PelayananKehilanganContent constructor.
                            // The gender and loss-type labels go through String.valueOf, so a
                            // missing selection becomes the text "null".
                            PelayananKehilanganContent pelayananContent = new PelayananKehilanganContent(inputNama.getText().toString(),
                                    inputTempatLahir.getText().toString(),
                                    String.valueOf(spinnerKehilanganJenisKelamin.getSelectedItem()),
                                    newTgllahir,
                                    spinnerAgama.getSelectedItem().toString(),
                                    inputPekerjaan.getText().toString(),
                                    inputKewarganegaraan.getText().toString(),
                                    inputAlamat.getText().toString(),
                                    String.valueOf(spinnerJenisBarangHilang.getSelectedItem()),
                                    barangHilang,
                                    newDateHilang + " " + waktuHilang,
                                    inputPerkiraanLokasiKehilangan.getText().toString());

                            String jsonFormat = gson.toJson(pelayananContent);

                            // Gson writes the STNK details as a nested object and the free
                            // text as a string, each with its quotes and backslashes escaped.
                            content = jsonFormat;

                            Log.e("JSON", content);
                            Log.e("barang hilang", gson.toJson(barangHilang));

                            // Sends content together with the shared parameters. That method also
                            // opens the police-station picker and closes this screen.
                            processForSending();
                        }
                    }
                }
            }
        });

        // Gives the religion spinner a fixed local list until any server list replaces it.
        ArrayAdapter<CharSequence> adapterAgama = ArrayAdapter.createFromResource(this,
                R.array.agama_array, R.layout.spinner_item);
        spinnerAgama.setAdapter(adapterAgama);

        // Loads loss types from the server. The result replaces the spinner adapter and attaches
        // the listener that switches between the STNK section and the free-text item.
        new GetData().execute("requestJenisBarangHilang");
    }

    void activeFormPermohonanSIMWebView()
    {
        // Replaces the current form with a page hosted in a WebView, plus a progress bar.
        layoutFormPengajuan.removeAllViews();
        View viewForm = layoutInflater.inflate(R.layout.form_permohonan_sim_web_view, null);
        layoutFormPengajuan.addView(viewForm);

        // A maximum of 100 matches the 0 to 100 scale that WebChromeClient reports.
        progress = (ProgressBar)viewForm.findViewById(R.id.progressBar);
        progress.setMax(100);
        WebView myWebView = (WebView) viewForm.findViewById(R.id.webview);
        WebSettings webSettings = myWebView.getSettings();

        // The loaded page relies on scripts, so JavaScript is turned on for this view.
        webSettings.setJavaScriptEnabled(true);

        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        myWebView.setWebViewClient(new WebViewClient());
        // Forwards load progress to setValue, which hides the bar once loading completes.
        myWebView.setWebChromeClient(new MyWebChromeClient());

        myWebView.loadUrl("https://sim.korlantas.polri.go.id/");
    }

    /**
     * Native licence-request form. It validates the main fields, builds a
     * PelayananPengajuanSIMContent, and hands it to processForSending like the other forms.
     */
    void activeFormPermohonanSIM() {
        layoutFormPengajuan.removeAllViews();
        View viewForm = layoutInflater.inflate(R.layout.form_permohonan_sim_formatbaru, null);
        layoutFormPengajuan.addView(viewForm);

        // Declared final where anonymous listeners below read them.
        final Spinner spinnerPermohonanSimJenis;
        final LinearLayout linearLayoutSimDimiliki;
        EditText inputGolonganSimDimiliki, inputNomorSimDimiliki;
        Spinner spinnerPermohonanSimGolongan;
        EditText inputNamaDepan, inputNamaBelakang;
        Spinner spinnerPermohonanSimJenisKelamin;
        EditText inputTinggiBadan;
        EditText inputTempatLahir;
        final EditText inputAlamatLengkap, inputAlamatRT, inputAlamatKota, inputAlamatKodePos, inputAlamatNoTelp, inputNamaIbu, inputNomorKTP;
        final Spinner spinnerPermohonanSimPekerjaan, spinnerPermohonanSimPendidikan, spinnerPermohonanSimBerkacamata, spinnerPermohonanSimAdaSertifikat;

        Button btnKirim;

        spinnerPermohonanSimJenis = (Spinner)viewForm.findViewById(R.id.spinnerFormPermohonanSimJenisSim);
        linearLayoutSimDimiliki = (LinearLayout)viewForm.findViewById(R.id.linearLayoutSimDimiliki);
        inputGolonganSimDimiliki = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimGolonganPernahDimiliki);
        inputNomorSimDimiliki = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimNomorPernahDimiliki);
        spinnerPermohonanSimGolongan = (Spinner)viewForm.findViewById(R.id.spinnerFormPermohonanSimGolonganDiminta);
        inputNamaDepan = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimNamaDepan);
        inputNamaBelakang = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimNamaBelakang);
        spinnerPermohonanSimJenisKelamin = (Spinner)viewForm.findViewById(R.id.spinnerFormPermohonanSimJenisKelamin);
        inputTinggiBadan = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimTinggiBadan);
        inputTempatLahir = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimTempatLahir);
        inputTglLahir = (TextView)viewForm.findViewById(R.id.inputFormPermohonanSimTanggalLahir);
        spinnerPermohonanSimPekerjaan = (Spinner)viewForm.findViewById(R.id.spinnerFormPermohonanSimPekerjaan);
        inputAlamatLengkap = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimAlamatNamaJalan);
        inputAlamatRT = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimAlamatRT);
        inputAlamatKota = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimAlamatKota);
        inputAlamatKodePos = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimAlamatKodePos);
        inputAlamatNoTelp = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimAlamatNoTelp);
        inputNamaIbu = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimOrtuIbu);
        inputNomorKTP = (EditText)viewForm.findViewById(R.id.inputFormPermohonanSimNoKTP);
        spinnerPermohonanSimPendidikan = (Spinner)viewForm.findViewById(R.id.spinnerFormPermohonanSimPendidikan);
        spinnerPermohonanSimBerkacamata = (Spinner)viewForm.findViewById(R.id.spinnerFormPermohonanSimBerkacamata);
        spinnerPermohonanSimAdaSertifikat = (Spinner)viewForm.findViewById(R.id.spinnerFormPermohonanSimSertifikatMengemudi);
        btnKirim = (Button)viewForm.findViewById(R.id.btnFormPermohonanSimKirim);

        // Each spinner gets its option list from a resource array. The selected text, not the
        // index, is what gets sent.
        ArrayAdapter<CharSequence> adapterJenis = ArrayAdapter.createFromResource(this,
                R.array.pengajuan_sim_jenis_formatbaru, R.layout.spinner_item);
        spinnerPermohonanSimJenis.setAdapter(adapterJenis);

        ArrayAdapter<CharSequence> adapterGolonganLama = ArrayAdapter.createFromResource(this,
                R.array.pengajuan_sim_golongan, R.layout.spinner_item);
        spinnerPermohonanSimGolongan.setAdapter(adapterGolonganLama);

        ArrayAdapter<CharSequence> adapterGolonganBaru = ArrayAdapter.createFromResource(this,
                R.array.pengajuan_sim_golongan_formatbaru, R.layout.spinner_item);
        spinnerPermohonanSimGolongan.setAdapter(adapterGolonganBaru);

        ArrayAdapter<CharSequence> adapterJenisKelamin = ArrayAdapter.createFromResource(this,
                R.array.jenis_kelamin_array, R.layout.spinner_item);
        spinnerPermohonanSimJenisKelamin.setAdapter(adapterJenisKelamin);

        ArrayAdapter<CharSequence> adapterPekerjaan = ArrayAdapter.createFromResource(this,
                R.array.pengajuan_sim_pekerjaan, R.layout.spinner_item);
        spinnerPermohonanSimPekerjaan.setAdapter(adapterPekerjaan);

        ArrayAdapter<CharSequence> adapterPendidikan = ArrayAdapter.createFromResource(this,
                R.array.pengajuan_sim_pendidikan, R.layout.spinner_item);
        spinnerPermohonanSimPendidikan.setAdapter(adapterPendidikan);

        ArrayAdapter<CharSequence> adapterBerkacamata = ArrayAdapter.createFromResource(this,
                R.array.YaTidak, R.layout.spinner_item);
        spinnerPermohonanSimBerkacamata.setAdapter(adapterBerkacamata);

        ArrayAdapter<CharSequence> adapterSertifikat = ArrayAdapter.createFromResource(this,
                R.array.YaTidakAda, R.layout.spinner_item);
        spinnerPermohonanSimAdaSertifikat.setAdapter(adapterSertifikat);

        // Position 0 of the licence-type spinner hides the section for a licence already held, and
        // any other position shows it.
        spinnerPermohonanSimJenis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0)
                {
                    linearLayoutSimDimiliki.setVisibility(View.GONE);
                }
                else
                {
                    linearLayoutSimDimiliki.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Uses the shared birth-date field, so onDateSet writes into this form under the
        // "tanggalLahir" tag.
        inputTglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog("Tanggal lahir", "tanggalLahir");
            }
        });

        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserPref.getRegistered(getBaseContext())) {
                    alertDialogBuilderOpenUnregistered.show();
                } else {
                    String cacatFisikLain = "";

                    if (cacatFisikLain.equals(""))
                    {
                        cacatFisikLain = "Tidak ada";
                    }
                    else if (cacatFisikLain.endsWith(","))
                    {
                        cacatFisikLain = cacatFisikLain.substring(0, cacatFisikLain.length() - 1);
                    }

                    // Validates the required fields in order and stops at the first empty one.
                    // Last name and the fields for a licence already held are not checked.
                    if (mValidasiEditText(inputNamaDepan, v, R.string.error_nama_depan_empty) &&
                            mValidasiEditText(inputTinggiBadan, v, R.string.error_tinggi_badan_empty) &&
                            mValidasiEditText(inputTempatLahir, v, R.string.error_tempatlahir_empty) &&
                            mValidasiTextView(inputTglLahir, v, R.string.error_tgllahir_empty) &&
                            mValidasiEditText(inputAlamatLengkap, v, R.string.error_alamat_jalan_empty) &&
                            mValidasiEditText(inputAlamatRT, v, R.string.error_alamat_rt_empty) &&
                            mValidasiEditText(inputAlamatKota, v, R.string.error_alamat_empty) &&
                            mValidasiEditText(inputAlamatKodePos, v, R.string.error_alamat_kodepos_empty) &&
                            mValidasiEditText(inputAlamatNoTelp, v, R.string.error_alamat_notelp_empty) &&
                            mValidasiEditText(inputNamaIbu, v, R.string.error_nama_ibu_empty) &&
                            mValidasiEditText(inputNomorKTP, v, R.string.error_noktp_empty)
                            )
                    {
                        // Argument order must match the PelayananPengajuanSIMContent constructor.
                        // Nationality is fixed to "WNI", and the "-" values fill slots this form
                        // does not collect.
                        PelayananPengajuanSIMContent pengajuanSIMContent = new PelayananPengajuanSIMContent(
                                spinnerPermohonanSimJenis.getSelectedItem().toString(),
                                inputGolonganSimDimiliki.getText().toString(),
                                inputNomorSimDimiliki.getText().toString(),
                                spinnerPermohonanSimGolongan.getSelectedItem().toString(),
                                inputNamaDepan.getText().toString(),
                                inputNamaBelakang.getText().toString(),
                                spinnerPermohonanSimJenisKelamin.getSelectedItem().toString(),
                                "WNI",
                                inputTinggiBadan.getText().toString(),
                                inputTempatLahir.getText().toString(),
                                inputTglLahir.getText().toString(),
                                spinnerPermohonanSimPekerjaan.getSelectedItem().toString(),
                                inputAlamatLengkap.getText().toString(),
                                inputAlamatRT.getText().toString(),
                                inputAlamatKota.getText().toString(),
                                inputAlamatKodePos.getText().toString(),
                                inputAlamatNoTelp.getText().toString(),
                                "-",
                                inputNamaIbu.getText().toString(),
                                inputNomorKTP.getText().toString(),
                                spinnerPermohonanSimPendidikan.getSelectedItem().toString(),
                                spinnerPermohonanSimBerkacamata.getSelectedItem().toString(),
                                cacatFisikLain,
                                spinnerPermohonanSimAdaSertifikat.getSelectedItem().toString(),
                                "-",
                                "-",
                                "-",
                                "-",
                                "-");

                        Gson gson = new Gson();

                        String jsonFormat = gson.toJson(pengajuanSIMContent);

                        // Wraps the form in an envelope carrying idPelayanan, which is spinner
                        // position plus one: position 1 gives "2". Only the log uses this
                        // envelope; content below gets the bare form JSON.
                        String jsonSend = "{ \"idPelayanan\": \"" + String.valueOf(spinnerJenisPengajuan.getSelectedItemPosition() + 1) + "\", \"data\":" + jsonFormat + " }";

                        Log.e("JSON Pengajuan SIM", jsonSend);

                        // Stored in the shared field because processForSending reads content from
                        // there.
                        content = jsonFormat;
                        processForSending();
                    }
                }
            }
        });
    }

    void activeFormSKCK() {
        // Builds the SKCK form, which covers the applicant, spouse, parents, sibling and school
        // lists, legal history, other details and sponsor.
        layoutFormPengajuan.removeAllViews();
        View viewSuratSKCK = layoutInflater.inflate(R.layout.form_skck, null);
        layoutFormPengajuan.addView(viewSuratSKCK);

        //region Declaration
        EditText inputNamaPemohon, inputKeperluan, inputNama, inputTempatLahir, inputKebangsaan, inputPekerjaan, inputAlamat, inputNoKTP, inputPasport, inputKitas, inputNoHandphone;
        EditText inputNamaIstri, inputUmurIstri, inputKebangsaanIstri, inputPekerjaanIstri, inputAlamatIstri;
        EditText inputNamaBapak, inputUmurBapak, inputKebangsaanBapak, inputPekerjaanBapak, inputAlamatBapak;
        EditText inputNamaIbu, inputUmurIbu, inputKebangsaanIbu, inputPekerjaanIbu, inputAlamatIbu;

        EditText inputPerkaraPidanaPernahTersangkut, inputPerkaraPidanaDalamPerkara, inputPerkaraPidanaVonisHakim, inputPerkaraPidanaDalamProses, inputPerkaraPidanaSejauhMana;
        EditText inputPelanggaranPernah, inputPelanggaranApa, inputPelanggaranSejauhMana;

        EditText inputInformasiLainRiwayatPekerjaan, inputInformasiLainKesenangan, inputInformasiLainAlamat;
        EditText inputSponsorOleh, inputSponsorAlamat, inputSponsorTelp, inputJenisUsaha;

        Button btnTambahSaudara, btnTambahRiwayatSekolah, btnKirim;
        Spinner spinnerJenisKelamin, spinnerKawinTidak;
        //endregion

        inputNamaPemohon = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKNamaPemohon);
        inputKeperluan = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKKeperluan);

        inputNama = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKNama);
        inputTempatLahir = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKTempatLahir);
        // Rebinds the shared birth-date field and religion spinner to this form, taking them from
        // whichever form was shown before.
        inputTglLahir = (TextView) viewSuratSKCK.findViewById(R.id.inputFormSKCKTglLahir);
        spinnerAgama = (Spinner)viewSuratSKCK.findViewById(R.id.spinnerFormSKCKAgama);
        inputKebangsaan = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKKebangsaan);
        spinnerJenisKelamin = (Spinner)viewSuratSKCK.findViewById(R.id.spinnerFormSKCKJenisKelamin);
        spinnerKawinTidak = (Spinner)viewSuratSKCK.findViewById(R.id.spinnerFormSKCKKawinTidak);
        inputPekerjaan = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPekerjaan);
        inputAlamat = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKAlamat);
        inputNoKTP = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKnoKTP);
        inputPasport = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKnoPasport);
        inputKitas = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKnoKitas);
        inputNoHandphone = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKnoTelp);

        inputNamaIstri = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKNamaIstri);
        inputUmurIstri = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKUmurIstri);
        spinnerAgamaIstri = (Spinner)viewSuratSKCK.findViewById(R.id.spinnerFormSKCKAgamaIstri);
        inputKebangsaanIstri = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKKebangsaanIstri);
        inputPekerjaanIstri = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPekerjaanIstri);
        inputAlamatIstri = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKAlamatIstri);

        inputNamaBapak = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKNamaAyah);
        inputUmurBapak = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKUmurAyah);
        spinnerAgamaBapak = (Spinner)viewSuratSKCK.findViewById(R.id.spinnerFormSKCKAgamaAyah);
        inputKebangsaanBapak = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKKebangsaanAyah);
        inputPekerjaanBapak = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPekerjaanAyah);
        inputAlamatBapak = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKAlamatAyah);

        inputNamaIbu = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKNamaIbu);
        inputUmurIbu = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKUmurIbu);
        spinnerAgamaIbu = (Spinner)viewSuratSKCK.findViewById(R.id.spinnerFormSKCKAgamaIbu);
        inputKebangsaanIbu = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKKebangsaanIbu);
        inputPekerjaanIbu = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPekerjaanIbu);
        inputAlamatIbu = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKAlamatIbu);

        btnTambahSaudara = (Button)viewSuratSKCK.findViewById(R.id.btnFormSKCKTambahDaftarSaudara);
        btnTambahRiwayatSekolah = (Button)viewSuratSKCK.findViewById(R.id.btnFormSKCKTambahDaftarRiwayatSekolah);

        inputPerkaraPidanaPernahTersangkut = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPerkaraPidanaPernahTersangkut);
        inputPerkaraPidanaDalamPerkara = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPerkaraPidanaDalamPerkaraApa);
        inputPerkaraPidanaVonisHakim = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPerkaraPidanaVonisHakim);
        inputPerkaraPidanaDalamProses = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPerkaraPidanaDalamProses);
        inputPerkaraPidanaSejauhMana = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPerkaraPidanaSejauhManaHukumnya);

        inputPelanggaranPernah = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPelanggaranPernahMelanggarHukum);
        inputPelanggaranApa = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPelanggaranMelanggarHukumApa);
        inputPelanggaranSejauhMana = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKPelanggaranSejauhManaProsesnya);

        inputInformasiLainRiwayatPekerjaan = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKInformasiLainRiwayatPekerjaan);
        inputInformasiLainKesenangan = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKInformasiLainKesenangan);
        inputInformasiLainAlamat = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKInformasiLainAlamatLain);

        inputSponsorOleh = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKSponsorOleh);
        inputSponsorAlamat = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKAlamatSponsor);
        inputSponsorTelp = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKSponsorTelpFax);
        inputJenisUsaha = (EditText)viewSuratSKCK.findViewById(R.id.inputFormSKCKSponsorJenisUsaha);

        btnKirim = (Button)viewSuratSKCK.findViewById(R.id.btnFormSKCKKirim);

        // Gender and marital-status spinners use fixed resource lists. Their selected texts go
        // straight into the content.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.jenis_kelamin_array, R.layout.spinner_item);
        spinnerJenisKelamin.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.kawin_tidak_array, R.layout.spinner_item);
        spinnerKawinTidak.setAdapter(adapter1);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.kawin_tidak_array, R.layout.spinner_item);
        spinnerKawinTidak.setAdapter(adapter2);

        inputTglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog("Tanggal lahir", "tanggalLahir");
            }
        });

        // Opens a separate screen for siblings. The submit handler then reads UserData.saudaraList
        // as it stands at send time.
        btnTambahSaudara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PelayananActivity.this, PelayananSKCKDaftarSaudara.class));
            }
        });

        // Opens a separate screen for school history. Its entries are read from
        // UserData.riwayatSekolahList on submit.
        btnTambahRiwayatSekolah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PelayananActivity.this, PelayananSKCKDaftarRiwayatSekolah.class));
            }
        });

        // Submit handler: same registration gate and first-empty-field check as the other forms,
        // then Gson serialisation and hand-off.
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserPref.getRegistered(getBaseContext())) {
                    alertDialogBuilderOpenUnregistered.show();
                } else {
                    // Only applicant, father and mother fields are required. Spouse details, legal
                    // history, other details and sponsor may be sent empty. Several EditTexts go
                    // through the TextView check, which works because EditText is a TextView.
                    if (mValidasiEditText(inputNamaPemohon, v, R.string.error_nama_pemohon_empty) &&
                            mValidasiEditText(inputKeperluan, v, R.string.error_keperluan_empty) &&
                            mValidasiEditText(inputNama, v, R.string.error_nama_empty) &&
                            mValidasiEditText(inputTempatLahir, v, R.string.error_tempatlahir_empty) &&
                            mValidasiTextView(inputTglLahir, v, R.string.error_tgllahir_empty) &&
                            mValidasiEditText(inputKebangsaan, v, R.string.error_kebangsaan_empty) &&
                            mValidasiEditText(inputPekerjaan, v, R.string.error_pekerjaan_empty) &&
                            mValidasiEditText(inputAlamat, v, R.string.error_alamat_empty) &&
                            mValidasiEditText(inputNoKTP, v, R.string.error_noktp_empty) &&
                            mValidasiTextView(inputNoHandphone, v, R.string.error_phone_empty) &&

                            mValidasiEditText(inputNamaBapak, v, R.string.error_nama_empty) &&
                            mValidasiEditText(inputUmurBapak, v, R.string.error_umur_bapak_empty) &&
                            mValidasiEditText(inputKebangsaanBapak, v, R.string.error_kebangsaan_bapak_empty) &&
                            mValidasiTextView(inputPekerjaanBapak, v, R.string.error_pekerjaan_bapak_empty) &&
                            mValidasiEditText(inputAlamatBapak, v, R.string.error_alamat_bapak_empty) &&

                            mValidasiEditText(inputNamaIbu, v, R.string.error_nama_empty) &&
                            mValidasiEditText(inputUmurIbu, v, R.string.error_umur_bapak_empty) &&
                            mValidasiEditText(inputKebangsaanIbu, v, R.string.error_kebangsaan_bapak_empty) &&
                            mValidasiTextView(inputPekerjaanIbu, v, R.string.error_pekerjaan_bapak_empty) &&
                            mValidasiEditText(inputAlamatIbu, v, R.string.error_alamat_bapak_empty)
                            )
                    {

                        // Argument order must match the PelayananSKCKContent constructor. The two
                        // lists are passed from UserData as they stand when the button is pressed.
                        PelayananSKCKContent pelayananSKCKContent = new PelayananSKCKContent(inputNamaPemohon.getText().toString(),
                                inputKeperluan.getText().toString(),
                                inputNama.getText().toString(),
                                inputTempatLahir.getText().toString(),
                                inputTglLahir.getText().toString(),
                                spinnerAgama.getSelectedItem().toString(),
                                inputKebangsaan.getText().toString(),
                                spinnerJenisKelamin.getSelectedItem().toString(),
                                spinnerKawinTidak.getSelectedItem().toString(),
                                inputPekerjaan.getText().toString(),
                                inputAlamat.getText().toString(),
                                inputNoKTP.getText().toString(),
                                inputPasport.getText().toString(),
                                inputKitas.getText().toString(),
                                inputNoHandphone.getText().toString(),
                                inputNamaIstri.getText().toString(),
                                inputUmurIstri.getText().toString(),
                                spinnerAgamaIstri.getSelectedItem().toString(),
                                inputKebangsaanIstri.getText().toString(),
                                inputPekerjaanIstri.getText().toString(),
                                inputAlamatIstri.getText().toString(),
                                inputNamaBapak.getText().toString(),
                                inputUmurBapak.getText().toString(),
                                spinnerAgamaBapak.getSelectedItem().toString(),
                                inputKebangsaanBapak.getText().toString(),
                                inputPekerjaanBapak.getText().toString(),
                                inputAlamatBapak.getText().toString(),
                                inputNamaIbu.getText().toString(),
                                inputUmurIbu.getText().toString(),
                                spinnerAgamaIbu.getSelectedItem().toString(),
                                inputKebangsaanIbu.getText().toString(),
                                inputPekerjaanIbu.getText().toString(),
                                inputAlamatIbu.getText().toString(),
                                UserData.saudaraList,
                                UserData.riwayatSekolahList,
                                inputPerkaraPidanaPernahTersangkut.getText().toString(),
                                inputPerkaraPidanaDalamPerkara.getText().toString(),
                                inputPerkaraPidanaVonisHakim.getText().toString(),
                                inputPerkaraPidanaDalamProses.getText().toString(),
                                inputPerkaraPidanaSejauhMana.getText().toString(),
                                inputPelanggaranPernah.getText().toString(),
                                inputPelanggaranApa.getText().toString(),
                                inputPelanggaranSejauhMana.getText().toString(),
                                inputInformasiLainRiwayatPekerjaan.getText().toString(),
                                inputInformasiLainKesenangan.getText().toString(),
                                inputInformasiLainAlamat.getText().toString(),
                                inputSponsorOleh.getText().toString(),
                                inputSponsorAlamat.getText().toString(),
                                inputSponsorTelp.getText().toString(),
                                inputJenisUsaha.getText().toString());

                        // Default Gson escapes HTML characters, unlike the loss form, which
                        // disables that.
                        Gson gson = new Gson();
                        String jsonFormat = gson.toJson(pelayananSKCKContent);
                        content = jsonFormat;

                        // Logs the JSON through the HTTP library's logger before it is sent.
                        AsyncHttpClient.log.e("content json skck :", jsonFormat);

                        processForSending();
                    }
                }
            }
        });

        // Each of the four religion spinners gets its own adapter over the same local list, so
        // each keeps its own selection until the server list replaces them.
        ArrayAdapter<CharSequence> adapterAgama = ArrayAdapter.createFromResource(this,
                R.array.agama_array, R.layout.spinner_item);
        spinnerAgama.setAdapter(adapterAgama);

        ArrayAdapter<CharSequence> adapterAgamaIbu = ArrayAdapter.createFromResource(this,
                R.array.agama_array, R.layout.spinner_item);
        spinnerAgamaIbu.setAdapter(adapterAgamaIbu);

        ArrayAdapter<CharSequence> adapterAgamaBapak = ArrayAdapter.createFromResource(this,
                R.array.agama_array, R.layout.spinner_item);
        spinnerAgamaBapak.setAdapter(adapterAgamaBapak);

        ArrayAdapter<CharSequence> adapterAgamaIstri = ArrayAdapter.createFromResource(this,
                R.array.agama_array, R.layout.spinner_item);
        spinnerAgamaIstri.setAdapter(adapterAgamaIstri);

        // The server's religion list then replaces the four spinners' entries.
        new GetData().execute("requestAgamaSKCK");
    }

    /**
     * Renewal screen relabelled for a licence. It is the same layout as the SKCK renewal but sends
     * a different mode extra.
     */
    void activeFormPerpanjanganSIM() {
        layoutFormPengajuan.removeAllViews();
        View viewPerpanjangan = layoutInflater.inflate(R.layout.form_perpanjangan_2, null);
        layoutFormPengajuan.addView(viewPerpanjangan);

        TextView txtTitlePerpanjangan = (TextView)viewPerpanjangan.findViewById(R.id.txtFormNomorPerpanjangan);
        TextView txtTitlePerpanjanganFoto = (TextView)viewPerpanjangan.findViewById(R.id.txtTitleFotoPerpanjangan);

        // Relabels the shared layout's number and photo captions for this variant.
        txtTitlePerpanjangan.setText("Nomor SIM");
        txtTitlePerpanjanganFoto.setText("Foto SIM");

        imageViewPerpanjangan = (ImageView)viewPerpanjangan.findViewById(R.id.imageFotoPerpanjangan);

        imageViewPerpanjangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh builder is made on each tap, and alertDialogFoto keeps the shown dialog
                // so the two choice handlers can dismiss it.
                alertDialogBuilderFoto = new AlertDialog.Builder(PelayananActivity.this);
                alertDialogBuilderFoto.setTitle("Pilih Metode Ambil Gambar")
                        .setMessage("Pilih Media Pengambilan?")
                        .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismisses the chooser before launching the camera, so it is not
                                // still showing when the result returns.
                                alertDialogFoto.dismiss();
                                mCaptureImage();
                            }
                        })
                        .setNegativeButton("Galery", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFoto.dismiss();
                                choosePic();
                            }
                        });
                alertDialogFoto = alertDialogBuilderFoto.create();
                alertDialogFoto.show();
            }
        });

        // Opens the renewal list. The mode extra tells PerpanjanganListActivity which kind of
        // renewal to list.
        Button btnPerpanjangan = (Button) viewPerpanjangan.findViewById(R.id.btnPerpanjangan);

        btnPerpanjangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PelayananActivity.this, PerpanjanganListActivity.class);
                intent.putExtra("mode", "Perpanjangan SIM");

                startActivity(intent);
            }
        });
    }


    /**
     * SKCK renewal variant. It matches activeFormPerpanjanganSIM apart from the labels and the
     * mode extra.
     */
    void activeFormPerpanjanganSKCK() {
        layoutFormPengajuan.removeAllViews();
        View viewPerpanjangan = layoutInflater.inflate(R.layout.form_perpanjangan_2, null);
        layoutFormPengajuan.addView(viewPerpanjangan);

        TextView txtTitlePerpanjangan = (TextView)viewPerpanjangan.findViewById(R.id.txtFormNomorPerpanjangan);
        TextView txtTitlePerpanjanganFoto = (TextView)viewPerpanjangan.findViewById(R.id.txtTitleFotoPerpanjangan);

        // Captions the number field for an ID card number and the photo for an SKCK.
        txtTitlePerpanjangan.setText("Nomor KTP");
        txtTitlePerpanjanganFoto.setText("Foto SKCK");

        // Rebinds the shared image view so camera and gallery results appear in this form.
        imageViewPerpanjangan = (ImageView)viewPerpanjangan.findViewById(R.id.imageFotoPerpanjangan);

        imageViewPerpanjangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser offers the camera or the gallery. Each path returns through
                // onActivityResult with its own request code.
                alertDialogBuilderFoto = new AlertDialog.Builder(PelayananActivity.this);
                alertDialogBuilderFoto.setTitle("Pilih Metode Ambil Gambar")
                        .setMessage("Pilih Media Pengambilan?")
                        .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFoto.dismiss();
                                mCaptureImage();
                            }
                        })
                        .setNegativeButton("Galery", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFoto.dismiss();
                                choosePic();
                            }
                        });
                alertDialogFoto = alertDialogBuilderFoto.create();
                alertDialogFoto.show();
            }
        });

        Button btnPerpanjangan = (Button) viewPerpanjangan.findViewById(R.id.btnPerpanjangan);

        btnPerpanjangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the renewal list in SKCK mode.
                Intent intent = new Intent(PelayananActivity.this, PerpanjanganListActivity.class);
                intent.putExtra("mode", "Perpanjangan SKCK");

                startActivity(intent);
            }
        });
    }

    // region Date, Time Picker
    void datePickerDialog(String title, String mode) {
        // Opens the picker on today's date.
        Calendar now = Calendar.getInstance();
        // The activity itself is the callback, so the result arrives in onDateSet.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle(title);
        // The tag passed here is what onDateSet reads from view.getTag() to choose the target
        // field.
        dpd.show(getFragmentManager(), mode);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear counts from zero, so one is added: a value of 2 shows as month 3.
        String month = monthOfYear + 1 + "";

        AsyncHttpClient.log.d("bulan", "nilai bulan" + monthOfYear);

        String day = dayOfMonth + "";

        // Pads to two digits: month 3 becomes "03" and day 5 becomes "05", which gives the fixed
        // dd/MM/yyyy shape the loss form parses later.
        if (monthOfYear + 1 < 10) {
            month = "0" + month;
        }
        if (dayOfMonth < 10) {
            day = "0" + day;
        }

        // Picks the target field by the tag given in datePickerDialog. An unknown tag changes
        // nothing.
        if (view.getTag().equals("tanggalKehilangan")) {
            inputTglKehilangan.setText(day + "/" + month + "/" + year);
        }
        else if (view.getTag().equals("tanggalLahir")) {
            inputTglLahir.setText(day + "/" + month + "/" + year);
        }
        else if (view.getTag().equals("tanggalDokumen")) {
            inputTglDokumen.setText(day + "/" + month + "/" + year);
        }
        else if (view.getTag().equals("tanggalNoResi")) {
            inputTglNoResi.setText(day + "/" + month + "/" + year);
        }
        else if (view.getTag().equals("tanggalPasport")) {
            inputTglPasport.setText(day + "/" + month + "/" + year);
        }
    }

    void timePickerDialog(String title, String mode) {
        Calendar now = Calendar.getInstance();
        // The final true selects 24-hour mode, and the dialog opens at the current hour, minute
        // and second.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), true);
        tpd.setTitle(title);
        // Cancelling only logs. The time field and waktuHilang keep their previous values.
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        // The fragment tag travels with the dialog the same way as in datePickerDialog.
        tpd.show(getFragmentManager(), mode);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Pads each part to two digits: 9, 5 and 0 give "09", "05" and "00".
        String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String secondString = second < 10 ? "0" + second : "" + second;

        // The visible field shows "09:05", while the seconds are kept only in the submitted time.
        String time = hourString + ":" + minuteString;
        // Keeps HH:mm:ss so the loss submission can join it after the reformatted date.
        waktuHilang = hourString + ":" + minuteString + ":" + secondString;

        inputJamHilang.setText(time);
    }
    //endregion

    private void requestFocus(View view) {
        // Raises the keyboard only when the view actually takes focus, so the user can type into
        // the flagged field right away.
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Returns false and flags the field when its text is empty after trimming, so a value of only
     * spaces also counts as empty.
     */
    private boolean mValidasiEditText(EditText editText, View v, int stringId) {
        boolean ret = true;
        if (editText.getText().toString().trim().isEmpty()) {
            requestFocus(editText);
            // The message is shown relative to the view that was clicked, usually the submit
            // button.
            MySnackBar.show(v, getString(stringId));
            ret = false;
        }
        return ret;
    }

    /**
     * Same check for TextViews, which covers picker-filled fields and any EditText passed in.
     */
    private boolean mValidasiTextView(TextView editText, View v, int stringId) {
        boolean ret = true;
        if (editText.getText().toString().trim().isEmpty()) {
            requestFocus(editText);
            MySnackBar.show(v, getString(stringId));
            ret = false;
        }
        return ret;
    }
    //endregion

    //region HttpRequest
    void processForSending() {
        // Builds the shared request parameters, stores them in App.paramArrayList for
        // PilihPolresActivity, then opens it and closes this screen. Any exception goes to the
        // catch below, which skips the hand-off.
        try {
            ArrayList<Param> paramList = new ArrayList<>();
            // The subject is the label of the selected request type, as shown in the spinner.
            paramList.add(new Param("subject", String.valueOf(spinnerJenisPengajuan.getSelectedItem())));
            paramList.add(new Param("content", content));
            // The report type is spinner position plus two: the loss form at position 0 sends "2"
            // and the SKCK form at position 2 sends "4".
            paramList.add(new Param("laporan_type_id", String.valueOf(spinnerJenisPengajuan.getSelectedItemPosition() + 2)));
            paramList.add(new Param("laporan_sub_type_id", "0"));
            // User identity comes from saved preferences, not from the form.
            paramList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
            // The "hina" value is read from UserPref.getMagicID and passed as it stands.
            paramList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
            // Looks up the loss-type id by the current spinner position for every request type.
            // This depends on the loss types having loaded; otherwise the exception here goes to
            // the catch.
            paramList.add(new Param("jenis_kehilangan", String.valueOf(arrayJenisKehilangan.get(spinnerJenisBarangHilang.getSelectedItemPosition()).getId())));

            // When UserData.latitude prints as "null", the coordinates saved in preferences are
            // sent instead of the live ones.
            if (String.valueOf(UserData.latitude).equals("null")) {
                paramList.add(new Param("lat", String.valueOf(UserPref.getLatitude(getBaseContext()))));
                paramList.add(new Param("long", String.valueOf(UserPref.getLongitude(getBaseContext()))));
            }
            else
            {
                paramList.add(new Param("lat", String.valueOf(UserData.latitude)));
                paramList.add(new Param("long", String.valueOf(UserData.longitude)));
            }

            // Handed over through a static field rather than through the intent. The next screen
            // reads the list from App.
            App.paramArrayList = paramList;

            Intent intent = new Intent(PelayananActivity.this, PilihPolresActivity.class);
            intent.putExtra("mode", "pelayanan");
            // Repeats the same plus-two report type so the next screen can read it without
            // unpacking the list.
            intent.putExtra("laporan_type_id", String.valueOf(spinnerJenisPengajuan.getSelectedItemPosition() + 2));
            startActivity(intent);
            // Closes this screen so going back does not return to a form that was already handed
            // off.
            finish();

        } catch (final Exception e) {
        }
    }

    public void httpRequestAgama(final String mode) {
        // Reads the base URL at call time, so a change to UserHttp.server_url takes effect on the
        // next lookup.
        url_server = UserHttp.server_url;
        String url = url_server + "/index.php/api/agama";

        // Plain GET with no parameters. The server returns the religion list.
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once. Both callbacks below run on an OkHttp worker thread, so any
        // widget work is posted to the UI thread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the loading dialog is closed and a modal dialog offers a retry.
                gotResponse = "HTTP Request Failure";
                dialogLoading.dismiss();
                e.printStackTrace();
                // The dialog must be built and shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title)).setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On choosing "Yes" the request is retried.
                                        alertDialogFailed.cancel();
                                        // Retries with the key that matches the original mode:
                                        // SKCK mode reloads all four spinners, and any other mode
                                        // reloads only the main one.
                                        if (mode.equals("SKCK")) {
                                            new GetData().execute("requestAgamaSKCK");
                                        }
                                        else {
                                            new GetData().execute("requestAgamaKehilangan");
                                        }
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //On Choosing "No", the app activity is closed.
                                        alertDialogFailed.cancel();
                                        // Declining closes the whole screen.
                                        finish();
                                    }
                                });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Not cancelable, so the user must pick retry or close; back or an outside
                        // tap does not dismiss it.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status only records a message. The body is still read and parsed
                // below.
                if (!response.isSuccessful()) {
                    gotResponse = "Unexpected code " + response;
                }
                dialogLoading.dismiss();

                try {
                    // The body can be read only once, so it is kept in a local string.
                    String responseData = response.body().string();

                    Gson gson = new Gson();
                    // An empty or malformed body throws here and lands in the catch below.
                    AgamaRequest agamaRequest = gson.fromJson(responseData, AgamaRequest.class);

                    // Spinners change only when the server marks the reply as successful.
                    // Otherwise the current lists stay.
                    if (agamaRequest.getSuccess()) {
                        arrayAgama = (ArrayList<AgamaContent>) agamaRequest.getAgamaContent();

                        // Cleared before refilling so repeated loads do not duplicate entries.
                        daftarAgama.clear();
                        for (int n = 0; n < agamaRequest.getAgamaContent().size(); n++) {
                            daftarAgama.add(agamaRequest.getAgamaContent().get(n).getNama());
                        }

                        // Adapters must be set on the UI thread.
                        PelayananActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // One adapter serves every religion spinner being refreshed, over
                                // the names collected above.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(PelayananActivity.this, android.R.layout.simple_spinner_dropdown_item, daftarAgama);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerAgama.setAdapter(adapter);

                                // Only the SKCK form has the spouse and parent spinners, so they
                                // are refreshed only in that mode.
                                if (mode.equals("SKCK")) {
                                    spinnerAgamaIstri.setAdapter(adapter);
                                    spinnerAgamaBapak.setAdapter(adapter);
                                    spinnerAgamaIbu.setAdapter(adapter);
                                }

                                // Records the one-based position whenever the main religion choice
                                // changes: position 2 gives 3.
                                spinnerAgama.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                        id_spinner = position + 1;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                        // do nothing
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Any exception while reading or parsing shows a short hint and leaves the
                    // spinners as they were.
                    MySnackBar.show(layoutFormPengajuan, "Gagal terkoneksi ke server. Silahkan coba lagi");
                }
            }
        });
    }

    public void httpRequestJenisKehilangan() {
        // Reads the base URL at call time, the same way as the religion lookup.
        url_server = UserHttp.server_url;
        String url = url_server + "/index.php/api/syarat";

        Request request = new Request.Builder()
                .url(url)
                .build();

        // Runs asynchronously like the religion lookup. Widget updates are posted to the UI
        // thread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                gotResponse = "HTTP Request Failure";
                dialogLoading.dismiss();
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title)).setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On choosing "Yes" the request is retried.
                                        alertDialogFailed.cancel();
                                        // Retrying starts the same loss-type lookup again through
                                        // GetData, which shows the loading dialog again.
                                        new GetData().execute("requestJenisBarangHilang");
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //On Choosing "No", the app activity is closed.
                                        alertDialogFailed.cancel();
                                        // Declining closes the whole screen.
                                        finish();
                                    }
                                });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        alertDialogFailed.setCancelable(false);
                        // Shown as a modal that back cannot dismiss, so the user must pick retry
                        // or close.
                        alertDialogFailed.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-success status is only recorded, and parsing still goes ahead.
                    gotResponse = "Unexpected code " + response;
                }
                dialogLoading.dismiss();

                try {
                    String responseData = response.body().string();

                    Gson gson = new Gson();
                    // An empty or malformed body throws here and lands in the catch below.
                    JenisKehilanganRequest jenisKehilanganRequest = gson.fromJson(responseData, JenisKehilanganRequest.class);

                    if (jenisKehilanganRequest.getSuccess()) {
                        // Kept so that the listener and processForSending can map a spinner
                        // position back to a server id.
                        arrayJenisKehilangan = (ArrayList<JenisKehilanganContent>) jenisKehilanganRequest.getContent();

                        // Cleared before refilling so repeated loads do not duplicate entries.
                        daftarKehilangan.clear();
                        for (int n = 0; n < jenisKehilanganRequest.getContent().size(); n++) {
                            // Each entry's display text comes from getSyarat.
                            daftarKehilangan.add(jenisKehilanganRequest.getContent().get(n).getSyarat());
                        }

                        PelayananActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(PelayananActivity.this, android.R.layout.simple_spinner_dropdown_item, daftarKehilangan);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // Replaces any earlier adapter, so the spinner shows exactly the
                                // server's entries, in server order.
                                spinnerJenisBarangHilang.setAdapter(adapter);

                                spinnerJenisBarangHilang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Maps the selected position to its server id through the
                                        // list kept above.
                                        id_jenis_kehilangan = arrayJenisKehilangan.get(i).getId();

                                        // Ids "1" and "2" show the STNK detail block and hide the
                                        // free-text item. Any other id does the reverse.
                                        if (id_jenis_kehilangan.equals("1") || id_jenis_kehilangan.equals("2")) {
                                            layoutHilangSTNK.setVisibility(View.VISIBLE);
                                            inputBarangHilang.setVisibility(View.GONE);
                                        } else {
                                            layoutHilangSTNK.setVisibility(View.GONE);
                                            inputBarangHilang.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }
                        });
                    }
                } catch (Exception ex) {
                    // On a read or parse error the loss-type spinner keeps its current contents
                    // and a retry hint is shown.
                    MySnackBar.show(layoutFormPengajuan, "Gagal terkoneksi ke server. Silahkan coba lagi");
                }
            }
        });
    }
    //endregion

    //region Photo
    /**
     * Capturing Camera Image will launch camera app requrest image capture
     */
    private void mCaptureImage() {
        // Asks for camera permission only when the SDK level is exactly 23. The request is not
        // awaited, and the intent is launched right after.
        if (sdkVersion == Build.VERSION_CODES.M) {
            cameraMarshMallowPermission = new MarshMallowPermission(this);
            cameraMarshMallowPermission.requestPermissionForCamera();
        }

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // Creates a fresh timestamped target file. A null result means the folder could not be
        // made or the type was not an image.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            Toast.makeText(getApplicationContext(), "Sorry! failed to capture image", Toast.LENGTH_SHORT).show();
            return;
        }

        // With EXTRA_OUTPUT the camera writes the full image to that file. The preview then reads
        // it back from fileUri rather than from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // The result returns to onActivityResult under CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    private void choosePic()
    {
        // Opens a picker over the public Pictures directory. The chosen content URI comes back in
        // onActivityResult.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String pictureDirectoryPath = pictureDirectory.getPath();

        // Timestamp such as 20240101_093000 shape, year to seconds, so names differ by second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        // Records a timestamped target path in the shared static fields. The picked image itself
        // is read through its content URI in getImage.
        fileFotoLaporan = new File(pictureDirectory.getPath() + File.separator + "IMG_LAPORAN_" + timeStamp + ".jpg");
        fileNameFotoLaporan = pictureDirectory.getPath() + File.separator + "IMG_LAPORAN_" + timeStamp + ".jpg";

        Log.e("value fileNameFotoLaporan", String.valueOf(fileFotoLaporan));
        Log.e("value fileNameFotoLaporan", String.valueOf(fileNameFotoLaporan));

        // The directory path is given as the data URI and image/png as the type, which narrows
        // what the picker shows.
        Uri data = Uri.parse(pictureDirectoryPath);
        galleryIntent.setDataAndType(data, "image/png");
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 carries camera results and request code 1 carries gallery results. Each
        // shows a toast on cancel or on any other result code.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A successful capture is decoded from the file the camera wrote.
                mPreviewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(),
                        "User canceled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! failed to capture image",
                        Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == RESULT_LOAD_IMG) {
            if (resultCode == RESULT_OK) {
                // The gallery returns a content URI in the result intent. getImage reads the image
                // through the content resolver.
                Uri imageUri = data.getData();
                getImage(imageUri);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(),
                        "User canceled choose image", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! failed to choose image",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getImage(Uri imageUri) {
        try {
            // The content resolver opens content URIs that a plain file path could not reach.
            final InputStream inputStream = getContentResolver().openInputStream(imageUri);
            // Decodes at full size, with no sampling, unlike the camera preview.
            final Bitmap image = BitmapFactory.decodeStream(inputStream);
            // Shows the image in whichever renewal form bound imageViewPerpanjangan last.
            imageViewPerpanjangan.setImageBitmap(image);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Shown when the URI cannot be opened.
            Toast.makeText(PelayananActivity.this, "Unable to open image", Toast.LENGTH_LONG).show();
        }
    }

    public Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        // Passes on a null from getOutputMediaFile so that mCaptureImage can abort with a toast.
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * returning image
     */
    private static File getOutputMediaFile(int type) {

        // External storage location

        File mediaStorageDir = null;

        // The app-specific external Pictures directory, reached through the static context set in
        // onCreate.
        mediaStorageDir = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the folder cannot be created the method returns null, and no camera intent is
            // launched.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile = null;
        // Only MEDIA_TYPE_IMAGE names a file. For any other type, mediaFile stays null and is
        // returned.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_LAPORAN_" + timeStamp + ".jpg");
            // Also stores the path and File in the static fields, so the latest capture target can
            // be found from elsewhere in the class.
            fileNameFotoLaporan = mediaStorageDir.getPath() + File.separator
                    + "IMG_LAPORAN_" + timeStamp + ".jpg";
            fileFotoLaporan = mediaFile;
        }

        return mediaFile;
    }

    /**
     * Display image from a path to ImageView
     */
    private void mPreviewCapturedImage() {
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A sample size of 8 decodes every eighth pixel in each direction: a 4000 by 3000
            // photo becomes 500 by 375, one sixty-fourth of the memory.
            option.inSampleSize = 8;
            // Reads from the path the camera was told to write to. A null fileUri throws and is
            // caught below, so no preview is shown.
            Bitmap bitmap=BitmapFactory.decodeFile(fileUri.getPath(), option );
            imageViewPerpanjangan.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Web View

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Passes each progress value to setValue before the default handling.
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    public void setValue(int progress) {
        // Moves the bar in the current web form. A rebuilt form inflates a new bar.
        this.progress.setProgress(progress);
        // Hides the bar once the page reports 100.
        if (progress == 100)
            this.progress.setVisibility(View.GONE);
    }

    //endregion

    //region Async Tasks
    private class GetData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the loading dialog is up before any
            // lookup starts.
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            // Dispatches on the first string argument. The three lookup keys only enqueue OkHttp
            // calls, so doInBackground returns at once, and the dialog stays up until a callback
            // dismisses it.
            if (param[0].equals("kirimLaporan"))
            {
                // Posted to the UI thread because it reads spinner selections.
                PelayananActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Builds the same fields as processForSending, but as multipart form
                            // parts instead of Param entries.
                            ArrayList<FormBodyPart> formBodyPartList = new ArrayList<>();

                            formBodyPartList.add(new FormBodyPart("subject", new StringBody(String.valueOf(spinnerJenisPengajuan.getSelectedItem()))));
                            formBodyPartList.add(new FormBodyPart("content", new StringBody(content)));
                            // Report type is spinner position plus two, the same as in
                            // processForSending.
                            formBodyPartList.add(new FormBodyPart("laporan_type_id", new StringBody(String.valueOf(spinnerJenisPengajuan.getSelectedItemPosition() + 2))));
                            formBodyPartList.add(new FormBodyPart("laporan_sub_type_id", new StringBody("0")));
                            formBodyPartList.add(new FormBodyPart("user_no_ktp", new StringBody(UserPref.getNoKtp(getBaseContext()))));
                            formBodyPartList.add(new FormBodyPart("hina", new StringBody(UserPref.getMagicID(getBaseContext()))));

                            // Looks up the loss-type id by spinner position. If the list is not
                            // loaded, the exception goes to the catch.
                            formBodyPartList.add(new FormBodyPart("jenis_kehilangan", new StringBody(String.valueOf(arrayJenisKehilangan.get(spinnerJenisBarangHilang.getSelectedItemPosition()).getId()))));

                            // Falls back to the saved coordinates when UserData.latitude prints as
                            // "null".
                            if (String.valueOf(UserData.latitude).equals("null")) {
                                formBodyPartList.add(new FormBodyPart("lat", new StringBody(String.valueOf(UserPref.getLatitude(getBaseContext())))));
                                formBodyPartList.add(new FormBodyPart("long", new StringBody(String.valueOf(UserPref.getLongitude(getBaseContext())))));
                            }
                            else
                            {
                                formBodyPartList.add(new FormBodyPart("lat", new StringBody(String.valueOf(UserData.latitude))));
                                formBodyPartList.add(new FormBodyPart("long", new StringBody(String.valueOf(UserData.longitude))));
                            }

                            // Handed over statically for PilihPolresActivity to read.
                            App.formBodyPartListPelayanan = formBodyPartList;

                            // Closes the loading dialog before leaving, since onPostExecute does
                            // nothing.
                            dialogLoading.dismiss();
                            Intent intent = new Intent(PelayananActivity.this, PilihPolresActivity.class);
                            intent.putExtra("mode", "pelayanan");
                            intent.putExtra("laporan_type_id", String.valueOf(spinnerJenisPengajuan.getSelectedItemPosition() + 2));
                            startActivity(intent);
                            // Closes this screen after the hand-off, as processForSending does.
                            finish();
                        } catch (final Exception e) {
                        }
                    }
                });
            }
            else if (param[0].equals("requestAgamaKehilangan")) {
                // The loss form's religion key; the retry in httpRequestAgama uses it for any mode
                // other than SKCK.
                httpRequestAgama("Kehilangan");
            }
            else if (param[0].equals("requestAgamaSKCK")) {
                // Refreshes the main religion spinner and the spouse and parent spinners.
                httpRequestAgama("SKCK");
            }
            else if(param[0].equals("requestJenisBarangHilang")) {
                // Loads loss types. The callback also attaches the spinner listener that switches
                // between the STNK section and the free-text item.
                httpRequestJenisKehilangan();
            }
            // Returns before the enqueued request finishes; the callbacks carry the result.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Takes no action; the dialog is dismissed in the callbacks or the kirimLaporan
            // branch.
            super.onPostExecute(aVoid);
        }
    }
    //endregion
}
