/*
 * Shows a list of police offices for a user outside the service area and lets the user end the
 * help session. The list is first filled from an office list stored in preferences. After the user
 * confirms the opening dialog, further pages are fetched from the server with the device
 * coordinates. The scroll listener and the HTTP callbacks share the page, isLoading and lastPage
 * fields to decide when the next page may be requested. Tapping a row dials that office. The
 * finish button, once confirmed, runs GetData, which posts an unlock request; on success it clears
 * the lock state and returns to MainNavigationActivity.
 */
package com.lanridor.masyarakat.activity.Help;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.help.HelpKantorTerdekatAdapter;
import com.lanridor.masyarakat.entity.content.KantorContent;
import com.lanridor.masyarakat.entity.request.Help.HelpRequestEstimasi;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.utils.LockingPref;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class HelpKantorTerdekatActivity extends AppCompatActivity {

    /**
     * Backs the adapter, which is built on this same list, so appending to it and calling
     * notifyDataSetChanged is enough to show new rows. It holds the stored offices first, then
     * each fetched page in order. Row taps index into it by position.
     */
    ArrayList<KantorContent> kantorTerdekatContentArrayList = new ArrayList<>();

    LinearLayout layoutKantorTerdekat;

    ListView listViewKantorTerdekat;

    HelpKantorTerdekatAdapter kantorTerdekatAdapter;

    String json, url_server = "", gotResponse = "";

    /**
     * Rebuilt for every request, so this field only ever holds the most recent one.
     */
    HttpRequest httpRequest;

    RelativeLayout layoutProgressBar;

    AlertDialog alertDialog, alertDialogOpen, alertDialogSelesai, alertDialogFailed;
    AlertDialog.Builder alertDialogBuilder, alertDialogBuilderOpen, alertDialogBuilderSelesai, alertDialogBuilderFailed;

    ProgressDialog progressDialog;

    /**
     * Number of the last page requested. The first request sends 1, and the scroll listener
     * increments it before each further request.
     */
    int page = 1;
    // Held until the first page is asked for (the dialog's "Lanjutkan"), so that the list's first
    // layout does not page on before it.
    boolean isLoading = true;
    /**
     * Set from each page response and checked by the scroll listener before paging on.
     */
    boolean lastPage = false;

    /**
     * Sent as the lat and long parameters of every page request.
     */
    Double myLat, myLong;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    RelativeLayout btnHelpKantorTerdekatBantuanSelesai;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_kantorterdekat);

        Fabric.with(this, new Crashlytics());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText("Kantor Polisi Terdekat");

        // Fall back to the stored location when no live location is known
        if(String.valueOf(UserData.latitude).equals("null")){
            myLat = Double.parseDouble(UserPref.getLatitude(getBaseContext()));
            myLong = Double.parseDouble(UserPref.getLongitude(getBaseContext()));
        } else {
            myLat = UserData.latitude;
            myLong = UserData.longitude;
        }

        String app_name = getString(R.string.app_name);

        layoutProgressBar = findViewById(R.id.layoutProgress);
        progressDialog = new ProgressDialog(this);

        btnHelpKantorTerdekatBantuanSelesai = findViewById(R.id.btnHelpKantorBantuanSelesai);

        // Confirmation for the finish button. Ya starts GetData, which posts the unlock request,
        // and Tidak only closes the dialog.
        alertDialogBuilderSelesai = new AlertDialog.Builder(this);
        alertDialogBuilderSelesai.setTitle("Bantuan sudah selesai?")
                .setMessage("Apakah anda sudah mendapatkan respon dari polisi terdekat?")
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialogSelesai.cancel();
                    }
                })
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogSelesai.dismiss();
                        new GetData().execute();
                    }
                })
        ;
        alertDialogSelesai = alertDialogBuilderSelesai.create();

        btnHelpKantorTerdekatBantuanSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogSelesai.show();
            }
        });

        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilderFailed = new AlertDialog.Builder(this);

        // Office list saved from an earlier help request. Its daftarKantor entries seed the list
        // before any page is fetched.
        json = UserPref.getHelpJSONDaftarKantor(getBaseContext());

        Gson gson = new Gson();
        HelpRequestEstimasi helpRequestEstimasi = gson.fromJson(json, HelpRequestEstimasi.class);

        kantorTerdekatContentArrayList.addAll(helpRequestEstimasi.getDaftarKantor());

        layoutKantorTerdekat = findViewById(R.id.layoutKantorTerdekat);
        listViewKantorTerdekat = findViewById(R.id.listKantorTerdekat);

        kantorTerdekatAdapter = new HelpKantorTerdekatAdapter(HelpKantorTerdekatActivity.this, kantorTerdekatContentArrayList);
        listViewKantorTerdekat.setAdapter(kantorTerdekatAdapter);

        alertDialogBuilderOpen = new AlertDialog.Builder(this);
        // Shown on every creation and not dismissed any other way in this class, so its Lanjutkan
        // button is the only way the first page is ever requested.
        alertDialogBuilderOpen.setTitle("Anda berada diluar area layanan " + app_name)
                .setMessage("Saat ini anda berada di kota dimana kantor polisinya tidak terintegrasi dengan sistem "+ app_name +". Anda dapat meminta bantuan kepada daftar kantor polisi dalam daftar berikut.")
                .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogOpen.dismiss();
                        // The first nearest-office page is requested only after the user confirms
                        // this dialog; scrolling pages on only after it.
                        new GetDataKantorTerdekat().execute(String.valueOf(page));
                    }
                });
        alertDialogOpen = alertDialogBuilderOpen.create();
        alertDialogOpen.show();

        kantorTerdekatAdapter.notifyDataSetChanged();

        listViewKantorTerdekat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a direct-dial intent from the phone number of the tapped office.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + kantorTerdekatContentArrayList.get(position).getNoTelp()));

                // The call starts only if CALL_PHONE is already granted. Without it, the tap asks
                // for it, and the next tap calls.
                if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                } else {
                    ActivityCompat.requestPermissions(HelpKantorTerdekatActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                }
            }
        });

        listViewKantorTerdekat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page when the list is scrolled near its end
                if((totalItemCount - firstVisibleItem) < (visibleItemCount + 2) && !isLoading && !lastPage) {
                    // The page number is advanced before the request and is not rolled back on
                    // error, so after a failure the next scroll asks for the page after the failed
                    // one.
                    page = page + 1;
                    new GetDataKantorTerdekat().execute(String.valueOf(page));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes this screen, and the item is then still passed to super.
        if(item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the user's KTP number and the "hina" preference value to the unlock_luar_area
     * endpoint. It is called from GetData's background thread, and closing the progress dialog is
     * left to these callbacks.
     */
    public void requestHttp() {
        url_server = UserHttp.server_url;
        url_server += "/index.php/api/unlock_luar_area";

        ArrayList<Param> paramArrayList = new ArrayList<>();
        // If reading a preference throws, the request is still sent with whatever parameters were
        // added before the failure.
        try {
            paramArrayList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
            paramArrayList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
        } catch (Exception ex) {}

        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object response) {
                progressDialog.dismiss();
                String responseData = response.toString();

                Gson gson = new Gson();

                try {
                    JSONBiasaRequest jsonBiasaRequest = gson.fromJson(responseData, JSONBiasaRequest.class);

                    // Only a true response unlocks. On false, the progress dialog closes and the
                    // user stays on this screen.
                    if(jsonBiasaRequest.getResponse()) {
                        // Tells in-app receivers of this action, through the local broadcast
                        // manager, that the lock is released.
                        Intent intentService = new Intent("unlocked-stoplocationservice");
                        LocalBroadcastManager.getInstance(HelpKantorTerdekatActivity.this.getBaseContext()).sendBroadcast(intentService);

                        LockingPref.setLock(getBaseContext(), false);
                        UserPref.setLocked(getBaseContext(), false);

                        UserPref.setImageKet(getBaseContext(), "");
                        UserPref.setKet(getBaseContext(), "");

                        // Clears the stored office list that onCreate seeds from.
                        UserPref.setHelpJSONDaftarKantor(getBaseContext(), null);

                        LockingPref.setLockedKantorTerdekat(getBaseContext(), false);

                        // Finishing after starting the main screen keeps Back from returning to
                        // this list.
                        Intent intent = new Intent(HelpKantorTerdekatActivity.this, MainNavigationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch(Exception ex){
                    // Reached when the response cannot be parsed into a JSONBiasaRequest.
                    MySnackBar.show(layoutKantorTerdekat, "Gagal terhubung ke server, silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String response) {
                // Records the failure in gotResponse.
                gotResponse = "HTTP Request Failure";
                progressDialog.dismiss();
                // The dialog is built and shown with runOnUiThread. The shared builder is set up
                // again on each failure, and each failure replaces alertDialogFailed with a new
                // dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.dismiss();
                                        new GetData().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                })
                        ;
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Not cancelable, so the user must pick either retry, which runs a new
                        // GetData, or leave, which finishes the activity.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * Shows a non-cancelable progress dialog on the UI thread, then runs requestHttp in the
     * background. onPostExecute does nothing, so the dialog stays up until a request callback
     * dismisses it.
     */
    private class GetData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            requestHttp();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the coordinates and the page number to the list_help_terdekat endpoint. Offices from
     * the response are appended to the list, and the callbacks release isLoading.
     */
    private void requestKantorTerdekat(String currentPage) {
        url_server = UserHttp.server_url;
        url_server += "/index.php/api/list_help_terdekat";

        ArrayList<Param> paramArrayList = new ArrayList<Param>();
        try {
            paramArrayList.add(new Param("lat", String.valueOf(myLat)));
            paramArrayList.add(new Param("long", String.valueOf(myLong)));
            paramArrayList.add(new Param("page", String.valueOf(currentPage)));
            Log.e("lat lon", myLat + " " + myLong);
        } catch (Exception ex) {}


        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object response) {
                // View changes from this callback are posted to the UI thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutProgressBar.setVisibility(View.GONE);
                    }
                });

                String responseData = response.toString();

                Gson gson = new Gson();

                try {
                    final HelpRequestEstimasi helpRequestKantorTerdekat = gson.fromJson(responseData, HelpRequestEstimasi.class);
                    // An empty page is the end of the list: scrolling asks for no more.
                    lastPage = helpRequestKantorTerdekat.getDaftarKantor().isEmpty();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is changed only inside a UI-thread runnable, so the adapter
                            // and its list change together.
                            kantorTerdekatContentArrayList.addAll(helpRequestKantorTerdekat.getDaftarKantor());
                            kantorTerdekatAdapter.notifyDataSetChanged();

                            listViewKantorTerdekat.setAdapter(kantorTerdekatAdapter);
                            listViewKantorTerdekat.setVisibility(View.VISIBLE);
                        }
                    });

                } catch(Exception ex) {

                }
                // Cleared whether or not parsing succeeded, so the scroll listener may request
                // another page after any completed response.
                isLoading = false;
            }

            @Override
            public void onError(String response) {
                // Cleared on failure too. The page number is not decremented, so the next scroll
                // moves on to the following page.
                isLoading = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * Sets isLoading and shows the progress bar on the UI thread before the request starts, so the
     * scroll listener sees the flag at once. param[0] is the page number as a string.
     */
    private class GetDataKantorTerdekat extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread inside execute, so the flag below is set before execute
            // returns to the caller.
            super.onPreExecute();
            isLoading = true;
            layoutProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... param) {
            // Only the first argument is used, and both callers pass exactly one page number.
            requestKantorTerdekat(param[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
