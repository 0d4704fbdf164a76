/*
 * Shows a searchable list of cities loaded from the server. Tapping a city opens either the police
 * office list or the early-information news screen, passing the city id, the city name and the
 * user's coordinates. onCreate wires up the list, the search box and the loading dialog, then
 * starts GetDataKota, which shows the dialog and calls httpRequestKotaNew. A successful response
 * fills both arrayKota, which the adapter displays, and arrayKotaBackup, the unfiltered copy.
 * Typing starts a background countdown in editingThread, and about half a second after the last
 * edit the shown list is rebuilt from the backup by filterList.
 */
package com.lanridor.masyarakat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Kantor.KantorListActivity;
import com.lanridor.masyarakat.activity.News.NewsActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.KotaAdapter;
import com.lanridor.masyarakat.entity.content.KotaContent;
import com.lanridor.masyarakat.entity.request.KotaRequest;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Timer;

public class PilihKotaActivity extends AppCompatActivity {

    RelativeLayout layoutKota, btnHelpKotaTerdekatBantuanSelesai;
    EditText editTextSearch;

    // HTTP REQUEST
    Dialog  dialogLoading;
    TextView txtLoading;
    HttpRequest httpRequest;
    String  json;
    String url_server = "";

    /**
     * arrayKota is the list the adapter displays and gets overwritten by filter results, while
     * arrayKotaBackup keeps every loaded city so each search starts again from the full set.
     */
    ArrayList<KotaContent> arrayKota = new ArrayList<>();
    ArrayList<KotaContent> arrayKotaBackup = new ArrayList<>();

    ListView listViewKota;
    KotaAdapter kotaAdapter;
    String gotResponse = "";
    int page = 1;
    boolean isLoading = false;

    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;

    AlertDialog alertDialogSelesai;
    AlertDialog.Builder alertDialogBuilderSelesai;

    AlertDialog alertDialogOpen;
    AlertDialog.Builder alertDialogBuilderOpen;

    AlertDialog alertDialogFailed;
    AlertDialog.Builder alertDialogBuilderFailed;

    AlertDialog.Builder alertDialogBuilderLoading;
    ProgressDialog progressDialog;
    RelativeLayout layoutProgressBar;
    Intent intent;
    /**
     * firstediting is true while no countdown thread is running; editingdelay counts the remaining
     * 100 ms ticks before filtering, so 5 ticks means about 500 ms of quiet.
     */
    boolean firstediting = true;
    int editingdelay = 5;
    Double myLat;
    Double myLong;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kota_list);
        Fabric.with(this, new Crashlytics());

        Toolbar toolbar     = findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView toolbarTitle   = toolbar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText("Pilih Kota");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // String.valueOf on a null Double yields "null", so when no in-memory location exists the
        // saved preference strings are parsed instead; a non-numeric saved value would throw
        // NumberFormatException here.
        if (String.valueOf(UserData.latitude).equals("null")){
            myLat = Double.parseDouble(UserPref.getLatitude(getBaseContext()));
            myLong = Double.parseDouble(UserPref.getLongitude(getBaseContext()));
        }else{
            myLat = UserData.latitude;
            myLong = UserData.longitude;
        }

        editTextSearch = findViewById(R.id.editTextFilter);

        layoutKota = findViewById(R.id.layoutKotaList);
        progressDialog = new ProgressDialog(this);
        alertDialogBuilder          = new AlertDialog.Builder(this);
        alertDialogBuilderFailed    = new AlertDialog.Builder(this);
        alertDialogBuilderLoading   = new AlertDialog.Builder(this);

        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading    = dialogLoading.findViewById(R.id.txtLoadingMessage);

        // The adapter is given the arrayKota object itself, so the later clear/addAll calls on
        // that same list followed by notifyDataSetChanged refresh the view; assigning a new list
        // to the field would not.
        kotaAdapter = new KotaAdapter(this, arrayKota);
        // Set ListView
        listViewKota = findViewById(R.id.listViewKota);
        listViewKota.setAdapter(kotaAdapter);
        listViewKota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller must pass "mode" as "Kantor Polisi" or "Info Dini". "Info Dini"
                // opens the early warnings of the chosen city.
                if(getIntent().getStringExtra("mode").equals("Kantor Polisi")){
                    intent = new Intent(PilihKotaActivity.this, KantorListActivity.class);
                    intent.putExtra("mode", "Kantor Polisi by Kota");

                }else if(getIntent().getStringExtra("mode").equals("Info Dini")){
                    intent = new Intent(PilihKotaActivity.this, NewsActivity.class);
                    intent.putExtra("mode", "Informasi Dini by Kota");
                }
                // position indexes the currently displayed, possibly filtered arrayKota, so the
                // tapped row maps to the right city even after a search.
                intent.putExtra("kota_id", String.valueOf(arrayKota.get(position).getId()));
                intent.putExtra("kota", String.valueOf(arrayKota.get(position).getNama()));
                intent.putExtra("lat", myLat);
                intent.putExtra("lon", myLong);
                startActivity(intent);
                // Finishing removes the picker, so pressing back on the next screen skips past it.
                finish();
            }
        });
        editTextSearch.clearFocus();
        // beforeTextChanged starts a countdown thread only when none is running, and every
        // onTextChanged resets editingdelay to 5, so continued typing keeps pushing the filter
        // back. For example, if a second character is typed 200 ms after the first, the count
        // drops to 3 and is reset to 5, so filtering runs about 500 ms after the second character.
        editTextSearch.addTextChangedListener(new TextWatcher() {
            private Timer timer=new Timer();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editingdelay = 5;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (firstediting){
                    editingThread();
                    firstediting = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Enter starts another countdown without checking firstediting; filtering still waits
        // until editingdelay runs down.
        editTextSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    editingThread();
                    handled = true;
                }
                return handled;
            }
        });

        // The list is loaded when the screen is created; the Ya button in onError starts a new
        // GetDataKota for a retry.
        new GetDataKota().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated; the toolbar's up arrow is handled in
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen instead of navigating to a parent activity.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the GET URL from UserHttp.server_url plus the city endpoint. Both callbacks dismiss
     * the loading dialog. On success the body is parsed with Gson into KotaRequest. Any exception
     * while parsing or reading it, such as malformed JSON, shows the #003 snackbar instead.
     */
    public void httpRequestKotaNew() {
        url_server = UserHttp.server_url;
        url_server = url_server + "/index.php/api/kota";
        httpRequest = new HttpRequest(true, url_server, RequesMode.Get, new RequestListener() {
            @Override
            public void onFinish(Object response) {
                dialogLoading.dismiss();
                try {
                    String res = response.toString();
                    Gson gson = new Gson();

                    final KotaRequest kotaRequest = gson.fromJson(res, KotaRequest.class);
                    // When the success flag is false, the list stays empty and no message is
                    // shown.
                    if (kotaRequest.getSuccess()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Items are appended rather than replacing the list; on the first
                                // load both lists start empty, so both end up holding the same
                                // cities. Changes go through runOnUiThread because the adapter's
                                // list must be changed on the UI thread.
                                arrayKota.addAll(kotaRequest.getKotaContent());
                                arrayKotaBackup.addAll(arrayKota);
                                kotaAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    MySnackBar.show(layoutKota, "Gagal terhubung ke server. Silahkan coba lagi. (Error code: #003)");
                }
            }
            @Override
            public void onError(String error) {
                // gotResponse is only recorded here and is not read anywhere in this class.
                gotResponse = "HTTP Request Failure";
                dialogLoading.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton(
                                        "Ya",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                alertDialogFailed.cancel();
                                                new GetDataKota().execute();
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
                        // Not cancelable, so the user must choose: Ya repeats the whole load with
                        // its loading dialog, Tidak closes this screen. Not shown once the user
                        // has left the screen.
                        alertDialogFailed.setCancelable(false);
                        if (!isFinishing()) alertDialogFailed.show();
                    }
                });

            }
        });
        httpRequest.execute();
    }

    /**
     * onPreExecute runs on the UI thread, so the loading message and dialog are shown before the
     * request starts. doInBackground only starts httpRequestKotaNew, and the dialog is closed by
     * the request callbacks rather than by onPostExecute.
     */
    private class GetDataKota extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            httpRequestKotaNew();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    private void editingThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps 100 ms and decrements editingdelay while it is positive;
                // because onTextChanged resets it to 5 from the UI thread, the loop ends only
                // after five ticks with no edit. An interrupt prints the trace and loops again
                // without decrementing.
                while (true){
                    if (editingdelay > 0){
                        try {
                            Thread.sleep(100);
                            editingdelay--;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else{
                        break;
                    }
                }

                // Filtering is applied on the UI thread because it changes the adapter's list.
                // Resetting editingdelay and firstediting here lets the next keystroke start a
                // fresh countdown thread. Two countdowns (Enter while one runs) can take
                // editingdelay below 0 between them, which also ends the wait.
                if (editingdelay <= 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrayKota.clear();
                            arrayKota.addAll(filterList(arrayKotaBackup, editTextSearch.getText().toString()));
                            editingdelay = 5;
                            firstediting = true;
                            kotaAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * Keeps cities whose getNama contains the filter, ignoring case, in backup order; for example
     * "ban" keeps "Bandung". An empty filter keeps every city because contains("") is true, so
     * clearing the box restores the full list.
     */
    private ArrayList<KotaContent> filterList(ArrayList<KotaContent> arrayKota, String filter){
        ArrayList<KotaContent> arrayFiltered = new ArrayList<>();
        for (KotaContent g : arrayKota){
            if (g.getNama().toLowerCase().contains(filter.toLowerCase()))
                arrayFiltered.add(g);
        }
        return arrayFiltered;
    }

}
