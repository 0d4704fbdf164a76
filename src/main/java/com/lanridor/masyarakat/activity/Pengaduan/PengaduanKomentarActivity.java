/*
 * Shows the comments on one complaint, whose id comes from the launching intent's "id" extra, and
 * lets the user post a new one. onCreate binds the ListView to an adapter over listContent, then
 * starts GetData, which shows a blocking progress dialog and posts the fetch request; that
 * request's callbacks close the dialog and refill listContent in place. The send button starts
 * ProcessingKomentar, which posts the typed text and, on a positive reply, puts a local copy of
 * the comment at the top of the same list. Both requests write the shared httpRequest and
 * url_server fields, and gotResponse is written by the send reply and by a failed fetch.
 */
package com.lanridor.masyarakat.activity.Pengaduan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.pengaduan.PengaduanListKomentarAdapter;
import com.lanridor.masyarakat.entity.content.Pengaduan.PengaduanKomentarContent;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.entity.request.Pengaduan.PengaduanKomentarRequest;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PengaduanKomentarActivity extends AppCompatActivity {

    HttpRequest httpRequest;

    ImageButton btnKirim;

    /**
     * Backing list handed to the adapter in onCreate; it is only changed in place (clear, addAll,
     * add at 0) and never reassigned, so the adapter keeps seeing the same instance.
     */
    List<PengaduanKomentarContent> listContent = new ArrayList<>();

    LinearLayout layoutKomentar, layoutProgressMengirim;

    /**
     * url_server is rebuilt from UserHttp.server_url before each request. gotResponse holds the
     * raw reply of the last send, or "HTTP Request Failure" after a failed fetch, and
     * kirimKomentar returns it.
     */
    String url_server = "", gotResponse = "";

    ListView listView;

    Dialog dialogLoading;

    /**
     * Retry dialog for a failed fetch; it is recreated on every failure and its own button
     * handlers use this field to close it.
     */
    AlertDialog alertDialogFailed;

    AlertDialog.Builder alertDialogBuilder;

    AlertDialog.Builder alertDialogBuilderFailed;

    AlertDialog.Builder alertDialogBuilderLoading;

    AlertDialog alertDialog;

    PengaduanListKomentarAdapter pengaduanKomentarAdapter;

    RelativeLayout layoutPengaduan;

    ProgressDialog progressDialog;

    TextView txtLoading;

    EditText editTextKomentar;

    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pengaduan_komentar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A zero inset removes the gap between the up arrow and the custom title view.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Komentar");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The adapter is built over the still-empty list, so later refills must go through
        // notifyDataSetChanged to show up.
        pengaduanKomentarAdapter = new PengaduanListKomentarAdapter(this, listContent);
        listView = (ListView)findViewById(R.id.listKomentar);
        layoutPengaduan = (RelativeLayout) findViewById(R.id.layoutPengaduanKomentar);
        listView.setAdapter(pengaduanKomentarAdapter);

        progressDialog = new ProgressDialog(PengaduanKomentarActivity.this);
        alertDialogBuilderFailed = new AlertDialog.Builder(PengaduanKomentarActivity.this);
        alertDialogBuilderLoading = new AlertDialog.Builder(PengaduanKomentarActivity.this);
        dialogLoading = new MyLoadingDialog(PengaduanKomentarActivity.this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        // The first fetch starts only once the list, adapter and progressDialog exist, because its
        // callbacks dismiss that dialog and write through the adapter.
        new GetData().execute();

        layoutProgressMengirim = (LinearLayout) findViewById(R.id.layoutProgressMengirim);
        editTextKomentar = (EditText) findViewById(R.id.editTextKomentar);
        btnKirim = (ImageButton) findViewById(R.id.btnSend);
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on each tap because an AsyncTask instance can be executed
                // only once.
                new ProcessingKomentar().execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes this activity, returning to whatever launched it; other items fall
        // through to super.
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; go home
           finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the fetch for this complaint's comments and is run from GetData.doInBackground. The
     * result arrives in the listener rather than as a return value, and both onFinish and onError
     * dismiss the progressDialog that GetData showed.
     */
    public void requestAllLaporanNew()
    {
        url_server = UserHttp.server_url;
        url_server += "/index.php/api/get_pengaduan_komentar_masyarakat";

        ArrayList<Param> paramArrayList = new ArrayList<>();
        // Any exception while reading the params is swallowed, and the request is then sent with
        // whichever params were added before it.
        try
        {
            paramArrayList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
            paramArrayList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
            paramArrayList.add(new Param("id_pengaduan", getIntent().getStringExtra("id")));
        }
        catch (Exception e)
        {}

        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object o) {
                progressDialog.dismiss();
                String responseData = o.toString();
                Gson gson = new Gson();
                try
                {
                    // A body that Gson cannot parse, or a success flag that throws when read,
                    // lands in the catch below with error #003, leaving the list as it was.
                    final PengaduanKomentarRequest pengaduanKomentarRequest = gson.fromJson(responseData, PengaduanKomentarRequest.class);
                    // On a false success flag the whole ListView is hidden instead of emptied;
                    // entries from an earlier fetch stay in listContent.
                    if(pengaduanKomentarRequest.getSuccess())
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is cleared and refilled in place, on the UI thread,
                                // because it is the same instance the adapter was built with. The
                                // adapter picks up the change only after notifyDataSetChanged.
                                listContent.clear();
                                listContent.addAll(pengaduanKomentarRequest.getContent());
                                pengaduanKomentarAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    MySnackBar.show(layoutPengaduan, "Gagal terhubung ke server, silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String s) {
                // Records the failure in the field that kirimKomentar also returns.
                gotResponse = "HTTP Request Failure";
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The builder is reused across failures; title, message and both buttons
                        // are set again each time, replacing the previous ones before create.
                        alertDialogBuilderFailed
                                .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialogFailed.dismiss();
                                        // Retrying reruns GetData, which shows progressDialog
                                        // again; the string argument is not read by its
                                        // doInBackground.
                                        new GetData().execute("requestAllData");
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Not cancelable, so the two buttons are the only way out: retry or close
                        // the screen.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        // Params are attached after the listener is set and before execute.
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * Sends the typed comment: onPreExecute shows the inline progress row, doInBackground posts
     * the request, and onPostExecute hides the row and reports a refusal or an unreadable reply.
     */
    private class ProcessingKomentar extends AsyncTask<Void, Integer, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutProgressMengirim.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
           layoutProgressMengirim.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return kirimKomentar();
        }


        /**
         * The returned string is the value of gotResponse at the moment execute() returns: the
         * reply text if onFinish has already run by then, otherwise whatever an earlier send or
         * failed fetch left in the field.
         */
        private String kirimKomentar()
        {
            url_server = UserHttp.server_url;
            url_server += "/index.php/api/post_pengaduan_komentar_masyarakat";

            ArrayList<Param> paramArrayList = new ArrayList<>();
            try
            {
                paramArrayList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
                paramArrayList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
                paramArrayList.add(new Param("id_pengaduan", getIntent().getStringExtra("id")));
                // The text is read here for the request and again in onFinish for the local copy,
                // so an edit made in between makes the two differ.
                paramArrayList.add(new Param("komentar", editTextKomentar.getText().toString()));
            }
            catch (Exception e)
            {}

            // Once the server accepts it, the posted comment is built locally, stamped "Baru saja",
            // and inserted at index 0 so the newest comment shows first. Its text is read from the
            // input when the reply arrives, and then the input is cleared. A refusal or an
            // unreadable reply adds nothing, and onPostExecute shows why.
            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object o) {
                    gotResponse = o.toString();
                    try {
                        // A false response or an unparsable body returns silently here;
                        // onPostExecute is where the user is told.
                        if (!new Gson().fromJson(gotResponse, JSONBiasaRequest.class).getResponse()) return;
                    } catch (Exception e) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PengaduanKomentarContent pengaduanKomentarContent = new PengaduanKomentarContent();
                            // The local copy gets the fixed label "Baru saja" instead of a server
                            // timestamp; the next fetch replaces it with the server's own entry.
                            pengaduanKomentarContent.setCreateAt("Baru saja");
                            pengaduanKomentarContent.setNama(UserPref.getNama(getBaseContext()));
                            pengaduanKomentarContent.setKomentar(editTextKomentar.getText().toString());
                            // Only this copy is added; the list is not refetched after a
                            // successful send.
                            listContent.add(0, pengaduanKomentarContent);
                            pengaduanKomentarAdapter.notifyDataSetChanged();
                            editTextKomentar.setText("");
                        }
                    });
                }

                @Override
                public void onError(final String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Prefixing "" turns a null message into the text "null" rather than
                            // passing null to the snackbar.
                            MySnackBar.show(layoutPengaduan, "" + s);
                        }
                    });
                }
            });
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();

            return gotResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            // The progress row is hidden whatever the outcome, including parse failures.
            layoutProgressMengirim.setVisibility(View.GONE);
            try
            {
                Gson gson = new Gson();
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(s, JSONBiasaRequest.class);
                // A false response shows the server's own message; a true one shows nothing here,
                // since onFinish has handled the list. An empty or null s makes fromJson return
                // null, so getResponse throws and the #004 snackbar appears.
                if(!jsonBiasaRequest.getResponse())
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(layoutPengaduan, jsonBiasaRequest.getMessage());
                        }
                    });
                }
            }
            catch (Exception e)
            {
                MySnackBar.show(layoutPengaduan, "Gagal mengirim pesan ke server, silahkan coba lagi. (Error code: #004)");
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Shows progressDialog and runs the fetch. onPostExecute does not dismiss the dialog; only the
     * request's onFinish and onError close it.
     */
    private class GetData extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            // Not cancelable, so the user waits until a fetch callback closes it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {

            requestAllLaporanNew();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
