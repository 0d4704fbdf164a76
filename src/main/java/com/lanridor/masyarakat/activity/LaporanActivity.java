/*
 * Collects a report form, checks its required fields, packs every answer into one JSON string, and
 * hands the finished parameters to PilihPolresActivity instead of sending them itself. On creation
 * it fills the form defaults and starts GetData, which fetches the list of report kinds and fills
 * the kind spinner. The send button looks up that same list by spinner position, so a usable send
 * depends on that fetch having succeeded. Date and time pickers write back into the form through
 * this activity's listener callbacks. A camera capture writes a photo under the public Pictures
 * folder, and its path is kept in static fields until the send button attaches it.
 */
package com.lanridor.masyarakat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Registration.RegistrationActivity;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.content.JenisLaporanContent;
import com.lanridor.masyarakat.entity.request.JenisLaporanRequest;
import com.lanridor.masyarakat.utils.App;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * Serves as the listener for both picker libraries, so every date and time choice arrives in
 * onDateSet and onTimeSet. The fragment tag given when a picker is shown is what tells the
 * callbacks apart.
 */
public class LaporanActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener{

    /**
     * Set to a failure text only on the error path of the report-kind request.
     */
    String gotResponse = "";
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialog;
    AlertDialog alertDialogFailed;
    HttpRequest httpRequest;
    OkHttpClient okHttpClient;
    EditText inputNama, inputTempatLahir, inputPekerjaan, inputAlamat,
            inputTelpFaxEmail, inputPendidikan, inputKewarganegaraan;
    TextView inputTglLahir, inputTanggal, inputWaktuKejadian, inputTanggalKejadian;
    CoordinatorLayout layoutLaporan;
    Spinner spinnerJenisKelamin, spinnerAgama;
    Button btnKirim;
    EditText inputTempatKejadian, inputKerugianMateriil, inputTerlapor, inputKorban,
             inputSaksi, inputBagaimanaKejadinya, inputApaYgTerjadi, inputBarangBukti;
    ImageView imageLaporan;
    RadioGroup radioGroupPernahDiberhentikan, radioGroupPernahDilaporkan, radioGroupSalingMelaporkan;
    RadioButton radioButtonPernahDiberhentikan, radioButtonPernahDilaporkan, radioButtonSalingMelaporkan;
    Spinner spinnerJenisLaporan;
    AlertDialog.Builder alertDialogBuilderOpenUnregistered;
    AlertDialog alertDialogOpenUnregistered;
    EditText inputUraianKejadian;
    /**
     * Holds the full HH:mm:ss from the last time pick, while the form field shows only HH:mm.
     */
    String waktu="";
    /**
     * The HH:mm time at which the form was created; it is sent as waktuLaporan.
     */
    String waktuLaporan="";
    AlertDialog.Builder alertDialogBuilderLoading;
    Dialog dialogLoading;
    TextView txtLoading;
    /**
     * One date picker shared by the incident-date and birth-date fields. onDateSet reads the tag
     * passed to show() to decide which field to fill.
     */
    DatePickerDialog dpd;
    private Uri fileUri;
    ProgressDialog progressDialog;
    /**
     * Replaced by the server list on a successful fetch. Index n matches spinner position n,
     * because daftarJenisLaporan is filled from it in the same order.
     */
    ArrayList<JenisLaporanContent> arrayLaporan = new ArrayList<>();
    /**
     * One-based position of the selected report kind: position + 1.
     */
    int id_spinner = 1;
    /**
     * Names shown in the report-kind spinner, appended in the same order as arrayLaporan.
     */
    ArrayList<String> daftarJenisLaporan = new ArrayList<>();
    /**
     * Raised by mSubmitForm when every required field passes; the send handler reads it straight
     * after that call.
     */
    boolean allFilled = false;
    /**
     * Rebuilt from UserHttp.server_url on each fetch, so a retry does not append the path twice.
     */
    String url_server = "";


    /**
     * Sub-folder of the public Pictures directory for captured photos; also used as the log tag.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Panic Button";
    /**
     * These photo fields are static, so they are shared by every instance of this activity and
     * outlive one recreated while the camera is open: fileNameFotoLaporan is where the camera was
     * asked to write, fileFotoLaporan the photo it wrote for this report.
     */
    private static String fileNameFotoLaporan;
    private static File fileFotoLaporan;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Matched in onActivityResult so that only the camera result is handled.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * The only type for which getOutputMediaFile produces a path.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout is inflated.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_laporan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        // The title goes into a custom TextView inside the toolbar rather than through the action
        // bar title.
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText(getResources().getString(R.string.laporan));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);



        okHttpClient = new OkHttpClient();
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilderFailed = new AlertDialog.Builder(LaporanActivity.this);
        inputNama = (EditText) findViewById(R.id.txtInputLaporanNama);
        inputTempatLahir = (EditText) findViewById(R.id.txtInputLaporanTempatLahir);
        inputTglLahir = (TextView) findViewById(R.id.txtInputLaporanTglLahir);
        spinnerJenisKelamin = (Spinner) findViewById(R.id.spinnerLaporanJenisKelamin);
        inputPekerjaan = (EditText) findViewById(R.id.txtInputLaporanPekerjaan);
        inputAlamat = (EditText) findViewById(R.id.txtInputLaporanAlamat);
        inputTelpFaxEmail = (EditText) findViewById(R.id.txtInputLaporanTelpFaxEmail);
        spinnerAgama = (Spinner) findViewById(R.id.spinnerLaporanAgama);
        inputPendidikan = (EditText) findViewById(R.id.txtInputLaporanPendidikanTerakhir);
        inputKewarganegaraan = (EditText) findViewById(R.id.txtInputLaporanKewarganegaraan);
        layoutLaporan = (CoordinatorLayout) findViewById(R.id.layoutLaporanAdd);
        spinnerJenisLaporan = (Spinner) findViewById(R.id.spinnerJenisLaporan);
        inputUraianKejadian = (EditText) findViewById(R.id.txtInputLaporanContent);
        inputTanggal = (TextView) findViewById(R.id.txtInputLaporanTanggal);
        inputWaktuKejadian = (TextView) findViewById(R.id.txtInputLaporanWaktuKejadian);
        inputTanggalKejadian = (TextView) findViewById(R.id.txtInputLaporanTanggalKejadian);
        inputTempatKejadian = (EditText) findViewById(R.id.txtInputLaporanTempatKejadian);
        inputKerugianMateriil = (EditText) findViewById(R.id.txtInputLaporanKerugianMateriil);
        imageLaporan = (ImageView) findViewById(R.id.imageFotoLaporan);
        inputTerlapor = (EditText) findViewById(R.id.txtInputLaporanTerlapor);
        inputSaksi = (EditText) findViewById(R.id.txtInputLaporanSaksi);
        inputKorban = (EditText) findViewById(R.id.txtInputLaporanKorban);
        inputBagaimanaKejadinya = (EditText) findViewById(R.id.txtInputLaporanBagaimanaTerjadinya);
        inputApaYgTerjadi = (EditText) findViewById(R.id.txtInputLaporanApaYgTerjadi);
        inputBarangBukti = (EditText) findViewById(R.id.txtInputLaporanBarangBukti);
        btnKirim = (Button) findViewById(R.id.btnLaporanKirim);
        radioGroupPernahDiberhentikan = (RadioGroup) findViewById(R.id.radioPerkaraSudahDiberhentikan);
        radioGroupPernahDilaporkan= (RadioGroup) findViewById(R.id.radioPerkaraSudahDilaporkan);
        radioGroupSalingMelaporkan= (RadioGroup) findViewById(R.id.radioPerkaraSalingMelaporkan);





        //Dialog Date
        inputTanggalKejadian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag "inputTanggalKejadian" routes the chosen date to the incident-date field
                // in onDateSet.
                dpd.show(getFragmentManager(), "inputTanggalKejadian");
            }
        });

        //Dialog Time Picker
        inputWaktuKejadian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument becomes the fragment tag; onTimeSet does not check it and
                // always fills the incident-time field.
                timePickerDialog("Perkiraan waktu kejadian", "waktuKejadian");
            }
        });

        //Dialog Date
        inputTglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag "inputTanggalLahir" routes the chosen date to the birth-date field.
                dpd.show(getFragmentManager(), "inputTanggalLahir");
            }
        });


        spinnerJenisKelamin.setAdapter(ArrayAdapter.createFromResource(this,
                R.array.jenis_kelamin_array_laki_perem,
                R.layout.spinner_item));

        spinnerAgama.setAdapter(ArrayAdapter.createFromResource(this,
                R.array.agama_array,
                R.layout.spinner_item));

        //Get Current Date
        Calendar c = Calendar.getInstance();
        // Zero-padded day and month, so the report date always has two digits in each part. Dates
        // chosen in onDateSet are not padded.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String nowDate = df.format(c.getTime());
        String nowTime = timeFormat.format(c.getTime());

        //Set Current Date
        inputTanggal.setText(nowDate);
        // Captured once, so a report sent later still carries the time the form was opened.
        waktuLaporan = nowTime;

        //Create Instance Date Picker
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date. Calendar months are zero-based, which is why onDateSet
        // adds one to the month. The click listeners above only fire after onCreate finishes, by
        // which point dpd is set.
        dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),//(int year, int monthOfYear, int dayOfMonth)
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        // Starts the report-kind fetch behind a non-cancelable progress dialog.
        new GetData().execute();

        // A new report starts without a photo; a recreated form keeps the one it took.
        if (savedInstanceState == null) {
            fileFotoLaporan = null;
        }

        imageLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCaptureImage();
            }
        });

        //Belum Terdaftar
        alertDialogBuilderOpenUnregistered = new AlertDialog.Builder(LaporanActivity.this);
        // Built once here; the send button shows it when the user is not registered.
        alertDialogBuilderOpenUnregistered.setTitle("Anda belum terdaftar")
                .setMessage("Anda dapat menggunakan fitur ini setelah mendaftarkan diri. Lanjutkan mendaftar?")
                .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialogOpenUnregistered.dismiss();
                        startActivity(new Intent(LaporanActivity.this, RegistrationActivity.class));
                        // Closes this form so that returning from registration does not land back
                        // on it.
                        finish();
                    }
                })
                .setNegativeButton("Nanti", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        alertDialogOpenUnregistered.dismiss();
                    }
                });
        alertDialogOpenUnregistered = alertDialogBuilderOpenUnregistered.create();


        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration is checked first, so an unregistered user never reaches validation.
                if (UserPref.getRegistered(getBaseContext()) == false) {
                    alertDialogBuilderOpenUnregistered.show();
                } else {
                    // Shows a snackbar for the first empty required field and raises allFilled
                    // only when all of them are filled.
                    mSubmitForm(view);
                    if (allFilled == true) {
                        // For each radio group, the checked button's id is turned back into its
                        // view, and that view's label is sent as the answer.
                        radioButtonPernahDiberhentikan = findViewById(radioGroupPernahDiberhentikan.getCheckedRadioButtonId());
                        radioButtonPernahDilaporkan = findViewById(radioGroupPernahDilaporkan.getCheckedRadioButtonId());
                        radioButtonSalingMelaporkan = findViewById(radioGroupSalingMelaporkan.getCheckedRadioButtonId());
                        // The map keys become the JSON field names. Gson turns the map into a
                        // single object string, and HashMap does not fix the key order in that
                        // string.
                        HashMap<String, String> hashMapDataJson = new HashMap<String, String>();

                        hashMapDataJson.put("nama", inputNama.getText().toString());
                        hashMapDataJson.put("tempatLahir", inputTempatLahir.getText().toString());
                        hashMapDataJson.put("tglLahir", inputTglLahir.getText().toString());
                        hashMapDataJson.put("jenisKelamin", spinnerJenisKelamin.getSelectedItem().toString());
                        hashMapDataJson.put("pekerjaan", inputPekerjaan.getText().toString());
                        hashMapDataJson.put("alamat", inputAlamat.getText().toString());
                        hashMapDataJson.put("telpFaxEmail", inputTelpFaxEmail.getText().toString());
                        hashMapDataJson.put("agama", spinnerAgama.getSelectedItem().toString());
                        hashMapDataJson.put("pendidikanTerakhir", inputPendidikan.getText().toString());
                        hashMapDataJson.put("kewarganegaraan", inputKewarganegaraan.getText().toString());
                        hashMapDataJson.put("uraianKejadian", inputUraianKejadian.getText().toString());
                        hashMapDataJson.put("waktuKejadian", inputWaktuKejadian.getText().toString());
                        hashMapDataJson.put("tanggalKejadian", inputTanggalKejadian.getText().toString());
                        hashMapDataJson.put("tempatKejadian", inputTempatKejadian.getText().toString());
                        hashMapDataJson.put("kerugianMateriil", inputKerugianMateriil.getText().toString());
                        hashMapDataJson.put("terlapor", inputTerlapor.getText().toString());
                        hashMapDataJson.put("korban", inputKorban.getText().toString());
                        hashMapDataJson.put("saksi", inputSaksi.getText().toString());
                        hashMapDataJson.put("tanggalLaporan", inputTanggal.getText().toString());
                        hashMapDataJson.put("waktuLaporan", waktuLaporan);
                        hashMapDataJson.put("barangBukti", inputBarangBukti.getText().toString());
                        hashMapDataJson.put("apaygterjadi", inputApaYgTerjadi.getText().toString());
                        hashMapDataJson.put("bagaimanaterjadinya", inputBagaimanaKejadinya.getText().toString());
                        // String.valueOf turns a missing selection into the text "null" instead of
                        // throwing.
                        hashMapDataJson.put("kejadian", String.valueOf(spinnerJenisLaporan.getSelectedItem()));
                        hashMapDataJson.put("perkaraSudahPernahDilaporkan", radioButtonPernahDilaporkan.getText().toString());
                        hashMapDataJson.put("perkaraPernahDiberhentikanPenyidikan", radioButtonPernahDiberhentikan.getText().toString());
                        hashMapDataJson.put("perkaraSalingMelaporkan", radioButtonSalingMelaporkan.getText().toString());

                        Gson gson = new Gson();
                        String content = gson.toJson(hashMapDataJson);

                        try {
                            ArrayList<Param> paramList = new ArrayList<Param>();

                            // The spinner position indexes arrayLaporan directly. With an empty
                            // spinner the position is -1, get throws, and the catch below leaves
                            // the user on the form.
                            paramList.add(new Param("subject", "Laporan " + arrayLaporan.get(spinnerJenisLaporan.getSelectedItemPosition()).getNama()));
                            paramList.add(new Param("content", content));
                            // Report type is fixed at "1" here and again in the intent extra.
                            paramList.add(new Param("laporan_type_id", "1"));
                            paramList.add(new Param("laporan_sub_type_id", String.valueOf(arrayLaporan.get(spinnerJenisLaporan.getSelectedItemPosition()).getId())));
                            paramList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
                            paramList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
                            // When UserData.latitude prints as "null", the coordinates saved in
                            // UserPref are used; otherwise the live UserData values are used.
                            if (String.valueOf(UserData.latitude).equals("null")) {
                                paramList.add(new Param("lat", String.valueOf(UserPref.getLatitude(getBaseContext()))));
                                paramList.add(new Param("long", String.valueOf(UserPref.getLongitude(getBaseContext()))));
                            } else {
                                paramList.add(new Param("lat", String.valueOf(UserData.latitude)));
                                paramList.add(new Param("long", String.valueOf(UserData.longitude)));
                            }
                            // fileFotoLaporan is the photo the camera wrote for this report, or
                            // null when none was taken.
                            paramList.add(new Param("foto", fileFotoLaporan));
                            // The parameters travel through the static App.paramArrayList. The
                            // intent carries only the mode, the coordinates and the type id.
                            App.paramArrayList = paramList;

                            Intent intent = new Intent(LaporanActivity.this, PilihPolresActivity.class);
                            intent.putExtra("mode", "laporan");

                            // The same coordinate choice is made again for the intent extras,
                            // turned into strings by concatenating with "".
                            if (String.valueOf(UserData.latitude).equals("null")) {
                                intent.putExtra("lat", "" + UserPref.getLatitude(getBaseContext()));
                                intent.putExtra("lon", "" + UserPref.getLongitude(getBaseContext()));
                            } else {
                                intent.putExtra("lat", "" + UserData.latitude);
                                intent.putExtra("lon", "" + UserData.longitude);
                            }
                            intent.putExtra("laporan_type_id", "1");
                            startActivity(intent);
                            // Closes the form once the report has been handed on.
                            finish();
                        } catch (Exception ex) {
                            // Any exception while building the parameters only prints a stack
                            // trace; no message is shown and the form stays open.
                            ex.printStackTrace();
                        }

                    }

                }
            }
        });
    }


    /**
     * The && chain stops at the first failing field, so only that field gets focus and a snackbar.
     * The fields are checked in the order listed, and fields outside the chain are optional. On a
     * failure the flag is left as it was.
     */
    private void mSubmitForm(View v){
        if(mValidasi(inputNama, v, R.string.error_nama_empty) &&
            mValidasi(inputTempatLahir, v, R.string.error_tempatlahir_empty) &&
            mValidasiTextView(inputTglLahir, v, R.string.error_tgllahir_empty) &&
            mValidasi(inputPekerjaan, v, R.string.error_pekerjaan_empty) &&
            mValidasi(inputAlamat, v, R.string.error_alamat_empty) &&
            mValidasi(inputTelpFaxEmail, v, R.string.error_phone_empty) &&
            mValidasi(inputPendidikan, v, R.string.error_pendidikan_empty) &&
            mValidasi(inputKewarganegaraan, v, R.string.error_kewarganegaraan_empty)&&
            mValidasi(inputTempatKejadian, v, R.string.error_tempat_kejadian_empty))
            allFilled = true;

    }


    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Trimming makes a whitespace-only entry count as empty. The snackbar is anchored to v, the
     * view that was clicked.
     */
    private boolean mValidasi(EditText editText, View v, int stringId) {
        if (editText.getText().toString().trim().isEmpty()) {
            requestFocus(editText);
            MySnackBar.show(v, this.getString(stringId));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same check for the picker-filled TextViews, which stay empty until a date is chosen.
     */
    private boolean mValidasiTextView(TextView editText, View v, int stringId) {
        if (editText.getText().toString().trim().isEmpty()) {
            requestFocus(editText);
            MySnackBar.show(v, this.getString(stringId));
            return false;
        } else {
            return true;
        }
    }

    //For getting the data from the server
    private class GetData extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LaporanActivity.this);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            // Not cancelable, so the form cannot be used before the list arrives. Both onFinish
            // and onError dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Create a request to get a list of jenis laporan
            httpRequestJenisLaporanNew();
            return null;
        }


        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
        }

    }




    /**
     * Sends a GET to the report-kind endpoint. On success it parses the JSON into
     * JenisLaporanRequest and fills the spinner; on failure it offers a retry. Each call replaces
     * httpRequest and url_server.
     */
    public void httpRequestJenisLaporanNew(){
        url_server = UserHttp.server_url;
        url_server += "/index.php/api/jenis_laporan_sub";
        httpRequest = new HttpRequest(true,url_server, RequesMode.Get, new RequestListener() {
            @Override
            public void onFinish(final Object object) {
                // Dismissed before parsing, so the dialog closes even when parsing fails.
                progressDialog.dismiss();

                try{
                    String responseData = object.toString();

                    Gson gson = new Gson();
                    final JenisLaporanRequest jenisLaporanContent = gson.fromJson(responseData, JenisLaporanRequest.class);

                    // When the server reports no success, nothing is filled and no message is
                    // shown; the spinner stays empty.
                    if(jenisLaporanContent.getSuccess()){
                        // Names are then copied in list order, so spinner position n always refers
                        // to arrayLaporan entry n.
                        arrayLaporan = (ArrayList<JenisLaporanContent>) jenisLaporanContent.getJenisLaporanContent();

                        for(int n =0; n < jenisLaporanContent.getJenisLaporanContent().size(); n++){
                            daftarJenisLaporan.add(jenisLaporanContent.getJenisLaporanContent().get(n).getNama());
                        }

                        // The adapter and the selection listener touch views, so they are set on
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Membuat Adapter
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(LaporanActivity.this,
                                        android.R.layout.simple_spinner_dropdown_item, daftarJenisLaporan);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerJenisLaporan.setAdapter(adapter);
                                spinnerJenisLaporan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                                        // For example, the first item, position 0, gives
                                        // id_spinner 1. The description field's hint then switches
                                        // to that kind's hint.
                                        id_spinner = position + 1;

                                        //Memasukan hint yang ada
                                        inputUraianKejadian.setHint(jenisLaporanContent.getJenisLaporanContent().get(position).getHint());
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }
                                });
                            }
                        });
                    }

                }catch (Exception ex){
                    // Any exception from parsing or from reading the result ends here, with
                    // snackbar error code #003.
                    MySnackBar.show(layoutLaporan, "Gagal terkoneksi ke server. Silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String exceptions) {
                // Shows a non-cancelable dialog on the UI thread: "Ya" runs the whole fetch again
                // and "Tidak" closes the form.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gotResponse = "HTTP Request Failure";

                        progressDialog.dismiss();
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialogFailed.cancel();
                                        // A retry builds a new GetData, which shows a fresh
                                        // progress dialog before requesting again.
                                        new GetData().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Back and outside taps are ignored, so the user has to pick retry or
                        // close.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this activity instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Not zero-padded. For example, dayOfMonth 5 and monthOfYear 2 give "5-3-" followed by the
        // year, because months arrive zero-based.
        String date = dayOfMonth +"-"+(monthOfYear+1)+"-"+year;
        // A tag matching neither field leaves the form unchanged.
        if(view.getTag().equals("inputTanggalKejadian")){
            inputTanggalKejadian.setText(date);
        }else if(view.getTag().equals("inputTanggalLahir")){
            inputTglLahir.setText(date);
        }

    }

    /**
     * Opens a 24-hour time picker set to the current hour, minute and second. The mode string
     * becomes its fragment tag.
     */
    void timePickerDialog(String title, String mode) {
        //Create Instance Timer Picker
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND),
                true
        );

        tpd.setTitle(title);
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        tpd.show(getFragmentManager(), mode); //get Fragment manger
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        //Time Jam Picker
        String hourString = "";
        // Pads to two digits: 7 gives "07" and 14 gives "14". Minutes and seconds below are padded
        // the same way.
        if(hourOfDay<10){
            hourString = "0"+hourOfDay;
        }else if(hourOfDay>=10){
            hourString = ""+hourOfDay;
        }

        //Time Menit Picker
        String minuteString = "";
        if(minute<10){
            minuteString = "0"+minute;
        }else if(minute>=10){
            minuteString = ""+minute;
        }

        //Time Detik Picker
        String secondString = "";
        if(second<10){
            secondString = "0"+second;
        }else if(second>=10){
            secondString = ""+second;
        }

        // For example, hour 9, minute 5 and second 0 give time "09:05" and waktu "09:05:00". Only
        // the shorter form is shown and sent.
        String time = hourString +":"+minuteString;
        waktu = hourString +":"+minuteString+":"+secondString;
        inputWaktuKejadian.setText(time);
    }


    //Mengambil Foto
    private void mCaptureImage(){
        // Building the output Uri also stores its path in the static fileNameFotoLaporan.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // start the image capture Intent
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            Toast.makeText(getApplicationContext(), "Sorry! failed to capture image", Toast.LENGTH_SHORT).show();
            return;
        }
        // EXTRA_OUTPUT asks the camera app to write the full image to that file, so
        // onActivityResult reads the file and not the returned intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the camera request are handled. A cancelled or failed capture only
        // shows a toast and leaves the preview and the attached photo unchanged.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image display it in image view
                fileFotoLaporan = fileNameFotoLaporan == null ? null : new File(fileNameFotoLaporan);
                // The preview decodes from the instance field fileUri. If that field is null, the
                // NullPointerException is caught and the preview stays unchanged.
                mPreviewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(), "User canceled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(), "Sorry! failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wraps the file path in a file Uri and passes a null result on as null.
     */
    public Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    /*
     * returning image
     */
    private static File getOutputMediaFile(int type) {
        // Builds a path of the form IMG_LAPORAN_yyyyMMdd_HHmmss.jpg in the Pictures sub-folder,
        // creating the folder if needed. Only the path is made here, not the file, and two calls
        // within the same second produce the same name.
        File mediaFile = null;

        // External sdcard location
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists())
        {
            if (!mediaStorageDir.mkdirs())
            {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                // Returns null when the folder cannot be created; getOutputMediaFileUri then
                // gives null and no camera is started.
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        // Any type other than MEDIA_TYPE_IMAGE returns null and leaves the stored path unchanged.
        if (type == MEDIA_TYPE_IMAGE) {
            // The same path string is stored in the static field, so onActivityResult can rebuild
            // the File after the camera returns.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_LAPORAN_" + timeStamp + ".jpg");

            fileNameFotoLaporan = mediaStorageDir.getPath() + File.separator
                    + "IMG_LAPORAN_" + timeStamp + ".jpg";
        }
        return mediaFile;
    }

    /*
     * Display image from a path to ImageView
     */
    private void mPreviewCapturedImage() {
        try {
            // bitmap factory
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A sample size of 8 decodes at one eighth of the width and height. For example, a
            // 4000x3000 photo becomes 500x375, which keeps the preview small while the attached
            // file stays full size.
            option.inSampleSize = 8;

            // decodeFile returns null when the file cannot be decoded, and the ImageView then
            // shows no image.
            final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), option);
            imageLaporan.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
