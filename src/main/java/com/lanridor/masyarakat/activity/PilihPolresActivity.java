/*
 * Lists offices near the user's position, fetched from the server in pages, and sends the user's
 * report or complaint, together with location and cell-tower data, to the office the user taps.
 * The intent extra "mode" picks the path: "pengaduan" or anything else, which changes the
 * endpoints, request parameters, dialog texts and reply handling. onCreate settles the coordinates
 * and reads cell data, then starts GetDataKantor for page 1. That task calls requestNew, whose
 * callbacks fill the shared content list and refresh the adapter; scrolling near the end loads the
 * next page. A tap stores kantor_id and, once confirmed, ProcessingLaporanNew posts everything and
 * routes to a success dialog, NotificationActivity or a snackbar.
 */
package com.lanridor.masyarakat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Notification.NotificationActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.KantorAdapter;
import com.lanridor.masyarakat.entity.content.KantorContent;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.entity.request.KantorRequest;
import com.lanridor.masyarakat.utils.App;
import com.lanridor.masyarakat.utils.GPSChecker;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.json.JSONObject;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class PilihPolresActivity extends AppCompatActivity
{
    ListView listViewKantor;
    KantorAdapter adapter;
    /**
     * Backing list handed to the adapter by reference, so changing it and then calling
     * notifyDataSetChanged is how rows appear; a tapped row's position indexes straight into it.
     */
    List<KantorContent> content = new ArrayList<>();

    Context mContext;
    HttpRequest httpRequest;
    /**
     * Reset to empty before each request; the upload listener's onFinish writes the raw reply here
     * and uploadFile returns it.
     */
    String responseString;
    MultipartBody.Builder multipartBody;
    ProgressDialog progressDialog;

    Handler handler;
    Dialog dialogLoading;
    TextView txtLoading;

    AlertDialog.Builder alertDialogBuilder, alertDialogBuilderLoading, alertDialogBuilderFailed;
    AlertDialog alertDialog, alertDialogFailed;

    String url_server = "", gotResponse="";
    LatLng myLoc;
    LinearLayout layoutDetail, layoutKantorList, layoutMain;
    TextView txtDetailNama, txtDetailAlamat, txtDetailTelp;
    ImageView imgButtonCall;

    RelativeLayout layoutProgressBar;
    ArrayList<LatLng> MarkerPoints;
    long totalSize = 0;

    /**
     * Page number sent with list requests; it starts at 1, only the scroll listener increases it,
     * and both retry buttons resend the current value.
     */
    int page = 1;

    /**
     * Set true when a list load starts and false when its reply arrives; the scroll listener
     * checks it so one scroll burst starts only one page request.
     */
    boolean isLoading = false;
    /**
     * True until the first list reply arrives; while true, loading uses the full-screen dialog
     * instead of the inline progress bar.
     */
    boolean isFirstLoad = true;

    /**
     * mode is compared to "pengaduan" throughout; laporan_type_id is only sent on the
     * non-pengaduan list request.
     */
    String mode, laporan_type_id;
    String strLat, strLong;

    /**
     * Filled by getGSMCellLocation and added to the upload; they stay 0 until a read succeeds.
     */
    int mcc, mnc, cid, lac;
    /**
     * Id of the tapped office; it is sent under two parameter names and appended to the
     * notification message after a report succeeds.
     */
    String kantor_id;

    CellLocation cellLocation;
    GsmCellLocation    gsmCellLocation;

    Double lat, lon;
    public static MultipartBody.Builder multipartBodyLaporan = null;
    public static MultipartBody.Builder multipartBodyPengaduan = null;
    public static MultipartBody.Builder multipartBodyPelayanan = null;

    GPSChecker gps;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        progressDialog = new ProgressDialog(this);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_laporan_pilihkantor_list);
        layoutMain = (LinearLayout) findViewById(R.id.layoutKantorList);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        ((TextView)toolbar.findViewById(R.id.txtToolbarTitle)).setText("Proses ke kantor :");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutProgressBar = (RelativeLayout) findViewById(R.id.layoutProgress);
        listViewKantor = (ListView) findViewById(R.id.listViewKantor);

        mode = getIntent().getStringExtra("mode");
        laporan_type_id = getIntent().getStringExtra("laporan_type_id");

        MarkerPoints = new ArrayList<>();

        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilderFailed = new AlertDialog.Builder(this);

        layoutKantorList = (LinearLayout) findViewById(R.id.layoutKantorList);
        layoutDetail = (LinearLayout) findViewById(R.id.layoutDetailKantor);
        txtDetailNama = (TextView) findViewById(R.id.txtKantorDetailTitle);
        txtDetailAlamat = (TextView) findViewById(R.id.txtKantorDetailAlamat);
        txtDetailTelp = (TextView) findViewById(R.id.txtKantorDetailNoTelp);
        imgButtonCall = (ImageView) findViewById(R.id.btnCall);

        adapter = new KantorAdapter(this, content, "Kantor Polisi");
        listViewKantor.setAdapter(adapter);

        handler = new Handler();

        // UserData.latitude prints as "null" when it was never set, and then the stored position
        // from UserPref is used; otherwise the live UserData values are used. Both cases end as
        // strings for the query URL.
        if(String.valueOf(UserData.latitude).equals("null"))
        {
            strLat = String.valueOf(UserPref.getLatitude(getBaseContext()));
            strLong = String.valueOf(UserPref.getLongitude(getBaseContext()));
        }
        else{
            strLat = String.valueOf(UserData.latitude);
            strLong = String.valueOf(UserData.longitude);
        }
        Log.e("strLat: "+strLat, "strLong: "+strLong);

        // Read cell data now so the values are already in place when an upload is built.
        getGSMCellLocation();

        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        // One loading dialog serves both the first list load and the upload; txtLoading lets each
        // set its own message.
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        // isFirstLoad is still true here, so this first load shows the full loading dialog.
        new GetDataKantor().execute(String.valueOf(page));

        listViewKantor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for content because the adapter renders exactly that list.
                kantor_id = content.get(position).getId();
                // The two branches differ only in the confirmation wording; both "Ya" buttons
                // start the same upload task, which reads kantor_id from the field set above.
                if(mode.equals("pengaduan"))
                {
                    alertDialogBuilder.setTitle("Kirim pengaduan?").setMessage("Anda akan mengirimkan pengaduan disertai dengan lokasi anda saat ini. Lanjutkan?")
                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new ProcessingLaporanNew().execute();
                                }
                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.cancel();
                        }
                    });
                    // The builder is reused on every tap, so alertDialog is reassigned each time;
                    // the "Tidak" handlers cancel whichever dialog is current.
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                else{
                    alertDialogBuilder.setTitle("Kirim Laporan?").setMessage("Anda akan mengirimkan laporan disertai dengan lokasi anda saat ini kepada kantor polisi yang anda pilih. Lanjutkan?")
                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new ProcessingLaporanNew().execute();
                                }
                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.cancel();
                        }
                    });
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        listViewKantor.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Example: 20 rows, first visible 12, 7 visible gives 20 - 12 = 8, which is less than
            // 7 + 2 = 9, so the next page is requested. An empty list gives 0 < visible + 2, which
            // also triggers a load.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Load the next page when the list is scrolled near its end
                if ((totalItemCount - firstVisibleItem) < (visibleItemCount + 2)) {
                    // onScroll fires many times per gesture; without this gate each call would
                    // bump page and start another request.
                    if (!isLoading)
                    {
                        page++;
                        new GetDataKantor().execute(String.valueOf(page));
                    }
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared parameter list that every upload copies, so a later screen does not
        // send this session's entries.
        App.paramArrayList.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this screen; the super call still runs afterwards.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the office-list request for one page and runs it; the reply callbacks, not the
     * calling task, update the list and clear the loading state.
     */
    public void requestNew(String pageString)
    {
        // A local that hides the field of the same name; the upload builds its own URL in the
        // field instead.
        String url_server = UserHttp.server_url;
        // The coordinates go in the query string for both endpoints; pengaduan also posts them as
        // form fields.
        if(mode.equals("pengaduan"))
        {
            url_server +="/index.php/api/kantor_polisi_pengaduan?longitude="+strLong+"&latitude="+strLat;
        }
        else
        {
            url_server +="/index.php/api/kantor_pelayanan?longitude="+strLong+"&latitude="+strLat;
        }

        ArrayList<Param> paramArrayList;
        paramArrayList = new ArrayList<Param>();

        // Any exception while adding parameters is swallowed, so the request still goes out with
        // the entries added so far.
        try {
            // Only pengaduan sends a page parameter; the other mode sends the user's stored
            // identity values and a fixed kantor_type_id of "1".
            if (mode.equals("pengaduan")) {
                paramArrayList.add(new Param("lat", strLat));
                paramArrayList.add(new Param("long", strLong));
                paramArrayList.add(new Param("pengaduan", getIntent().getStringExtra("contentPengaduan")));
                paramArrayList.add(new Param("page", pageString));
            } else {
                paramArrayList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
                paramArrayList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
                paramArrayList.add(new Param("kantor_type_id", "1"));
                paramArrayList.add(new Param("laporan_type_id", laporan_type_id));
            }
        }
        catch (Exception e){}

        responseString = "";
        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object)
            {
                dialogLoading.dismiss();
                // Cleared before parsing, so the scroll listener may ask for more even when this
                // reply turns out to be unusable.
                isLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // The first reply closes the big dialog and flips isFirstLoad; later
                        // replies hide the inline progress bar that GetDataKantor showed.
                        if(isFirstLoad)
                        {
                            dialogLoading.dismiss();
                            isFirstLoad = false;
                        }
                        else
                        {
                            layoutProgressBar.setVisibility(View.GONE);
                        }
                    }
                });

                String responseData = object.toString();

                Gson gson = new Gson();
                try
                {
                    // The reply text is parsed with Gson; rows are used only when getSuccess() is
                    // true, and a reply with success false leaves the list as it was.
                    final KantorRequest kantorRequest = gson.fromJson(responseData, KantorRequest.class);
                    if(kantorRequest.getSuccess())
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For pengaduan, each page is appended to the list. For other
                                // modes, each response replaces the list. The adapter's list
                                // changes on the UI thread, just before it is told.
                                if(!mode.equals("pengaduan")) content.clear();
                                content.addAll(kantorRequest.getKantorContent());
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    // Reached when parsing or getSuccess throws, e.g. a reply that is not the
                    // expected JSON.
                    MySnackBar.show(layoutKantorList, "Gagal terhubung ke server. Silahkan coba lagi");
                }
            }

            @Override
            public void onError(final String message)
            {
                dialogLoading.dismiss();

                // String.valueOf turns a null message into "null", so an error with no message
                // closes the dialog but shows no retry prompt.
                if(String.valueOf(message).equals("null") == false)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message)).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    alertDialogFailed.dismiss();
                                    // Retry repeats the same page number through a new
                                    // GetDataKantor, which sets isLoading again.
                                    new GetDataKantor().execute(String.valueOf(page));
                                }
                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogFailed.cancel();
                                    // Declining the retry leaves the screen entirely.
                                    finish();
                                }
                            });
                            alertDialogFailed = alertDialogBuilderFailed.create();
                            // Not cancelable, so the user must choose retry or leave.
                            alertDialogFailed.setCancelable(false);
                            alertDialogFailed.show();
                        }
                    });
                }
            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * Shows the loading dialog, posts the report or complaint in the background, then interprets
     * the reply on the UI thread.
     */
    private class ProcessingLaporanNew extends AsyncTask<Void, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            txtLoading.setText("Mengirim "+mode+". Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            return uploadFile();
        }

        /**
         * Returns the raw reply text. Parameters are added in this order: everything in
         * App.paramArrayList, the complaint text for pengaduan, the office id twice, position with
         * accuracy, then operator and cell codes.
         */
        private String uploadFile()
        {
            // Writes the field url_server, unlike requestNew, which uses a local.
            url_server = UserHttp.server_url;
            if(mode.equals("pengaduan"))
            {
                url_server +="/index.php/api/Post_pengaduan";
            }
            else
            {
                url_server +="/index.php/api/Post_laporan";
            }

            ArrayList<Param> paramArrayList;
            paramArrayList = new ArrayList<Param>();

            try
            {
                // Copied rather than used directly, so adding this request's fields leaves the
                // shared list unchanged for a retry.
                paramArrayList.addAll(App.paramArrayList);

                if(mode.equals("pengaduan"))
                    paramArrayList.add(new Param("pengaduan", getIntent().getStringExtra("contentPengaduan")));

                paramArrayList.add(new Param("kantor_polisi_id", kantor_id));
                paramArrayList.add(new Param("kantor_id", kantor_id));
                // Same fallback as in onCreate: with no live fix, the stored position is sent with
                // accuracy "-".
                if(String.valueOf(UserData.latitude).equals("null") == true)
                {
                    paramArrayList.add(new Param("lat",  UserPref.getLatitude(getBaseContext())));
                    paramArrayList.add(new Param("long",  UserPref.getLongitude(getBaseContext())));
                    paramArrayList.add(new Param("akurasi",  "-"));
                }
                else
                {
                    paramArrayList.add(new Param("lat",  UserData.latitude));
                    paramArrayList.add(new Param("long",  UserData.longitude));
                    paramArrayList.add(new Param("akurasi",  UserData.accuracy));
                }
                if(String.valueOf(mnc).equals("null") == false)
                {
                    paramArrayList.add(new Param("mnc",  mnc));
                    paramArrayList.add(new Param("mcc",  mcc));
                }
                // cid and lac are added only when a GSM cell location was obtained.
                if(String.valueOf(gsmCellLocation).equals("null") == false)
                {
                    paramArrayList.add(new Param("cid",  cid));
                    paramArrayList.add(new Param("lac",  lac));
                }

            }
            catch (Exception e){}

            // Reset so that a reply from an earlier attempt cannot be returned for this one.
            responseString = "";
            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    dialogLoading.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message)).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    alertDialogFailed.dismiss();
                                    // A retry re-reads cell data before posting, so the resend
                                    // carries current tower values.
                                    getGSMCellLocation();
                                    new ProcessingLaporanNew().execute();
                                }
                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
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
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();

            // Whatever onFinish has written into responseString by this point becomes the result
            // passed to onPostExecute; an empty string means no reply text was recorded.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result)
        {
            dialogLoading.dismiss();
            String responseData = String.valueOf(result);
            Gson gson = new Gson();
            try
            {
                if(mode.equals("pengaduan"))
                {
                    final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);
                    if(jsonBiasaRequest.getMessage().equalsIgnoreCase("Pengaduan berhasil"))
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // A fresh builder is needed because the shared one still carries
                                // the "Tidak" button from the confirmation; this dialog should
                                // offer only OK.
                                alertDialogBuilder = new AlertDialog.Builder(PilihPolresActivity.this);
                                alertDialogBuilder.setTitle("Pengaduan Terkirim").setMessage("Pengaduan anda telah kami terima. Terimakasih atas kepercayaan anda.")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                alertDialog.dismiss();
                                                // After a confirmed complaint the user goes to the
                                                // main screen, and this screen is closed so back
                                                // does not return to it.
                                                startActivity(new Intent(PilihPolresActivity.this, MainNavigationActivity.class));
                                                finish();
                                            }
                                        });
                                alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        });
                    }
                    else
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any other message from the server is shown to the user as it was
                                // received.
                                MySnackBar.show(layoutMain, jsonBiasaRequest.getMessage());
                            }
                        });
                    }
                }
                else
                {
                    // The same reply is parsed twice: once into JSONBiasaRequest for the success
                    // flag, and once as a JSONObject for the fields passed on.
                    JSONBiasaRequest laporanKirimRequest = gson.fromJson(responseData, JSONBiasaRequest.class);
                    if(laporanKirimRequest.getResponse())
                    {
                        Intent intent = new Intent(PilihPolresActivity.this, NotificationActivity.class);
                        // The sent report is kept in the inbox as a row that opens its detail.
                        JSONObject laporan = new JSONObject(responseData);
                        intent.putExtra("title", "laporan terkirim");
                        // Five values joined by the literal "-split-": subject, code, id, syarat
                        // and the chosen office. Example: "A", "B", "7", "S" and office "3" give
                        // "A-split-B-split-7-split-S-split-3". A missing key throws and ends in
                        // the #003 snackbar.
                        intent.putExtra("message", laporan.getString("subject") + "-split-" + laporan.getString("code") + "-split-"
                                + laporan.getString("id") + "-split-" + laporan.getString("syarat") + "-split-" + kantor_id);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Error code #005 means the reply parsed but reported failure.
                                MySnackBar.show(layoutMain, "Gagal terhubung ke server. Silahkan coba lagi beberapa saat. (Error code: #005)");
                            }
                        });
                    }
                }
            }
            catch (Exception e)
            {
                // Error code #003 covers any parse failure, a null result or a missing JSON field,
                // in either mode.
                MySnackBar.show(layoutMain, "Gagal terhubung ke server. Silahkan coba lagi beberapa saat. (Error code: #003)");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Marks loading and picks the indicator on the UI thread, then calls requestNew in the
     * background. Nothing is done on completion, because requestNew's callbacks clear isLoading
     * and hide the indicator.
     */
    private class GetDataKantor extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute ()
        {
            super.onPreExecute();
            // Set before the request starts, so scroll events during the load are ignored.
            isLoading = true;
            // The first load shows the full dialog with its own message; later pages show only the
            // inline progress bar.
            if(isFirstLoad)
            {
                txtLoading.setText("Menyiapkan data. Mohon tunggu.");
                dialogLoading.show();
            }
            else
            {
                layoutProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... param)
        {
            // param[0] is the page number as a string, as passed by each execute call.
            requestNew(param[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Fills mcc, mnc, cid and lac from the telephony service; any failure is swallowed and the
     * fields keep their earlier values (0 at first).
     */
    void getGSMCellLocation() {
        try {
            TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tel.getNetworkOperator();

            // The operator string is split after its first three characters: "12345" gives mcc 123
            // and mnc 45. An empty operator string makes substring throw, so nothing below runs.
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));
            cellLocation = tel.getCellLocation();

            Log.e("cell location", String.valueOf(cellLocation));
            Log.e("operator", String.valueOf(networkOperator));
            Log.e("mcc", String.valueOf(mcc));
            Log.e("mnc", String.valueOf(mnc));
            Log.e("get phone type", String.valueOf(tel.getPhoneType()));

            tel.getPhoneType();
            // The cast throws when the device reports a non-GSM location; that is caught, so cid
            // and lac keep their earlier values.
            gsmCellLocation = (GsmCellLocation) tel.getCellLocation();
            Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));

            // A null location prints as "null", so cid and lac are read only when a GSM location
            // exists.
            if(String.valueOf(gsmCellLocation).equals("null") == false)
            {
                cid = gsmCellLocation.getCid();
                lac = gsmCellLocation.getLac();
                Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));
                Log.e("cid", String.valueOf(gsmCellLocation.getCid()));
                Log.e("lac", String.valueOf(gsmCellLocation.getLac()));
                Log.e("psc", String.valueOf(gsmCellLocation.getPsc()));
            }
        }
        catch (Exception e){}
    }
}
