/*
 * Shows a paged, scrollable list of news or early-warning items fetched from the server, with the
 * kind of list chosen by the "mode" intent extra. onCreate picks the adapter and click target for
 * that mode, works out the user's coordinates and starts the first GetData task. Each later page
 * starts when scrolling nears the end of the list. GetData shows a loading indicator and calls
 * requestNew on a worker thread; requestNew builds the URL and POST parameters, and its listener
 * parses the reply and adds the rows on the UI thread after a one-second delay. The fields page,
 * isLoading, isFirstLoad and the two row lists carry state between these steps.
 */
package com.lanridor.masyarakat.activity.News;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.PilihKotaActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.news.NewsAdapter;
import com.lanridor.masyarakat.entity.adapter.news.NewsBeritaHatiAdapter;
import com.lanridor.masyarakat.entity.content.Slider;
import com.lanridor.masyarakat.entity.content.News.NewsContent;
import com.lanridor.masyarakat.entity.request.News.NewsRequest;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsActivity extends AppCompatActivity {

    OkHttpClient okHttpClient;
    static ProgressDialog progressDialog;
    /**
     * Rows for every mode except "Berita", backing NewsAdapter; a page 1 result replaces them and
     * later pages are appended.
     */
    List<NewsContent> content = new ArrayList<>();
    /**
     * Rows for "Berita" mode, held as Slider objects and backing NewsBeritaHatiAdapter.
     */
    List<Slider> contentBeritaHati = new ArrayList<>();

    ListView listNews;
    NewsAdapter adapter;
    NewsBeritaHatiAdapter adapterBeritaHati;

    RelativeLayout rlNewsActivity;

    HttpRequest httpRequest;
    /**
     * Taken from the "mode" extra; requestNew gives its own URL to "Informasi Dini", "Informasi
     * Dini by Kota" and "Berita".
     */
    String mode = "";
    String[] news_title,news_content;
    String url_server = "";
    String gotResponse = "";

    /**
     * Left null for users who are not registered; they are only sent to the server for registered
     * users.
     */
    Double myLat,myLong;

    Dialog dialogLoading;
    AlertDialog.Builder alertDialogBuilderLoading;

    RelativeLayout layoutProgressBar;

    AlertDialog alertDialogFailed;
    AlertDialog.Builder alertDialogBuilderFailed;

    Handler handler;
    /**
     * One-based page number sent to the server, raised by the scroll listener and reset to 1 by
     * refresh and onDestroy.
     */
    int page = 1;

    /**
     * Set true by GetData.onPreExecute and false once a reply has been parsed; while true,
     * scrolling starts no new page.
     */
    boolean isLoading = false;
    /**
     * True until the first reply or error arrives, and chooses the full-screen loading dialog over
     * the inline progress bar.
     */
    boolean isFirstLoad = true;

    TextView txtLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);

        // The "mode" extra must be present, since equals is called on it; only the by-city mode
        // builds its title from the "kota" extra.
        if(getIntent().getStringExtra("mode").equals("Informasi Dini by Kota")){
            txtToolbar.setText("Info Dini Kota "+getIntent().getStringExtra("kota")+"");
        } else {
            txtToolbar.setText(getIntent().getStringExtra("mode"));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        alertDialogBuilderLoading = new AlertDialog.Builder(NewsActivity.this);
        dialogLoading = new MyLoadingDialog(NewsActivity.this, R.layout.dialog_loading);
        // The message view lives inside the loading dialog's own layout and is filled in by
        // GetData.onPreExecute.
        txtLoading    = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        handler = new Handler();
        okHttpClient = new OkHttpClient();

        alertDialogBuilderFailed = new AlertDialog.Builder(NewsActivity.this);
        progressDialog = new ProgressDialog(this);

        layoutProgressBar = (RelativeLayout) this.findViewById(R.id.layoutProgress);

        rlNewsActivity = (RelativeLayout) this.findViewById(R.id.rlNewsActivity);

        listNews = (ListView) this.findViewById(R.id.listNews);

        mode = getIntent().getStringExtra("mode");

        // Registered users take the coordinates held in UserData, or the saved ones from UserPref
        // when UserData.latitude is null (String.valueOf of a null Double gives "null").
        // parseDouble throws if the saved value is not a number.
        if (UserPref.getRegistered(getBaseContext())) {
            if (String.valueOf(UserData.latitude).equals("null")){
                if (UserPref.getRegistered(getBaseContext())) {
                    myLat  = Double.parseDouble(UserPref.getLatitude(getBaseContext()));
                    myLong = Double.parseDouble(UserPref.getLongitude(getBaseContext()));

                }
            } else {
                myLat  = UserData.latitude;
                myLong = UserData.longitude;
            }
        }

        // "Berita" opens NewsDetailWebviewActivity with the item's full URL; every other mode
        // opens NewsDetailActivity with the current address.
        if(mode.equals("Berita")){
            adapterBeritaHati = new NewsBeritaHatiAdapter(NewsActivity.this,contentBeritaHati);
            listNews.setAdapter(adapterBeritaHati);

            listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position, long pos) {
                    Intent i = new Intent(NewsActivity.this, NewsDetailWebviewActivity.class);
                    i.putExtra("id", contentBeritaHati.get(position).getId() + "");
                    i.putExtra("mode", mode);
                    i.putExtra("url_berita", contentBeritaHati.get(position).getUrlAll());
                    startActivity(i);
                }
            });
        } else {
            adapter = new NewsAdapter(NewsActivity.this,content);
            listNews.setAdapter(adapter);

            listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position, long pos) {
                    Intent i = new Intent(NewsActivity.this, NewsDetailActivity.class);
                    i.putExtra("id", content.get(position).getId() + "");
                    i.putExtra("alamat", UserData.address + "");
                    i.putExtra("mode", mode);
                    startActivity(i);
                }
            });
        }

        // execute runs onPreExecute at once on this thread, so isLoading is already true when the
        // scroll listener first fires on the empty list.
        new GetData().execute(mode,String.valueOf(page));

        listNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when at most one item lies below the visible ones. With 20 items, first
                // visible 12 and 7 visible, 20 - 12 = 8 < 9, so the next page loads; with first
                // visible 10, 10 < 9 is false.
                if ((totalItemCount - firstVisibleItem) < (visibleItemCount + 2)) {
                    if (isLoading == false) {
                        // page is raised before the request, so a retry from the error dialog asks
                        // for this same page again.
                        page++;
                        new GetData().execute(mode,String.valueOf(page));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        content.clear();
        page = 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news_list, menu);

        // Only "Informasi Dini" gets the extra "Pilih Kota" item; its id 1 is matched in
        // onOptionsItemSelected.
        if(mode.equals("Informasi Dini")){
            menu.add(0, 1, 0, "Pilih Kota");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, refresh empties both lists before reloading, and item 1 opens
        // the city picker and closes this screen.
        if(item.getItemId()==android.R.id.home){
            finish();
        } else if(item.getItemId() == R.id.menu_refresh){
            content.clear();
            contentBeritaHati.clear();
            (mode.equals("Berita") ? adapterBeritaHati : adapter).notifyDataSetChanged();
            // Refresh starts over from page 1 and reuses the same loading path as scrolling. Page
            // 1's rows replace whatever the list holds when they come, so a page that was still on
            // its way is not kept.
            page = 1;
            new GetData().execute(mode,String.valueOf(page));
        } else if(item.getItemId()==1){
            Intent intent = new Intent(NewsActivity.this, PilihKotaActivity.class);
            intent.putExtra("mode","Info Dini");
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void request(String mode,String page){
    }

    /**
     * Runs on GetData's worker thread: it builds the URL and parameters, registers the listener
     * that handles the reply, and starts the request.
     */
    public void requestNew(String mode,String page){
        url_server = UserHttp.server_url;
        // Both early-warning modes share one endpoint and differ only by the kota_id parameter;
        // any unlisted mode posts to the bare server URL.
        switch (mode){
            case "Informasi Dini" :
                url_server = url_server + "/index.php/api/Info_dini";
                break;
            case "Informasi Dini by Kota" :
                url_server = url_server + "/index.php/api/Info_dini";
                break;
            case "Berita":
                // Built from UserHttp.server_url directly, with page and aces in the query string;
                // page is also posted as a parameter.
                url_server = UserHttp.server_url + "/API-Berita.php?page="+page+"&aces=3";
                break;
        }

        ArrayList<Param> paramArrayList = new ArrayList<>();
        try {
            paramArrayList.add(new Param("page",  page));

            // Reads the intent's mode rather than the parameter; both come from the same extra.
            if(getIntent().getStringExtra("mode").equals("Informasi Dini by Kota")){
                paramArrayList.add(new Param("kota_id",  getIntent().getStringExtra("kota_id")));
            }

            // For registered users in "Informasi Dini", the address is refreshed first:
            // reverse-geocoded when UserData has coordinates, otherwise the saved one. A failed
            // lookup is logged and the parameters are still sent with whatever UserData.address
            // holds.
            if(mode.equals("Informasi Dini")){
                if(UserPref.getRegistered(getBaseContext())) {
                    try {
                        if(UserData.latitude!=null){
                            getGeoLocation();
                        } else {
                            UserData.address = UserPref.getAlamat(getBaseContext());
                        }
                    } catch (Exception e){
                        Log.e("NewsActivity requestNew Exception", e.getMessage().toString() + "");
                    }

                    paramArrayList.add(new Param("alamat", String.valueOf(UserData.address)));
                    // String.valueOf turns a null coordinate into the text "null" rather than
                    // failing.
                    paramArrayList.add(new Param("lat",  String.valueOf(myLat)));
                    paramArrayList.add(new Param("long",  String.valueOf(myLong)));
                }
            }

        } catch (Exception ex){

        }
        // Views can only be changed on the UI thread, so every view change in this listener goes
        // through runOnUiThread.
        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides whichever indicator GetData.onPreExecute showed.
                        if(isFirstLoad==true){
                            dialogLoading.dismiss();
                            isFirstLoad = false;
                        } else {
                            layoutProgressBar.setVisibility(View.GONE);
                        }
                    }
                });

                final String responseData = response.toString();
                final Gson gson = new Gson();

                // "Berita" replies are a bare JSON array of Slider objects; other modes reply with
                // a NewsRequest envelope holding a success flag and the rows.
                if(mode.equals("Berita")) {
                    try {
                        // The array is parsed before anything is scheduled, so a malformed reply
                        // goes straight to the catch and its snackbar.
                        final JSONArray finalJsonArray = new JSONArray(responseData);
                        // The rows are added one second later; handler was created on the main
                        // thread, so runOnUiThread inside it runs at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Slider news;
                                        // Page "1" replaces the list; any other page, say "3", is
                                        // appended after the rows of pages 1 and 2.
                                        if (page.equals("1")) contentBeritaHati.clear();
                                        for(int i = 0; i < finalJsonArray.length(); i++){
                                            try{
                                                // Each element is turned back into JSON text and
                                                // parsed by Gson; an element whose get throws
                                                // JSONException is skipped while the rest are kept.
                                                news = gson.fromJson(finalJsonArray.get(i).toString(),Slider.class);
                                                contentBeritaHati.add(news);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        adapterBeritaHati.notifyDataSetChanged();
                                    }
                                });
                            }
                        },1000);
                        // Cleared as soon as the rows are scheduled, a second before they appear
                        // in the list.
                        isLoading = false;
                    } catch (Exception ex){
                        Log.e("NewsActivity requestNew Exception", ex.getMessage().toString() + "");
                        MySnackBar.show(rlNewsActivity, "Gagal terhubung ke server, silahkan coba lagi");
                    }
                } else {
                    try {
                        final NewsRequest newsRequest = gson.fromJson(responseData, NewsRequest.class);
                        // Rows are only added when the envelope's success flag is true.
                        if(newsRequest.getSuccess()){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Same rule as above: page 1 replaces the rows and
                                            // later pages are appended.
                                            if (page.equals("1")) content.clear();
                                            content.addAll(newsRequest.getNewsContent());
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            },1000);
                            isLoading = false;
                        }
                    } catch (Exception ex){
                        // Any parse failure, including a reply that is not a NewsRequest, logs the
                        // message and shows the connection snackbar.
                        Log.e("NewsActivity requestNew Exception", ex.getMessage().toString() + "");
                        MySnackBar.show(rlNewsActivity, "Gagal terhubung ke server, silahkan coba lagi");
                    }
                }


            }

            @Override
            public void onError(final String message) {
                // Hides the loading indicator the same way as onFinish, then offers the retry
                // dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isFirstLoad==true){
                            dialogLoading.dismiss();
                            isFirstLoad = false;
                        } else {
                            layoutProgressBar.setVisibility(View.GONE);
                        }

                        // The dialog cannot be cancelled, so the user must choose. "Ya" retries
                        // the current page and "Tidak" closes the activity. It is not shown once
                        // the user has left the screen.
                        alertDialogBuilderFailed
                                .setTitle(NewsActivity.this.getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(NewsActivity.this.getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.dismiss();
                                        // Re-runs the whole GetData path with the current page, so
                                        // the loading indicator shows again.
                                        new GetData().execute(mode,String.valueOf(page));
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        // A new dialog is built from the shared builder on each error, and the
                        // field keeps the latest one for the button handlers.
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        alertDialogFailed.setCancelable(false);
                        if (!isFinishing()) alertDialogFailed.show();
                    }
                });
                Log.e("NewsActivity", message + "");
            }
        });

        // Parameters are attached before execute, which sends the POST request.
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    //region Get GeoLocation By Latitude dan Longitude
    public void getGeoLocation(){
        // Reverse-geocodes UserData's coordinates to one address and stores its lines, joined by
        // commas, in UserData.address; on an I/O error, bad coordinates or no match,
        // UserData.address keeps its old value. It is called from requestNew on the worker thread,
        // since getFromLocation may block.
        Geocoder geocoder = new Geocoder(NewsActivity.this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one match, so only the first address is ever read.
            addresses = geocoder.getFromLocation(UserData.latitude, UserData.longitude, 1);
        } catch (IOException ioException) {

            Log.e("Address #001 : ", "Address #001 : " + ioException.getMessage());
        } catch (IllegalArgumentException illegalArgumentException) {

            Log.e("Address #002 : ", "Address #002 : " + ". " + "Latitude = " + UserData.latitude + ", Longitude = " + UserData.longitude, illegalArgumentException);
        }

        if (addresses == null || addresses.size() == 0) {
            Log.e("Address #003 : ", "Address Not Found");

        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // getMaxAddressLineIndex() is the index of the last line, so it is included
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }

            // Lines L0 and L1 become "L0,L1".
            UserData.address = TextUtils.join(",", addressFragments);

            Log.e("Address Success : ", "Address Found : " + UserData.address);
        }
    }
    //endregion

    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set on the UI thread before the worker starts, which blocks the scroll listener from
            // starting a second load.
            isLoading = true;

            // The first load shows the full-screen dialog with its message; later pages show the
            // inline progress bar under the list.
            if(isFirstLoad==true){
                txtLoading.setText("Menyiapkan data. Mohon tunggu.");
                dialogLoading.show();
            } else {
                layoutProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... string) {
            // string[0] is the mode and string[1] the page number.
            requestNew(string[0],string[1]);
            return null;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
