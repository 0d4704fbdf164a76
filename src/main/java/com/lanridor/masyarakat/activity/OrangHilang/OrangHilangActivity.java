/*
 * Shows a paged list of entries fetched from the server for the "mode" given in the launching
 * intent, and opens a detail screen for a tapped row. onCreate sets up the views and dialogs and
 * starts a GetData task for page 1. Scrolling near the end raises page and starts another task.
 * Each task sets isLoading, shows either the loading dialog (first load) or the inline bar, then
 * calls requestNew, which posts page and type to the orang_Hilang endpoint. A successful reply
 * adds its rows one second later and clears isLoading, while a reported error opens a retry
 * dialog.
 */
package com.lanridor.masyarakat.activity.OrangHilang;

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
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.OrangHilangAdapter;
import com.lanridor.masyarakat.entity.content.Pelayanan.OrangHilang.OrangHilangContent;
import com.lanridor.masyarakat.entity.request.OrangHilangRequest;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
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

public class OrangHilangActivity extends AppCompatActivity {

    //region variable
    OkHttpClient okHttpClient;
    HttpRequest httpRequest;

    RelativeLayout layoutProgressBar, rlOrangHilangActivity;
    ListView listOrangHilang;
    OrangHilangAdapter adapter;

    AlertDialog.Builder alertDialogBuilderLoading, alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    Dialog dialogLoading;
    TextView txtLoading;
    static ProgressDialog progressDialog;

    Handler handler;
    /**
     * Backing list shared with the adapter by reference, so changing it and calling
     * notifyDataSetChanged updates the ListView. Item clicks index it by position, so it must stay
     * in step with what the adapter shows.
     */
    List<OrangHilangContent> contentOrangHilang = new ArrayList<>();

    /**
     * mode comes from the "mode" intent extra. It is sent as the "type" parameter and passed on to
     * the detail screen. url_server is rebuilt on every requestNew call.
     */
    String mode="", url_server="", gotResponse="";
    /**
     * Last page requested, starting at 1. Scrolling raises it, refresh resets it, and it is sent
     * as a string.
     */
    int page = 1;
    /**
     * Set true in onPreExecute and cleared in onFinish once a successful reply is parsed. The
     * scroll listener checks it so a new page is not requested while one is in flight.
     */
    boolean isLoading = false;
    /**
     * Chooses between dialogLoading and the inline layoutProgressBar. The first reply or error
     * turns it false, so later loads use the inline bar.
     */
    boolean isFirstLoad = true;

    //END REGION

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oranghilang_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText(getIntent().getStringExtra("mode"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        // Taken from the dialog's own layout so onPreExecute can set the loading message before
        // showing it.
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);
        handler = new Handler();
        okHttpClient = new OkHttpClient();

        alertDialogBuilderFailed = new AlertDialog.Builder(this);

        progressDialog = new ProgressDialog(this);

        layoutProgressBar = (RelativeLayout) findViewById(R.id.layoutProgressOrangHilang);
        listOrangHilang = (ListView) findViewById(R.id.listOrangHilang);
        rlOrangHilangActivity = (RelativeLayout) findViewById(R.id.rlOrangHilangActivity);

        mode = getIntent().getStringExtra("mode");

        // The string concatenation turns a missing extra into the text "null" rather than passing
        // null to setText.
        txtToolbar.setText(""+mode);

        adapter = new OrangHilangAdapter(OrangHilangActivity.this, contentOrangHilang);
        listOrangHilang.setAdapter(adapter);

        listOrangHilang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(OrangHilangActivity.this, OrangHilangDetailActivity.class);
                // The id is passed as a string, e.g. id 42 becomes "42".
                intent.putExtra("id", ""+contentOrangHilang.get(position).getId());
                intent.putExtra("mode", mode);
                startActivity(intent);

            }
        });

        // isFirstLoad is still true here, so this first request shows the loading dialog rather
        // than the inline bar.
        new GetData().execute(mode, String.valueOf(page));

        listOrangHilang.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // load the next page when the list is scrolled near its end
                if ((totalItemCount - firstVisibleItem) < (visibleItemCount + 2) && !isLoading) {
                    // Example: with 20 rows, first visible 12 and 7 visible, 20 - 12 = 8 is below
                    // 7 + 2 = 9, so the next page is requested.
                    page ++;
                    new GetData().execute(mode, String.valueOf(page));
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        contentOrangHilang.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home arrow simply finishes this activity.
            finish();
        }
        else if (item.getItemId() == R.id.menu_refresh) {
            // A refresh empties the list and restarts from page 1. Because isFirstLoad is already
            // false, it shows the inline bar, not the dialog. Page 1's rows replace whatever the
            // list holds when they come, so a page that was still on its way is not kept.
            contentOrangHilang.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            new GetData().execute(mode, String.valueOf(page));
        }
        // The super result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    public void request(String mode, String page)
    {

    }

    public void requestNew(String mode, String page)
    {
        url_server = UserHttp.server_url;
        url_server = url_server + "/index.php/api/orang_Hilang";

        // Both values are sent as POST parameters: page as the page-number string and type as the
        // mode.
        ArrayList<Param> paramArrayList = new ArrayList<Param>();
        try {
            paramArrayList.add(new Param("page", page));
            paramArrayList.add(new Param("type", mode));
        }
        catch (Exception e)
        {}

        // View changes in both callbacks go through runOnUiThread because Android views may only
        // be touched on the UI thread.
        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides whichever indicator onPreExecute showed. The first reply also
                        // flips isFirstLoad so later loads use the inline bar.
                        if (isFirstLoad)
                        {
                            dialogLoading.dismiss();
                            isFirstLoad = false;
                        }
                        else {
                            layoutProgressBar.setVisibility(View.GONE);
                        }
                    }
                });

                String responseData = object.toString();

                Gson gson = new Gson();
                try
                {
                    // A body Gson cannot parse throws, and an empty body yields null so getSuccess
                    // throws. Both cases reach the catch below. When success is false, nothing is
                    // shown.
                    final OrangHilangRequest orangHilangRequest = gson.fromJson(responseData, OrangHilangRequest.class);
                    if (orangHilangRequest.getSuccess())
                    {
                        // Rows are added after a 1000 ms delay. isLoading below is cleared at
                        // once, before they arrive.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Here page is the String parameter, not the field. Page
                                        // "1" (first load or refresh) replaces the list instead of
                                        // appending to it.
                                        if (page.equals("1")) contentOrangHilang.clear();
                                        contentOrangHilang.addAll(orangHilangRequest.getContent());
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }, 1000);
                        isLoading = false;
                    }
                }
                catch (Exception e)
                {
                    // Shown when the reply cannot be parsed.
                    MySnackBar.show(rlOrangHilangActivity, "Gagal terhubung ke server, silahkan coba lagi");
                }
            }

            @Override
            public void onError(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFirstLoad)
                        {
                            dialogLoading.dismiss();
                            isFirstLoad = false;
                        }
                        else {
                            layoutProgressBar.setVisibility(View.GONE);
                        }

                        // The dialog cannot be dismissed without a choice. "Ya" retries the same
                        // page and "Tidak" closes the activity. It is not shown once the user has
                        // left the screen.
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.dismiss();
                                        // Retries with the current value of the page field.
                                        new GetData().execute(mode, String.valueOf(page));
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });

                        // The dialog is rebuilt from the shared builder on each error and kept in
                        // a field so the button handlers can close it.
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        alertDialogFailed.setCancelable(false);
                        if (!isFinishing()) alertDialogFailed.show();
                    }
                });
            }
        });

        // Parameters must be attached before execute sends the request.
        httpRequest.addParameterListParam(paramArrayList);

        httpRequest.execute();
    }

    /**
     * Reverse-geocodes UserData.latitude and UserData.longitude into one address and stores the
     * joined lines in UserData.address. On an IOException or invalid coordinates, the error is
     * logged, addresses stays null, and the "not found" branch runs.
     */
    public void getGeoLocation(){
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(UserData.latitude, UserData.longitude, 1);
        } catch (IOException ioException) {
            Log.e("Address #001 : ", "Address #001 : " + ioException.getMessage());
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e("Address #002 : ", "Address #002 : " + ". " +
                    "Latitude = " + UserData.latitude +
                    ", Longitude = " + UserData.longitude, illegalArgumentException);
        }

        if (addresses == null || addresses.size()  == 0) {
            Log.e("Address #003 : ", "Address Not Found");
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // The loop is inclusive because getMaxAddressLineIndex returns the last valid index.
            // It returns -1 when there are no lines, so the loop is skipped and the address
            // becomes an empty string.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            // Lines are joined with a bare comma, e.g. "A" and "B" give "A,B".
            UserData.address = TextUtils.join(",", addressFragments);

            Log.e("Address Success : ", "Address Found : " + UserData.address);
        }
    }

    /**
     * Runs requestNew off the UI thread. onPreExecute runs on the UI thread first, so the loading
     * indicator appears before the request starts.
     */
    private class GetData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;

            if (isFirstLoad)
            {
                txtLoading.setText("Menyiapkan data. Mohon tunggu.");
                dialogLoading.show();
            }
            else {
                layoutProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... param) {
            // param[0] is the mode and param[1] is the page number as a string, in the order every
            // execute call passes them.
            requestNew(param[0], param[1]);
            // Results arrive through the request listener's callbacks, not through onPostExecute,
            // so null is returned.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
        }
    }
}
