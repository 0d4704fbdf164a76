package com.lanridor.masyarakat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Kantor.KantorDetailChatActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.KantorAdapter;
import com.lanridor.masyarakat.entity.content.ChatInsertContent;
import com.lanridor.masyarakat.entity.content.KantorContent;
import com.lanridor.masyarakat.entity.request.ChatInsertRequest;
import com.lanridor.masyarakat.entity.request.KantorRequest;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.lanridor.masyarakat.utils.database.DatabaseHelper;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists police stations for chat, near the user's location, fetched page by page from the server.
 * Tapping a row opens that station's chat, but only for registered users.
 */
public class ChatActivity extends AppCompatActivity {
    KantorAdapter adapter;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog.Builder alertDialogBuilderLoading;
    android.app.AlertDialog alertDialog,alertDialogFailed;
    ListView listViewKantor;
    RelativeLayout layoutProgressBar;
    LinearLayout layoutNotFound;
    RelativeLayout layoutKantorList;
    RelativeLayout btnChatTerdekat;
    List<KantorContent> content = new ArrayList<>();
    Context mContext;
    static ProgressDialog progressDialog;
    String mode;
    Handler handler;
    Double myLat,myLong;
    String responseString;
    HttpRequest httpRequest;
    String url_server = "";
    Dialog dialogLoading;
    TextView txtLoading;
    int chatTersimpan,chatDiterima,hasil;
    ArrayList<LatLng> MarkerPoints;
    boolean isLoading = false;
    boolean isFirstLoad = true;
    boolean gps_enabled;
    LatLng myLoc;
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        progressDialog = new ProgressDialog(ChatActivity.this);
        setContentView(R.layout.activity_nomor_penting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        ((TextView)toolbar.findViewById(R.id.txtToolbarTitle)).setText("Chat");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A missing or non-numeric stored count lands here and resets both counts to 0, so hasil
        // becomes 0.
        try {
            chatTersimpan = Integer.parseInt(UserPref.getJumlahChat(getBaseContext()));
            chatDiterima = Integer.parseInt(UserPref.getJumlahChatDiterima(getBaseContext()));
        }catch(Exception c){
            chatTersimpan = 0;
            chatDiterima = 0;
        }

        //initialize our dialog loading
        alertDialogBuilderFailed = new AlertDialog.Builder(ChatActivity.this);
        alertDialogBuilderLoading = new AlertDialog.Builder(ChatActivity.this);
        dialogLoading = new MyLoadingDialog(ChatActivity.this,R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        listViewKantor = (ListView) findViewById(R.id.listNomorPenting);

        adapter = new KantorAdapter(this, content, "Kantor Polisi");
        listViewKantor.setAdapter(adapter);
        // Count of received chats not yet stored; e.g. 7 received and 5 stored gives 2.
        // ProcessingChatText sends this as "jumlah".
        hasil = chatDiterima-chatTersimpan;
        if(hasil>0){
            new ProcessingChatText().execute();
        }
        layoutProgressBar = (RelativeLayout) findViewById(R.id.layoutProgress);
        layoutKantorList = (RelativeLayout) findViewById(R.id.layoutKantorList);
        MarkerPoints = new ArrayList<>();
        layoutNotFound = (LinearLayout) findViewById(R.id.notFoundLayout);

        btnChatTerdekat = (RelativeLayout) findViewById(R.id.btnChatTerdekat);
        btnChatTerdekat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Relaunches this screen with the same extras plus "terdekat" set to true, then
                // closes this one. The new instance starts again from page 1 with an empty list,
                // and requestNew adds the nearest flag.
                Intent intent = new Intent(getIntent());
                intent.putExtra("terdekat",true);
                startActivity(intent);
                finish();

            }
        });

        // This compares text: String.valueOf gives "null" for a null reference. That marks no GPS
        // fix, so the last location stored in the preferences is used instead.
        if(String.valueOf(UserData.latitude).equals("null")){
            Log.e(getLocalClassName(),"Error mengambil data GPS, ambil lokasi dari preference");

            // fall back to the last location stored in the preferences
            myLat = Double.parseDouble(UserPref.getLatitude(getBaseContext()));
            myLong = Double.parseDouble(UserPref.getLongitude(getBaseContext()));
            myLoc = new LatLng(
                    Double.parseDouble(UserPref.getLatitude(getBaseContext())),
                    Double.parseDouble(UserPref.getLongitude(getBaseContext())));

        }else {
            Log.e(getLocalClassName(),"Berhasil mengambil lokasi GPS, lat: "+UserData.latitude+" long: "+UserData.longitude);

            myLat = UserData.latitude ;
            myLong = UserData.longitude ;
            myLoc = new LatLng(UserData.latitude, UserData.longitude);
        }
            //load data from server
            alertDialogBuilderFailed = new AlertDialog.Builder(ChatActivity.this);
            handler = new Handler();
            // First page fetch. isFirstLoad is still true, so GetData shows the full-screen
            // loading dialog rather than the inline progress bar.
            new GetData().execute(mode,String.valueOf(myLat),String.valueOf(myLong),String.valueOf(page));

        listViewKantor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // A stored KTP number that reads as "null" means the user is not registered, so
                // the chat screen is blocked with a dialog.
                if(String.valueOf(UserPref.getNoKtp(getBaseContext())).equals("null")){
                    alertDialogBuilder = new AlertDialog.Builder(ChatActivity.this);
                    alertDialogBuilder.setTitle("Anda belum terdaftar")
                            .setMessage("Mohon maaf. Anda dapat mengaktifkan fitur ini setelah mendaftarkan diri.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                    // create alert dialog
                    alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }else {
                    Intent intent = new Intent(ChatActivity.this, KantorDetailChatActivity.class);
                    // position indexes content directly. This works because the adapter was built
                    // over this same list, so both share one order.
                    intent.putExtra("kantor_polisi_id", String.valueOf(content.get(position).getId()));
                    intent.putExtra("kantor_polisi_nama", String.valueOf(content.get(position).getNama()));
                    startActivity(intent);
                }
            }
        });

        listViewKantor.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fetches the next page when fewer than visibleItemCount + 2 rows remain from the
                // first visible one. E.g. 20 total, first visible 12, 8 visible: 20 - 12 = 8 < 10.
                // execute runs onPreExecute at once on the UI thread, so isLoading is already true
                // at the next scroll callback and only one request is in flight.
                if (totalItemCount - firstVisibleItem < visibleItemCount + 2 && isLoading == false) {
                    page++;
                    new GetData().execute(mode,String.valueOf(myLat),String.valueOf(myLong),String.valueOf(page));
                }
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //notify when we click toolbar
        if(item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the POST for one page of stations. The lat and lon arguments go into the query
     * string. The form fields "lat" and "long" come from myLat and myLong, and "page" comes from
     * the argument.
     */
    public void requestNew(String mode,String lat,String lon,String page){

            url_server = UserHttp.server_url;
            url_server += "/index.php/api/kantor_polisi_chat_list" + "?longitude=" + lon + "&latitude=" + lat ;

            ArrayList<Param> paramArrayList = new ArrayList<>();
            try {
                paramArrayList.add(new Param("page", page));
                paramArrayList.add(new Param("lat", String.valueOf(myLat)));
                paramArrayList.add(new Param("long",String.valueOf(myLong)));
                // The "terdekat" extra is set only by the relaunch from btnChatTerdekat.
                if(getIntent().getBooleanExtra("terdekat", false)){
                    paramArrayList.add(new Param("terdekat", "1"));
                }
            } catch (Exception e) {
            }

            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object o) {

                    dialogLoading.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This mirrors GetData.onPreExecute. The first response closes the
                            // full-screen dialog and later pages hide the inline bar. isFirstLoad
                            // flips only here.
                            if(isFirstLoad == true){
                                dialogLoading.dismiss();
                                isFirstLoad = false;
                            }else {
                                layoutProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });

                    String responseData = o.toString();
                    Gson gson = new Gson();
                    try {
                        KantorRequest kantorRequest = gson.fromJson(responseData, KantorRequest.class);


                        if(kantorRequest.getSuccess() == true){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Pages are appended, so content grows with each page.
                                    // Not-found shows only while the whole list is still empty.
                                    content.addAll(kantorRequest.getKantorContent());
                                    if (content.size() == 0) {
                                        layoutNotFound.setVisibility(View.VISIBLE);
                                        btnChatTerdekat.setVisibility(View.VISIBLE);
                                    } else {
                                        layoutNotFound.setVisibility(View.GONE);
                                        btnChatTerdekat.setVisibility(View.GONE);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            // A response with success false shows not-found only when no earlier
                            // page loaded. Rows that are already shown stay.
                            if(content.size() < 1){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layoutNotFound.setVisibility(View.VISIBLE);
                                        btnChatTerdekat.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        }

                    } catch (Exception e) {
                        // Any parse failure ends here. This includes Gson returning null for empty
                        // input, which then fails on getSuccess.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertDialogBuilderFailed
                                        .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                        .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                alertDialogFailed.dismiss();
                                                // The retry re-requests the current page.
                                                new GetData().execute(mode, String.valueOf(myLat), String.valueOf(myLong), String.valueOf(ChatActivity.this.page));
                                            }
                                        })
                                        .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                alertDialogFailed.cancel();
                                                finish();
                                            }
                                        });

                                // show it
                                alertDialogFailed = alertDialogBuilderFailed.create();
                                // The dialog is not cancelable, so the user must either retry or
                                // leave the screen.
                                alertDialogFailed.setCancelable(false);
                                alertDialogFailed.show();
                            }
                        });
                        MySnackBar.show(layoutKantorList,"Gagal terhubung ke server. Silahkan coba lagi");
                    }


                    // Clearing isLoading lets the scroll listener request the next page again. After
                    // onError it stays set until the retry dialog fetches again.
                    isLoading = false;
                }

                @Override
                public void onError(String s) {
                    dialogLoading.dismiss();

                    if (!String.valueOf(s).equals("null")) {
                        MySnackBar.show(layoutKantorList, String.valueOf(s));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilderFailed
                                    .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogFailed.dismiss();
                                            new GetData().execute(mode,String.valueOf(myLat),String.valueOf(myLong),String.valueOf(ChatActivity.this.page));
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogFailed.cancel();
                                            finish();
                                        }
                                    });

                            // show it
                            alertDialogFailed = alertDialogBuilderFailed.create();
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
     * Runs requestNew off the UI thread. The parameters must be passed in the order mode, lat,
     * lon, page, which maps to indexes 0 to 3.
     */
    private class GetData extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            if(isFirstLoad == true){
                txtLoading.setText("Menyiapkan data. Mohon tunggu.");
                dialogLoading.show();
            }else {
                layoutProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... param) {

            requestNew(param[0],param[1],param[2],param[3]);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Posts the unread count hasil with the user's KTP number and MagicID. Chats returned by a
     * successful response are stored through DatabaseHelper.receiveApiChat.
     */
    private class ProcessingChatText extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(Void... params) {

            return uploadFileNew();

        }

        private String uploadFileNew() {
            url_server = UserHttp.server_url;
            url_server += "/index.php/api/content_unread_chat";

            ArrayList<Param> paramArrayList = new ArrayList<>();
            try {
                paramArrayList.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                paramArrayList.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                paramArrayList.add(new Param("jumlah", String.valueOf(hasil)));
            } catch (Exception e) {

            }

            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object o) {
                    responseString = o.toString();
                }

                @Override
                public void onError(String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(layoutKantorList, s + "");
                        }
                    });
                }
            });
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();

            // Returns the field that onFinish fills. If onFinish has not run yet, this is the
            // previous value or null.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                // A null or malformed result makes this line or getSuccess throw. That shows the
                // #004 snackbar.
                final ChatInsertRequest chatInsertRequest = gson.fromJson(result, ChatInsertRequest.class);

                if (chatInsertRequest.getSuccess()) {

                    ArrayList<ChatInsertContent> arrayList = new ArrayList<>();
                    // The content is copied into a fresh list before it is handed to the database
                    // helper.
                    arrayList.addAll(chatInsertRequest.getContent());

                    DatabaseHelper databaseHelper = new DatabaseHelper(getBaseContext());


                    databaseHelper.receiveApiChat(arrayList);

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(layoutKantorList, chatInsertRequest.getMessage());
                        }
                    });

                }


            } catch (Exception e) {
                MySnackBar.show(layoutKantorList, "Gagal mengirim pesan ke server, silahkan coba lagi. (Error code: #004)");
            }


            super.onPostExecute(result);
        }
    }

}
