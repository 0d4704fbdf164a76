/*
 * Shows a two-column grid of the photos in one album, whose id arrives as the
 * "kantor_galery_album_id" intent extra. onCreate sets up the RecyclerView and adapter over a
 * shared image list and starts GetData. GetData shows a blocking progress dialog and calls
 * requestAllimagesNew to POST for the album's photos. On success, the listener converts each
 * server entry into an ImageGalleryContent after a one-second delay and refreshes the grid.
 * Tapping a cell opens GallerySlideshowDialogFragment with the whole list and the tapped position.
 * A transport failure offers a retry or exit dialog.
 */
package com.lanridor.masyarakat.activity.Gallery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.GalleryAdapter;
import com.lanridor.masyarakat.entity.content.ImageGalleryContent;
import com.lanridor.masyarakat.entity.request.Gallery.GalleryPhotoRequest;
import com.lanridor.masyarakat.utils.UserHttp;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;

public class GalleryGridActivity extends AppCompatActivity {
    /**
     * Anchor view for the snackbar shown when the reply cannot be parsed.
     */
    LinearLayout layoutGallery;
    private ProgressDialog pDialog;
    private GalleryAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Shared by reference with mAdapter and put whole into the slideshow bundle, so both see the
     * same items in the same order.
     */
    private ArrayList<ImageGalleryContent> images;
    ProgressDialog progressDialog;
    Handler handler;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;

    HttpRequest httpRequest;
    String gotResponse = "";
    String url_server = "";
    boolean isLoading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_grid);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtMyTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtMyTitle.setText("Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        handler = new Handler();

        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        progressDialog = new ProgressDialog(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutGallery = (LinearLayout) findViewById(R.id.layoutGallery);
        pDialog = new ProgressDialog(getBaseContext());
        images = new ArrayList<>();
        mAdapter = new GalleryAdapter(getBaseContext(), images);
        // Two columns, so items fill left to right: position 0 and 1 on the first row, 2 and 3 on
        // the next.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getBaseContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // A tap opens the slideshow; a long press is received but does nothing.
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Bundle bundle = new Bundle();
                // The full list goes in along with the tapped index, so the slideshow can start on
                // that image and still page to the others.
                bundle.putSerializable("images", images);
                bundle.putInt("position", position);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                GallerySlideshowDialogFragment newFragment = GallerySlideshowDialogFragment.newInstance();
                newFragment.setArguments(bundle);
                newFragment.show(ft, "slideshow");
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // First load; the failure dialog's retry button starts another GetData the same way.
        new GetData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void requestAllimagesNew(){

        url_server = UserHttp.server_url;
        // Reassigned before appending, so repeated loads do not stack the path twice onto the URL.
        url_server+= "/api/kantor_galery";

        ArrayList<Param> paramList = new ArrayList<Param>();

        try{
            // A missing extra becomes the text "null" through String.valueOf; any exception is
            // swallowed and the request goes without the parameter.
            paramList.add(new Param("kantor_galery_album_id", String.valueOf(getIntent().getStringExtra("kantor_galery_album_id"))));
        } catch(Exception e){

        }

        httpRequest = new HttpRequest<String>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object data) {
                // Dismissed before parsing so the dialog closes on every branch below.
                progressDialog.dismiss();
                // The list is emptied at once, but the adapter is only notified after the delayed
                // refill below.
                images.clear();
                final String responseData = data.toString();
                Gson gson = new Gson();

                try {
                    final GalleryPhotoRequest galleryRequest = gson.fromJson(responseData, GalleryPhotoRequest.class);

                    // Fill the grid after a short delay, on the UI thread
                    handler.postDelayed(new Runnable() {
                        // The Handler was created on the main thread in onCreate, so this run
                        // fires there about 1000 ms later, and the inner runOnUiThread then
                        // executes its runnable right away.
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If the reply has no photo list, nothing is added and the
                                        // adapter is not notified.
                                        if (galleryRequest.getGalleryUrlContent()!=null){
                                            // Each server entry becomes one grid item: title to
                                            // name, getImageSmall to both small and medium,
                                            // getImageBig to large, and getUpdateAt to timestamp.
                                            for (int i=0; i<galleryRequest.getGalleryUrlContent().size(); i++){
                                                ImageGalleryContent image = new ImageGalleryContent();
                                                image.setName(galleryRequest.getGalleryUrlContent().get(i).getTitle());
                                                image.setSmall(galleryRequest.getGalleryUrlContent().get(i).getImageSmall());
                                                image.setMedium(galleryRequest.getGalleryUrlContent().get(i).getImageSmall());
                                                image.setLarge(galleryRequest.getGalleryUrlContent().get(i).getImageBig());
                                                image.setTimestamp(galleryRequest.getGalleryUrlContent().get(i).getUpdateAt());

                                                images.add(image);

                                            }

                                            // A single refresh after the whole loop, so the grid
                                            // redraws once per load rather than once per item.
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    catch (Exception e){

                                    }
                                }

                            });
                        }
                    }, 1000);

                    // Cleared as soon as the reply parses, which is before the delayed fill has
                    // added any items.
                    isLoading = false;

                }
                catch(Exception e){
                    // Reached only when Gson parsing or the code before the delayed post throws;
                    // errors inside the delayed fill are caught there instead.
                    MySnackBar.show(layoutGallery, "Gagal terhubung ke server, silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String error) {
                gotResponse="HTTP Request Failure";
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same builder is reused for each failure. "Ya" closes the dialog and
                        // runs a fresh GetData, repeating the request with the progress dialog,
                        // while "Tidak" closes the screen.
                        alertDialogBuilderFailed
                                .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                alertDialogFailed.dismiss();
                                                new GetData().execute();
                                            }
                                        })
                                .setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Not cancelable, so the user must choose one of the buttons.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.addParameterListParam(paramList);
        httpRequest.execute();
    }

    private class GetData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the dialog and request start, and cleared by the listener once a reply
            // parses.
            isLoading = true;
            // Not cancelable, so Back cannot dismiss it while the request runs; only the listener
            // callbacks close it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            // Only builds and starts the request; results arrive through its listener, not through
            // this task's return value or onPostExecute.
            requestAllimagesNew();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
