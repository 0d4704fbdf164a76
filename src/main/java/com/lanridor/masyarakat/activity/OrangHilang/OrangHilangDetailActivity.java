/*
 * Shows one missing-person record, fetched from the server by the id passed in the launching
 * intent. onCreate binds the views and starts GetData, which shows a blocking progress dialog and
 * hands the mode and id to requestNew. requestNew posts the id to the detail endpoint and, on a
 * successful JSON reply, fills the text views, the phone number and the photo on the UI thread. On
 * a network error a dialog offers a retry, which runs GetData again, or closes the screen. The
 * call button and the share menu read the state left by that load: the Telp field and the shown
 * texts.
 */
package com.lanridor.masyarakat.activity.OrangHilang;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.ImageZoomActivity;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.content.Pelayanan.OrangHilang.OrangHilangContent;
import com.lanridor.masyarakat.entity.request.OrangHilangRequest;
import com.lanridor.masyarakat.utils.UserHttp;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The fields are filled in onCreate and by the request callbacks, so only onCreate can assume they
 * are bound.
 */
public class OrangHilangDetailActivity extends AppCompatActivity {
    CollapsingToolbarLayout collapsingToolbarLayout;
    ImageView imageView;

    TextView txtOrangHilangNama, txtOrangHilangUsia, txtOrangHilangAlamat, txtOrangHilangJenisKelamin,
                txtOrangHilangTinggiBadan, txtOrangHilangDetailCiriCiri, txtOrangHilangDetailKeterangan;
    /**
     * Stays null until a successful response sets it from the record's contact value, so the call
     * button dials whatever it holds at tap time.
     */
    String Telp;

    OrangHilangContent OrangHilangContent;
    OrangHilangRequest OrangHilangRequest;
    HttpRequest httpRequest;

    String url_server = "", gotResponse = "";
    /**
     * Static, so every instance of this activity shares one dialog; each onCreate replaces it with
     * one bound to the newest activity.
     */
    static ProgressDialog progressDialog;
    AlertDialog.Builder alertDialogBuilderComingSoon, alertDialogBuilderFailed;
    AlertDialog alertDialogComingSoon, alertDialogFailed;
    FloatingActionMenu fabMenu;
    FloatingActionButton fabTelpon;
    RelativeLayout layoutOrangHilang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before GetData runs, because onPreExecute shows it and the request callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        setContentView(R.layout.activity_orang_hilang);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Removes the gap the toolbar adds between the up arrow and the custom title view.
        toolbar.setContentInsetStartWithNavigation(0);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        // The "mode" extra doubles as the screen title; the empty-string prefix turns a missing
        // extra into the text "null" rather than a null argument.
        txtToolbar.setText("" + getIntent().getStringExtra("mode"));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The button's listener reads alertDialogComingSoon, which is assigned right after
        // create(), before any click can reach it.
        alertDialogBuilderComingSoon = new AlertDialog.Builder(this);
        alertDialogBuilderComingSoon.setTitle("Coming Soon")
                .setMessage("Menu ini akan aktif pada update aplikasi versi selanjutnya.")
                .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogComingSoon.dismiss();
                    }
                });
        alertDialogComingSoon = alertDialogBuilderComingSoon.create();

        // Only the builder is made here; onError fills in title, message and buttons and creates
        // the dialog each time a request fails.
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
            layoutOrangHilang = (RelativeLayout) findViewById(R.id.layoutOrangHilang);
            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            fabMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);
            fabTelpon = (FloatingActionButton) findViewById(R.id.fabTelepon);
            imageView = (ImageView) findViewById(R.id.imageOrangHilang);
            txtOrangHilangNama = (TextView) findViewById(R.id.txtOrangHilangDetailNama);
            txtOrangHilangUsia = (TextView) findViewById(R.id.txtOrangHilangDetailUsia);
            txtOrangHilangAlamat = (TextView) findViewById(R.id.txtOrangHilangDetailAlamat);
            txtOrangHilangJenisKelamin = (TextView) findViewById(R.id.txtOrangHilangDetailJenisKelamin);
            txtOrangHilangTinggiBadan = (TextView) findViewById(R.id.txtOrangHilangDetailTinggiBadan);
            txtOrangHilangDetailCiriCiri = (TextView) findViewById(R.id.txtOrangHilangDetailDetailCiriCiri);
            txtOrangHilangDetailKeterangan = (TextView) findViewById(R.id.txtOrangHilangDetailDetailKeterangan);

        // Runs after every view is bound, since the response handler writes into these views.
        new GetData().execute(getIntent().getStringExtra("mode"), getIntent().getStringExtra("id"));

        fabTelpon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Telp));
                // The call starts only if CALL_PHONE is already granted. Without it, the tap asks
                // for it, and the next tap calls.
                if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                } else {
                    ActivityCompat.requestPermissions(OrangHilangDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                }
            }
        });
    }

    /**
     * Opens the screen with no extras, so "mode" and "id" read as null in onCreate.
     */
    public static void start(Context c){
        c.startActivity(new Intent(c, OrangHilangDetailActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity and then still returns the superclass result rather than true.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        else if (item.getItemId() == R.id.menu_share){
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The shared text is the collapsing toolbar's title, a blank line, then the current
            // text of the age view.
            String shareBody = collapsingToolbarLayout.getTitle().toString() + "\n\n" +
                                    txtOrangHilangUsia.getText().toString();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void request(String mode, String id){
    }

    /**
     * Builds the POST to the detail endpoint and runs it; only the id goes into the request, as
     * the "id" parameter.
     */
    public void requestNew(String mode, String id){
        // Appended to a copy of the base URL on each call, so repeated retries do not stack the
        // path.
        url_server = UserHttp.server_url;
        url_server += "/index.php/api/orang_hilang_detail";
        ArrayList<Param> paramArrayList = new ArrayList<>();
        paramArrayList.add(new Param("id", id));
        // Both callbacks dismiss the progress dialog that GetData.onPreExecute showed, so it stays
        // up until one of them runs.
        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object o) {
                progressDialog.dismiss();
                // Any parse or access exception below, including a null response object, lands in
                // the outer catch and shows the connection snackbar.
                final String responseData = o.toString();
                Gson gson = new Gson();
                try {
                    final OrangHilangRequest orangHilangRequest = gson.fromJson(responseData, OrangHilangRequest.class);
                    // A reply with success false changes nothing: the views keep their layout text
                    // and no message is shown.
                    if (orangHilangRequest.getSuccess()) {
                        // View updates are posted to the UI thread because the callback thread is
                        // not assumed to be it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StringBuffer res = new StringBuffer();
                                // When the first item's ciri list is null, the traits field keeps
                                // its text. The content list must hold at least one item, because
                                // every field reads index 0.
                                if ((orangHilangRequest.getContent().get(0).getCiri() != null)) {

                                    String ciri;
                                    // An empty list shows "-"; otherwise only the first trait's
                                    // name is shown, even when the list holds several.
                                    if ((orangHilangRequest.getContent().get(0).getCiri().size() == 0)){
                                        ciri = "-";
                                    }
                                    else {
                                        ciri = orangHilangRequest.getContent().get(0).getCiri().get(0).getNama();
                                    }

                                    txtOrangHilangDetailCiriCiri.setText("" + ciri);
                                }

                                // Capitalize the first letter of each word of the name
                                String str = String.valueOf(orangHilangRequest.getContent().get(0).getNama());
                                String[] strArr = str.split(" ");
                                for (String ns : strArr) {
                                    char[] stringArray = ns.trim().toCharArray();
                                    // Needed because consecutive spaces yield empty tokens, and
                                    // indexing their first char would throw.
                                    if (stringArray.length == 0) {
                                        continue;
                                    }
                                    stringArray[0] = Character.toUpperCase(stringArray[0]);
                                    ns = new String(stringArray);
                                    res.append(ns).append(" ");
                                }
                                txtOrangHilangNama.setText("" + res.toString().trim());
                                // The empty-string prefix makes each setText accept numbers or
                                // null values, which appear as text such as "null".
                                txtOrangHilangUsia.setText("" + orangHilangRequest.getContent().get(0).getUmur());
                                txtOrangHilangAlamat.setText("" + orangHilangRequest.getContent().get(0).getAlamat());
                                txtOrangHilangJenisKelamin.setText("" + orangHilangRequest.getContent().get(0).getJenisKelamin());
                                txtOrangHilangTinggiBadan.setText("" + orangHilangRequest.getContent().get(0).getTinggiBadan());
                                txtOrangHilangDetailKeterangan.setText("" + orangHilangRequest.getContent().get(0).getKeterangan());
                                // Set before the photo block, so a record without a photo still
                                // leaves a number for the call button.
                                Telp = String.valueOf(orangHilangRequest.getContent().get(0).getKontak());
                                // Scoped to the photo only: an empty or null photo list throws
                                // here and is swallowed, leaving the image view without a picture
                                // or a click handler while the texts above stay filled.
                                try {
                                    Picasso.with(getBaseContext())
                                            .load("" + orangHilangRequest.getContent().get(0).getFoto().get(0).getFullPic())
                                            .placeholder(R.drawable.ic_no_image)
                                            .error(R.drawable.ic_no_image)
                                            .placeholder(R.drawable.progress_animation)
                                            .tag(getBaseContext())
                                            .into(imageView);

                                    // The listener is attached only after a photo URL was read, so
                                    // tapping opens the zoom screen with the same first full-size
                                    // URL.
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(OrangHilangDetailActivity.this, ImageZoomActivity.class);
                                            intent.putExtra("url", orangHilangRequest.getContent().get(0).getFoto().get(0).getFullPic());
                                            startActivity(intent);
                                        }
                                    });
                                }
                                catch (Exception e){}
                            }
                        });
                    }
                }
                catch (Exception e){
                    // Reached for malformed JSON or a record list with no first item, and the
                    // progress dialog was already dismissed above.
                    MySnackBar.show(layoutOrangHilang, "Gagal terhubung ke server, silahkan coba lagi");
                }
            }

            @Override
            public void onError(String s) {
                OrangHilangDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        gotResponse = "HTTP Request Failure";
                        // Reuses the one builder, so each failure creates a fresh dialog with the
                        // same title, message and buttons.
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        alertDialogFailed.dismiss();
                                        // Retry repeats the whole load with the original intent
                                        // extras, showing the progress dialog again.
                                        new GetData().execute(getIntent().getStringExtra("mode"), getIntent().getStringExtra("id"));
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Declining closes the screen, since there is no data to
                                        // show.
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Not cancelable, so back or outside taps cannot leave the user on an
                        // empty screen; a button must be chosen.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        // Parameters are attached before execute, so the id is part of the single POST sent.
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * The task only sets up the progress dialog and hands off to requestNew; the result arrives
     * through the request listener, not through onPostExecute.
     */
    private class GetData extends AsyncTask<String, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it before the listener does.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the mode and params[1] the id, in the order passed to execute.
            requestNew(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The progress dialog is left up here, because the listener callbacks dismiss it.
            super.onPostExecute(aVoid);
        }
    }
}
