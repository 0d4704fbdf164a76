/*
 * Shows the signed-in user's list of complaints from the server and opens screens to view one or
 * to file a new one. onCreate either shows a registration prompt for unregistered users or sets up
 * the list and starts GetData. GetData shows the loading dialog and calls requestAllLaporanNew,
 * which posts the user's identifiers to the server. Its listener dismisses the dialog and then
 * either refills the shared listContent, shows the empty-state text, or offers a retry. The
 * adapter reads listContent directly, so the list is changed in place rather than replaced.
 */
package com.lanridor.masyarakat.activity.Pengaduan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Registration.RegistrationActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.pengaduan.PengaduanListAdapter;
import com.lanridor.masyarakat.entity.content.Pengaduan.PengaduanListContent;
import com.lanridor.masyarakat.entity.request.Pengaduan.PengaduanListRequest;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PengaduanActivity extends AppCompatActivity {

    /**
     * Backing list shared with pengaduanListAdapter; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    List<PengaduanListContent> listContent = new ArrayList<>();
    PengaduanListAdapter pengaduanListAdapter;
    ListView listView;
    TextView textNoData;
    RelativeLayout layoutPengaduan;
    String url_server = "";
    String gotResponse = "";
    Handler handler;
    boolean isLoading = false;
    HttpRequest httpRequest;
    ProgressDialog progressDialog;
    /**
     * The failure builder is created once in onCreate and set up again on every failed request, so
     * each retry reuses it.
     */
    AlertDialog.Builder alertDialogBuilderFailed, alertDialogBuilderOpenUnregistered;
    AlertDialog alertDialogFailed, alertDialogOpenUnregistered;
    Dialog dialogLoading;
    TextView txtLoading;
    AlertDialog.Builder alertDialogBuilder, alertDialogBuilderLoading;
    AlertDialog alertDialog;
    RelativeLayout btnTambahPengaduan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaduan_list);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView text = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        text.setText("Pengaduan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        // The loading dialog and its message view are created before the registration check,
        // because GetData's onPreExecute writes to txtLoading and shows dialogLoading.
        dialogLoading = new MyLoadingDialog(this,R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);
        // check if user is NOT registered yet, then show dialog
        if (!UserPref.getRegistered(getBaseContext())){
            // Unregistered users get only this prompt; the list views, adapter and request are
            // never set up, so choosing "Nanti" leaves an empty screen.
            alertDialogBuilderOpenUnregistered = new AlertDialog.Builder(this);
            alertDialogBuilderOpenUnregistered.setTitle("Anda belum terdaftar")
                    .setMessage("Anda dapat menggunakan fitur ini setelah mendaftarkan diri. Lanjutkan mendaftar?")
                    .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Moving to registration finishes this screen, so pressing back from
                            // registration does not return to an unusable list.
                            alertDialogOpenUnregistered.dismiss();
                            startActivity(new Intent(PengaduanActivity.this,RegistrationActivity.class));
                            finish();
                        }
                    })
                    .setNegativeButton("Nanti", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialogOpenUnregistered.dismiss();
                        }
                    });
            alertDialogOpenUnregistered = alertDialogBuilderOpenUnregistered.create();
            alertDialogOpenUnregistered.show();
        }
        else {
            // Registered path: the adapter is bound to listContent before any data arrives, so the
            // list starts empty and fills in when the request succeeds.
            pengaduanListAdapter = new PengaduanListAdapter(this, listContent);
            listView = (ListView) findViewById(R.id.listViewPengaduan);
            textNoData = (TextView) findViewById(R.id.txtTidakAdaData);
            layoutPengaduan = (RelativeLayout) findViewById(R.id.layoutPengaduanList);
            listView.setAdapter(pengaduanListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(PengaduanActivity.this, PengaduanDetailActivity.class);
                    // The id of the tapped row is read from listContent at the same position and
                    // passed as a String extra under "id".
                    intent.putExtra("id", String.valueOf(listContent.get(position).getId()));
                    startActivity(intent);
                }
            });
            btnTambahPengaduan = (RelativeLayout) findViewById(R.id.btnTambahPengaduan);
            btnTambahPengaduan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PengaduanActivity.this, PengaduanBaruActivity.class);
                    startActivity(intent);
                }
            });

            // progressDialog is created here, but loading progress is shown through dialogLoading.
            progressDialog = new ProgressDialog(this);
            alertDialogBuilderFailed = new AlertDialog.Builder(this);
            // Starts loading as soon as the screen is built.
            new GetData().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a POST request to the list endpoint with the stored user identifiers. Results arrive
     * only through the listener, which also dismisses the loading dialog shown by GetData.
     */
    public void requestAllLaporanNew() {
        url_server = UserHttp.server_url;
        url_server += "/index.php/api/list_pengaduan_for_masyarakat";
        ArrayList<Param> param = new ArrayList<>();
        // Any exception while reading the preferences is ignored, so the request is still sent
        // with whatever parameters were added before the failure.
        try {
            param.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
            param.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
        }catch (Exception e){}
        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object result) {
                // The loading dialog is dismissed before parsing, so it closes whichever branch
                // follows.
                dialogLoading.dismiss();
                String response = result.toString();
                Gson gson = new Gson();
                try {
                    final PengaduanListRequest pengaduanListRequest = gson.fromJson(response, PengaduanListRequest.class);
                    // A true response flag replaces the whole list with the returned content. For
                    // example, if 3 items were shown and the server returns 5, the list ends up
                    // with exactly those 5 items.
                    if (pengaduanListRequest.getResponse() == true) {
                        listContent.clear();
                        listContent.addAll(pengaduanListRequest.getContent());
                        // Adapter notification and view visibility changes are posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pengaduanListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else {
                        // A false flag switches to the "no data" text and hides the list;
                        // listContent is left unchanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textNoData.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from reading the parsed object, such as
                    // malformed JSON, ends in this snackbar instead of the retry dialog.
                    MySnackBar.show(layoutPengaduan, "Gagal terhubung ke server, silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String error) {
                // gotResponse is only set here.
                gotResponse = "HTTP Request Failure";
                dialogLoading.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Network failure shows a dialog that cannot be cancelled, so the user
                        // must choose to retry or to leave.
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.dismiss();
                                        // Retrying runs a new GetData. Its string argument is not
                                        // read by doInBackground, so this reloads the same list.
                                        new GetData().execute("requestAllData");
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining closes the screen rather than leaving an empty
                                        // list.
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
        // Parameters are attached just before execute, so both identifiers go with this one
        // request.
        httpRequest.addParameterListParam(param);
        httpRequest.execute();
    }

    /**
     * Shows the loading dialog on the UI thread, then calls requestAllLaporanNew from the
     * background method. onPostExecute does nothing because results are handled by the request
     * listener. Each AsyncTask instance can run only once, which is why a retry creates a new
     * GetData.
     */
    private class GetData extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // isLoading is set to true here.
            isLoading = true;
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // The passed parameters are ignored; every run sends the same request.
            requestAllLaporanNew();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }
}
