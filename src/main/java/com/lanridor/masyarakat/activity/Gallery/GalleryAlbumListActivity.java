/*
 * Loads and lists the photo albums for the office whose id arrives as the "kantor_polisi_id"
 * intent extra. onCreate binds an adapter to an empty shared list and starts GetData. GetData
 * shows a blocking progress dialog, then calls requestData from its background step to POST to the
 * album endpoint. The request listener then drives the UI. On a successful reply it refills the
 * shared list, refreshes the adapter and wires row taps to open GalleryGridActivity for that
 * album. A reply without success shows a no-data message, and a transport error offers a retry or
 * exit dialog.
 */
package com.lanridor.masyarakat.activity.Gallery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.AlbumGalleryAdapter;
import com.lanridor.masyarakat.entity.content.Gallery.GalleryAlbumContent;
import com.lanridor.masyarakat.entity.request.Gallery.GalleryAlbumRequest;
import com.lanridor.masyarakat.utils.UserHttp;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class GalleryAlbumListActivity extends AppCompatActivity {

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    RelativeLayout linearLayoutNotificaton;

    /**
     * Same list object the adapter was built with, so requestData changes its contents in place
     * rather than replacing it; the row click handler also indexes into it by position.
     */
    List<GalleryAlbumContent> galleryAlbumContents = new ArrayList<>();
    AlbumGalleryAdapter albumGalleryAdapter;
    ListView listView;
    TextView textNoData;

    /**
     * Shown by GetData.onPreExecute and dismissed as the first step of both listener callbacks, so
     * it closes whichever way the request ends.
     */
    ProgressDialog progressDialog;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilderFailed;
    /**
     * Assigned each time the failure dialog is created; the dialog's own button handlers read this
     * field to close it.
     */
    AlertDialog alertDialogFailed;

    Handler handler;

    HttpRequest httpRequest;
    String url_server = "";
    String gotResponse = "";

    private boolean allFilled = false;
    /**
     * Set true when a load starts and reset only after a reply that parses and reports success.
     */
    boolean isLoading = false;

    OkHttpClient okHttpClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_gallery);
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        okHttpClient = new OkHttpClient();
        progressDialog = new ProgressDialog(this);
        handler = new Handler();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtMyTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtMyTitle.setText("Album Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Setup Notifikasi Data
        linearLayoutNotificaton = (RelativeLayout) findViewById(R.id.notificationLayout);
        listView = (ListView) findViewById(R.id.list_notification);
        // The adapter is attached before any data arrives, so the list starts empty and fills once
        // notifyDataSetChanged runs after a load.
        albumGalleryAdapter = new AlbumGalleryAdapter(this, galleryAlbumContents);
        listView.setAdapter(albumGalleryAdapter);

        textNoData = (TextView) findViewById(R.id.textNotifNoData);
        // First load; the retry button in the failure dialog starts another GetData the same way.
        new GetData().execute();
    }

    /**
     * Subclass for Executing Async Task
     */
    private class GetData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marked before the dialog and request so the flag covers the whole request.
            isLoading = true;
            // Not cancelable, so Back cannot close it while a request is running; only the
            // listener dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Builds the request and hands it to HttpRequest; nothing is returned, and
            // onPostExecute adds nothing, so every visible outcome comes from the listener.
            requestData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this screen, returning to whatever started it.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void requestAllLaporan(){
    }

    public void requestData(){

        // Reassigned before appending, so a retry does not stack the path twice onto the URL.
        url_server = UserHttp.server_url;
        url_server+= "/api/kantor_galery_album";

        ArrayList<Param> paramList = new ArrayList<Param>();

        try
        {
            // If the extra is missing, String.valueOf turns the null into the text "null"; any
            // exception here is swallowed and the request goes out without this parameter.
            paramList.add(new Param("kantor_polisi_id", String.valueOf(getIntent().getStringExtra("kantor_polisi_id"))));
        }
        catch (Exception e)
        {

        }

        httpRequest = new HttpRequest<String>(true,url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object data) {
                // Dismissed before parsing so the dialog closes on every branch below, including
                // the exception branch.
                progressDialog.dismiss();
                String responseData = data.toString();
                Gson gson = new Gson();
                try {
                    // A Gson parse failure or any exception later in this block falls through to
                    // the catch and its snackbar.
                    GalleryAlbumRequest galleryAlbumRequest = gson.fromJson(responseData, GalleryAlbumRequest.class);
                    if (galleryAlbumRequest.getSuccess()) {
                        // Clear followed by addAll replaces the rows while keeping the list object
                        // the adapter holds.
                        galleryAlbumContents.clear();
                        galleryAlbumContents.addAll(galleryAlbumRequest.getContent());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                albumGalleryAdapter.notifyDataSetChanged();
                                // Reset after each successful load. Position maps straight to the
                                // list index, so tapping the third row sends element 2's id as
                                // "kantor_galery_album_id", the extra GalleryGridActivity reads.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                        Intent intent = new Intent (GalleryAlbumListActivity.this, GalleryGridActivity.class);
                                        intent.putExtra("kantor_galery_album_id",galleryAlbumContents.get(position).getId());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                        isLoading = false;
                    }
                    else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A reply whose success flag is false hides the list and shows the
                                // no-data text; isLoading is left true on this path.
                                textNoData.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);

                            }
                        });

                    }
                }
                catch (Exception e){
                    MySnackBar.show(linearLayoutNotificaton, "Gagal terhubung ke server, silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The same builder is reconfigured on each failure. "Ya" closes the dialog
                        // and runs a fresh GetData, which shows the progress dialog and repeats
                        // the request, while "Tidak" closes the screen.
                        alertDialogBuilderFailed
                                .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                alertDialogFailed.dismiss();
                                                new GalleryAlbumListActivity.GetData().execute();
                                            }
                                        })
                                .setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Not cancelable, so the user must pick one of the two buttons.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.addParameterListParam(paramList);
        httpRequest.execute();
    }
}
