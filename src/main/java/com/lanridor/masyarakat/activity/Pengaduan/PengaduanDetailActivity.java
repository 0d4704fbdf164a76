/*
 * Shows one complaint's details and comments, and lets the user post a new comment. onCreate wires
 * the views and a loading dialog, then GetData shows that dialog and runs requestNew. requestNew
 * posts the complaint id from the "id" extra and values from UserPref to the detail endpoint, then
 * fills the title, description, status label, photo and comment rows from the parsed
 * PengaduanDetailRequest. A failed request opens a dialog that cannot be dismissed without
 * choosing, and it either retries through GetData or closes the screen. The send button runs
 * ProcessingKomentar, which posts the typed text, appends a local row when the server accepts it
 * and reports refusals in a snackbar; both requests share the url_server, httpRequest and
 * gotResponse fields.
 */
package com.lanridor.masyarakat.activity.Pengaduan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.ImageZoomActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.content.Pengaduan.PengaduanDetailContent;
import com.lanridor.masyarakat.entity.content.Pengaduan.PengaduanDetailContentKomentar;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.entity.request.Pengaduan.PengaduanDetailRequest;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PengaduanDetailActivity extends AppCompatActivity {
    /**
     * Reassigned by each request, so it refers only to the request started most recently.
     */
    HttpRequest httpRequest;
    TextView txtPengaduanDetailTitle, txtPengaduanDetailDesc, txtPengaduanDetailStatus;
    EditText editTextKomentar;
    ImageButton btnKirim;
    /**
     * url_server is rebuilt from UserHttp.server_url before every request. gotResponse holds the
     * raw reply of the comment request, or a failure marker set by the detail request's error
     * path.
     */
    String url_server="", gotResponse="";
    ImageView imageView;
    PengaduanDetailRequest pengaduanDetailRequest;
    LinearLayout layoutKomentar, layoutProgressMengirim, layoutIsiKomentar;
    RelativeLayout layoutPengaduanDetail;
    static ProgressDialog progressDialog;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * The failed builder is reused on every error, and a fresh alertDialogFailed is created from
     * it each time so the button handlers can dismiss the one on screen.
     */
    AlertDialog.Builder alertDialogBuilderFailed, alertDialogBuilderLoading;
    AlertDialog alertDialogFailed;
    Dialog dialogLoading;
    TextView txtLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaduan_detail);

        // The toolbar title is set on a custom TextView inside the toolbar layout rather than
        // through the action bar title.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView textView = (TextView)toolbar.findViewById(R.id.txtToolbarTitle);
        textView.setText("Pengaduan");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutPengaduanDetail = (RelativeLayout)findViewById(R.id.layoutPengaduanDetail);
        layoutProgressMengirim = (LinearLayout)findViewById(R.id.layoutProgressMengirim);
        layoutKomentar = (LinearLayout)findViewById(R.id.layoutKomentar);
        imageView = (ImageView)findViewById(R.id.imagePengaduan);
        layoutIsiKomentar = (LinearLayout)findViewById(R.id.layoutIsiKomentar);

        txtPengaduanDetailTitle = (TextView)findViewById(R.id.txtPengaduanDetailTitle);
        txtPengaduanDetailDesc = (TextView)findViewById(R.id.txtPengaduanDetailContent);
        txtPengaduanDetailStatus = (TextView)findViewById(R.id.txtPengaduanDetailStatus);
        // Created here but not shown by any code in this file.
        progressDialog = new ProgressDialog(this);
        editTextKomentar = (EditText)findViewById(R.id.editTextKomentar);
        btnKirim = (ImageButton)findViewById(R.id.btnSend);
        // Each tap starts a new ProcessingKomentar, so quick repeated taps send the same text more
        // than once.
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ProcessingKomentar().execute();
            }
        });

        alertDialogBuilderFailed = new AlertDialog.Builder(PengaduanDetailActivity.this);
        alertDialogBuilderLoading = new AlertDialog.Builder(PengaduanDetailActivity.this);

        // The loading dialog and its message view must exist before GetData runs, because
        // GetData's onPreExecute sets txtLoading and shows dialogLoading.
        dialogLoading = new MyLoadingDialog(PengaduanDetailActivity.this, R.layout.dialog_loading);
        txtLoading = (TextView)dialogLoading.findViewById(R.id.txtLoadingMessage);

        // The detail fetch starts as soon as the views are bound; the screen stays empty behind
        // the loading dialog until the reply arrives.
        new GetData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and sends the detail request. The result reaches the screen only through the listener
     * callbacks below, never through a return value.
     */
    public void requestNew(){
        url_server = UserHttp.server_url;
        url_server += "/index.php/api/detail_pengaduan_for_masyarakat";
        final ArrayList<Param>        paramArrayList = new ArrayList<Param>();
        // If reading a preference or the intent throws, the list keeps only the params added
        // before the failure, and the request is still sent with them.
        try {
            paramArrayList.add(new Param("hina",UserPref.getMagicID(getBaseContext())));
            paramArrayList.add(new Param("user_no_ktp",UserPref.getNoKtp(getBaseContext())));
            paramArrayList.add(new Param("id_pengaduan",getIntent().getStringExtra("id")));
        } catch (Exception e){
        }
        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object result) {
                // The loading dialog is dismissed before parsing, so it closes even when the reply
                // cannot be read.
                dialogLoading.dismiss();
                String responseData = result.toString();
                Gson gson = new Gson();
                try {
                    pengaduanDetailRequest = gson.fromJson(responseData, PengaduanDetailRequest.class);
                    // Only a reply whose response flag is true updates the views. A false flag or
                    // a parse exception leaves the screen blank, with no message and no retry.
                    if(pengaduanDetailRequest.getResponse()){
                        PengaduanDetailActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Only the first element of content is shown, which assumes the
                                // server returns the complaint as a one-item list.
                                txtPengaduanDetailTitle.setText(String.valueOf(pengaduanDetailRequest.getContent().get(0).getNamaKantor()));
                                txtPengaduanDetailDesc.setText(String.valueOf(pengaduanDetailRequest.getContent().get(0).getPengaduan()));
                                // String.valueOf turns a null status into the text "null", so that
                                // case is caught by the equals check. For example, null becomes
                                // "Menunggu Respon dari Operator", and "1" becomes "Pengaduan
                                // Diterima".
                                String stat = String.valueOf(pengaduanDetailRequest.getContent().get(0).getStatus());
                                // Map the status code from the server to a readable label
                                if(stat == null || stat.equals("null"))
                                    stat = "Menunggu Respon dari Operator";
                                // Codes other than 0, 1 and 2 pass through unchanged, so a status
                                // of "3" is shown as "Status: 3".
                                if(stat.equals("0"))
                                    stat = "Belum Diterima";
                                else if(stat.equals("1"))
                                    stat = "Pengaduan Diterima";
                                else if(stat.equals("2"))
                                    stat = "Selesai Ditindak Lanjuti";
                                txtPengaduanDetailStatus.setText("Status: "+stat);
                                // An exception while setting up the photo skips only the image and
                                // its zoom click. The comment section below still renders.
                                try{
                                    Picasso.with(getBaseContext())
                                            .load(pengaduanDetailRequest.getContent().get(0).getFoto())
                                            .placeholder(R.drawable.ic_no_image)
                                            .error(R.drawable.ic_no_image)
                                            .placeholder(R.drawable.progress_animation)
                                            .tag(getBaseContext())
                                            .into(imageView);
                                    // Tapping the photo opens ImageZoomActivity with the same
                                    // photo URL under the "url" extra.
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent mIntent = new Intent(PengaduanDetailActivity.this, ImageZoomActivity.class);
                                            mIntent.putExtra("url", pengaduanDetailRequest.getContent().get(0).getFoto());
                                            startActivity(mIntent);
                                        }
                                    });
                                } catch(Exception e){

                                }
                                // The comment section stays hidden unless at least one comment
                                // came back. Tapping it opens PengaduanKomentarActivity for the
                                // same complaint id.
                                if(pengaduanDetailRequest.getContentKomentar().size()>0){
                                    layoutKomentar.setVisibility(View.VISIBLE);
                                    layoutKomentar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent mIntent = new Intent(PengaduanDetailActivity.this, PengaduanKomentarActivity.class);
                                            mIntent.putExtra("id", getIntent().getStringExtra("id"));
                                            startActivity(mIntent);
                                        }
                                    });
                                }
                                // Each comment inflates its own row and appends it to
                                // layoutIsiKomentar. Existing rows are never cleared, so calling
                                // this again adds the rows a second time.
                                for(int i=0; i<pengaduanDetailRequest.getContentKomentar().size(); i++){
                                    final LayoutInflater inflater = LayoutInflater.from(getBaseContext());
                                    View v = inflater.inflate(R.layout.row_komentar, null);
                                    TextView txtNama = (TextView)v.findViewById(R.id.txtRowPengaduanCommentNama);
                                    TextView txtTgl = (TextView)v.findViewById(R.id.txtRowPengaduanCommentTanggal);
                                    TextView txtDesc = (TextView)v.findViewById(R.id.txtRowPengaduanCommentIsi);
                                    txtNama.setText(pengaduanDetailRequest.getContentKomentar().get(i).getNama());
                                    txtDesc.setText(pengaduanDetailRequest.getContentKomentar().get(i).getKomentar());
                                    try{
                                        // Converts the server timestamp, in year-month-day
                                        // hour:minute:second form, to a day/month hour:minute
                                        // label. If parsing fails, the date view keeps the text
                                        // from its layout.
                                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date newDate = sf.parse(pengaduanDetailRequest.getContentKomentar().get(i).getCreateAt());
                                        SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
                                        txtTgl.setText(format.format(newDate));
                                    } catch(Exception e){

                                    }
                                    layoutIsiKomentar.addView(v);
                                }
                            }
                        });
                    }
                } catch (Exception e){
                }
            }

            @Override
            public void onError(String e) {
                // Runs on the UI thread because it builds and shows a dialog.
                PengaduanDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        gotResponse = "HTTP Request Failure";
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialogFailed.dismiss();
                                        new GetData().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Without this, tapping outside or pressing back would hide the dialog and
                        // leave a blank screen with no retry.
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
     * Sends the typed comment in the background. It shows the sending indicator before the request
     * and interprets the returned reply afterwards.
     */
    private class ProcessingKomentar extends AsyncTask<Void, Integer, String> {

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
        protected String doInBackground(Void... empty) {
            return kirimKomentar();
        }

        /**
         * Builds the comment request in the same way as requestNew, with the typed text added as
         * "komentar". It returns whatever gotResponse holds when execute returns.
         */
        private String kirimKomentar(){
            url_server = UserHttp.server_url;
            url_server += "/index.php/api/post_pengaduan_komentar_masyarakat";
            final ArrayList<Param> paramArrayList = new ArrayList<Param>();
            try {
                paramArrayList.add(new Param("hina",UserPref.getMagicID(PengaduanDetailActivity.this.getBaseContext())));
                paramArrayList.add(new Param("user_no_ktp",UserPref.getNoKtp(PengaduanDetailActivity.this.getBaseContext())));
                paramArrayList.add(new Param("id_pengaduan",getIntent().getStringExtra("id")));
                paramArrayList.add(new Param("komentar",editTextKomentar.getText().toString()));
            } catch (Exception e){
            }
            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {

                @Override
                public void onFinish(Object result) {
                    // A row is added only when the server accepted the comment; a refusal or an
                    // unreadable reply adds none, and onPostExecute shows why.
                    gotResponse = result.toString();
                    try {
                        // An empty or malformed reply makes Gson return null or throw, and both
                        // cases end here without adding a row.
                        if (!new Gson().fromJson(gotResponse, JSONBiasaRequest.class).getResponse()) return;
                    } catch (Exception e) {
                        return;
                    }
                    PengaduanDetailActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The new row is built locally from the stored user name and the
                            // current text instead of being reloaded from the server. "Baru saja"
                            // stands in for the timestamp.
                            final LayoutInflater inflater = LayoutInflater.from(getBaseContext());
                            View v = inflater.inflate(R.layout.row_komentar, null);
                            TextView txtNama = (TextView)v.findViewById(R.id.txtRowPengaduanCommentNama);
                            TextView txtTgl = (TextView)v.findViewById(R.id.txtRowPengaduanCommentTanggal);
                            TextView txtDesc = (TextView)v.findViewById(R.id.txtRowPengaduanCommentIsi);
                            txtNama.setText(UserPref.getNama(getBaseContext()));
                            txtDesc.setText(editTextKomentar.getText().toString());
                            txtTgl.setText("Baru saja");
                            layoutIsiKomentar.addView(v);
                            // The field is cleared only after its text has been copied into the
                            // row above; clearing it first would post an empty row.
                            editTextKomentar.setText("");
                        }
                    });
                }

                @Override
                public void onError(final String e) {
                    // Transport errors show the raw error text in a snackbar. The sending
                    // indicator is hidden by onPostExecute, not here.
                    PengaduanDetailActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MySnackBar.show(layoutPengaduanDetail, ""+e);
                        }
                    });
                }
            });

            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();

            return gotResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // The indicator is hidden first, so it disappears whatever the outcome of parsing.
            layoutProgressMengirim.setVisibility(View.GONE);
            try {
                Gson gson = new Gson();
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);
                // A false response shows the server's own message. A true response shows nothing
                // here, because the row was already added in onFinish.
                if(!jsonBiasaRequest.getResponse()){
                    PengaduanDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(layoutPengaduanDetail, jsonBiasaRequest.getMessage());
                        }
                    });
                }
            } catch (Exception e){
                // Reached when the result cannot be parsed. This includes an empty string, for
                // which Gson returns null and getResponse throws.
                MySnackBar.show(layoutPengaduanDetail, "Gagal mengirim pesan ke server, silahkan coba lagi. (Error code: #004)");
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Exists only to show the loading dialog before requestNew runs. Closing the dialog and
     * updating the views happen in requestNew's listener callbacks.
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
            requestNew();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
