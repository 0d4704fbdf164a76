/*
 * Shows the detail of one news or early-information item, chosen by the mode and id extras of the
 * launching intent. onCreate sets up the toolbar, views and loading dialog, then runs GetData,
 * which shows the dialog and calls requestNew off the main thread. requestNew picks an endpoint by
 * mode and sends a POST. Its listener dismisses the dialog, parses the reply with Gson or org.json
 * and posts the view updates to the UI thread. On a request error, a non-cancelable dialog offers
 * to retry through a new GetData or to close the screen, and the share menu uses the same mode
 * extra to decide what to send.
 */
package com.lanridor.masyarakat.activity.News;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.ImageZoomActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.entity.content.Slider;
import com.lanridor.masyarakat.entity.request.News.NewsDetailRequest;
import com.lanridor.masyarakat.utils.UserHttp;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailActivity extends AppCompatActivity {
    static ProgressDialog progressDialog;
    /**
     * Endpoint that requestNew builds; it is rebuilt from UserHttp.server_url on every call.
     */
    String url_server = "";
    AlertDialog.Builder alertDialogBuilderLoading;
    AlertDialog.Builder alertDialogBuilderFailed;
    Dialog dialogLoading;
    TextView txtLoading;
    AlertDialog alertDialogFailed;
    HttpRequest httpRequest;
    String gotResponse = "";

    /**
     * Filled from the first element of the data array for mode Berita, and read again later by the
     * image click listener.
     */
    Slider newsBeritaHatiContent;
    /**
     * Parsed reply for the other modes; its first content entry feeds every detail view.
     */
    NewsDetailRequest newsRequest;

    CollapsingToolbarLayout collapsingToolbarLayout;
    ImageView imageView;
    TextView txtTitle, txtContent, txtTime, txtOffice;
    /**
     * Link that is shared instead of the text when the mode is Berita.
     */
    String url_berita;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        setContentView(R.layout.activity_news_detail);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Removes the gap between the up arrow and the toolbar title.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        alertDialogBuilderFailed = new AlertDialog.Builder(this);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The mode name is the title until content arrives; both branches of requestNew then
        // replace it with a single space and show the real title in txtTitle.
        collapsingToolbarLayout.setTitle(getIntent().getStringExtra("mode"));
        url_berita = getIntent().getStringExtra("url_berita");

        //Dialog loading
        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        // The message view comes from the loading dialog's own layout, so GetData can change its
        // text before each show.
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        imageView = (ImageView) findViewById(R.id.imageNews);
        txtTitle = (TextView) findViewById(R.id.txtNewsDetailTitle);
        txtContent = (TextView) findViewById(R.id.txtNewsDetailContent);
        txtTime = (TextView) findViewById(R.id.txtNewsDetailTime);
        txtOffice = (TextView) findViewById(R.id.txtNewsDetailOffice);
        //request data
        new GetData().execute(getIntent().getStringExtra("mode"),getIntent().getStringExtra("id"));
    }

    //pindah layar
    public static void start(Context c) {
        // Starts the screen with an intent that carries no extras; onCreate reads mode, id and
        // url_berita from whichever intent started it.
        Intent i = new Intent(c, NewsDetailActivity.class);
        c.startActivity(i);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_share) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // Berita items share their web link; the other modes share the toolbar title, a blank
            // line, then the content text.
            if (getIntent().getStringExtra("mode").equals("Berita")) {
                sharingIntent.putExtra(Intent.EXTRA_TEXT, url_berita);
            } else {
                String sharethis = collapsingToolbarLayout.getTitle().toString() + "\n\n" + txtContent.getText().toString();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, sharethis);
            }
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
            return true;
        }
        // Home does not return true here, so after finish() it still reaches the default handling,
        // as do any other items.
        return super.onOptionsItemSelected(item);
    }

    private class GetData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            // Runs on the AsyncTask worker thread; the loading dialog stays up until the request
            // listener dismisses it.
            requestNew(param[0], param[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Nothing happens here because requestNew's listener, not this task, handles the reply
            // and dismisses the dialog.
            super.onPostExecute(aVoid);
        }
    }

    public void request(final String mode, final String id) {
    }

    public void requestNew(final String mode, final String id) {
        // Resetting from the base URL first stops a retry from appending the path a second time.
        url_server = UserHttp.server_url;
        //pick the endpoint for the mode
        switch (mode) {
            // Both early-information modes share one endpoint. For example, mode Informasi Dini
            // with id 7 posts newsid=7 to the server URL plus /index.php/api/Info_dini_detail, and
            // any mode not listed leaves the bare server URL.
            case "Informasi Dini by Kota":
            case "Informasi Dini":
                url_server += "/index.php/api/Info_dini_detail";
                break;
            case "Berita":
                // Berita replaces the base URL instead of appending to it, and takes its id from
                // the intent as a query parameter rather than from the id argument.
                url_server = UserHttp.server_url + "/API-Berita.php?id="+getIntent().getStringExtra("id");
                break;
        }

        ArrayList<Param> paramArrayList = new ArrayList<>();
        try {
            // Only the non-Berita endpoints get newsid in the POST body; Berita sends an empty
            // list because its id is already in the URL.
            if (!mode.equals("Berita")) {
                paramArrayList.add(new Param("newsid", id));
            }
        } catch (Exception e) {
        }

        //Execute Request
        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object result) {
                // Dismissed before parsing, so the dialog closes even when the reply cannot be
                // parsed.
                dialogLoading.dismiss();
                String responseData = result.toString();
                try {
                    Gson gson = new Gson();
                    if (mode.equals("Berita")) {
                        // Berita replies are a JSON object whose data array holds the item; its
                        // first element is mapped onto Slider.
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        newsBeritaHatiContent = gson.fromJson(jsonArray.get(0).toString(), Slider.class);
                        if(jsonArray.length()>0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Android N added the flags overload of Html.fromHtml; older
                                    // versions use the one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        collapsingToolbarLayout.setTitle(" ");
                                        txtTitle.setText(Html.fromHtml(newsBeritaHatiContent.getJudul(), Html.FROM_HTML_MODE_LEGACY));
                                        txtContent.setText(Html.fromHtml(newsBeritaHatiContent.getDeskripsi(), Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        collapsingToolbarLayout.setTitle(" ");
                                        txtTitle.setText(Html.fromHtml(newsBeritaHatiContent.getJudul()));
                                        txtContent.setText(Html.fromHtml(newsBeritaHatiContent.getDeskripsi()));
                                    }
                                    // Picasso loads the original image and shows ic_no_image while
                                    // loading and on failure; the base-context tag groups the
                                    // request under that tag.
                                    Picasso.with(getBaseContext())
                                            .load(newsBeritaHatiContent.getImgOri())
                                            .placeholder(R.drawable.ic_no_image)
                                            .error(R.drawable.ic_no_image)
                                            .tag(getBaseContext())
                                            .into(imageView);
                                    // Tapping the image opens ImageZoomActivity and passes the
                                    // same image URL under the url extra.
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i = new Intent(NewsDetailActivity.this, ImageZoomActivity.class);
                                            i.putExtra("url", newsBeritaHatiContent.getImgOri());
                                            startActivity(i);
                                        }
                                    });
                                }
                            });
                        }

                    } else {
                        // Other modes map the whole reply onto NewsDetailRequest, and the views
                        // change only when success is true and at least one content entry exists.
                        newsRequest = gson.fromJson(responseData, NewsDetailRequest.class);
                        if (newsRequest.getSuccess() && newsRequest.getNewsDetailContent().size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    collapsingToolbarLayout.setTitle(" ");
                                    // Time and office are filled only in this branch, so they are
                                    // made visible here.
                                    txtTime.setVisibility(View.VISIBLE);
                                    txtOffice.setVisibility(View.VISIBLE);
                                    txtTitle.setText(newsRequest.getNewsDetailContent().get(0).getJudul());
                                    txtTime.setText(newsRequest.getNewsDetailContent().get(0).getTanggal());
                                    txtOffice.setText(newsRequest.getNewsDetailContent().get(0).getKantorPolisi());
                                    txtContent.setText(newsRequest.getNewsDetailContent().get(0).getContent());

                                    try {
                                        Picasso.with(getBaseContext())
                                                .load(newsRequest.getNewsDetailContent().get(0).getFullPic())
                                                .placeholder(R.drawable.ic_no_image)
                                                .error(R.drawable.ic_no_image)
                                                .placeholder(R.drawable.progress_animation)
                                                .tag(getBaseContext())
                                                .into(imageView); imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent i = new Intent(NewsDetailActivity.this, ImageZoomActivity.class);
                                                i.putExtra("url", newsRequest.getNewsDetailContent().get(0).getFullPic());
                                                startActivity(i);
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String error) {
                // Error handling touches dialogs and views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        gotResponse = "HTTP Request Failure";
                        alertDialogBuilderFailed
                                .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialogFailed.dismiss();
                                        // A fresh GetData is needed because an AsyncTask instance
                                        // can run only once; it shows the loading dialog again and
                                        // re-sends using the intent's mode and id.
                                        new GetData().execute(getIntent().getStringExtra("mode"),getIntent().getStringExtra("id"));
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Choosing Tidak cancels the dialog and closes the screen.
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        // Each failure creates a new dialog from the shared builder, and the
                        // button handlers act on this field, which holds the dialog being shown.
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Not cancelable, so back presses and outside taps cannot dismiss it; the
                        // user must choose retry or close.
                        alertDialogFailed.setCancelable(false);
                        // Not shown once the user has left the screen.
                        if (!isFinishing()) alertDialogFailed.show();
                    }
                });
            }
        });
        // Attached before execute so that the POST body carries newsid for the non-Berita modes.
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }
}
