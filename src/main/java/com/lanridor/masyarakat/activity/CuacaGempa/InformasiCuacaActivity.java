/*
 * Shows a weather forecast for the user's position in two network steps: it posts the user's
 * coordinates to the app server to get the nearest city's ID and forecast address, then downloads
 * that XML forecast and parses it into an InfoCuacaContent model. getFromModel copies one area of
 * the model into the static fields of InfoCuacaValue, and setView renders those fields for the tab
 * held in the static selected field. Because of this, getFromModel must run before setView for the
 * screen to show the chosen area. Each network step runs from an AsyncTask with its own loading
 * dialog. Any failure ends in a non-cancelable dialog that either repeats the whole chain or
 * closes the screen.
 */
package com.lanridor.masyarakat.activity.CuacaGempa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.entity.adapter.CuacaKotaAdapter;
import com.lanridor.masyarakat.entity.content.InfoCuaca.Area;
import com.lanridor.masyarakat.entity.content.InfoCuaca.InfoCuacaContent;
import com.lanridor.masyarakat.entity.content.InfoCuaca.Timerange;
import com.lanridor.masyarakat.entity.request.JarakTerdekatCuacaRequest;
import com.lanridor.masyarakat.utils.InfoCuacaValue;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class InformasiCuacaActivity extends AppCompatActivity {

    Context mContext;

    /**
     * Holds whichever request was built last. The nearest-city request and the forecast request
     * both overwrite this same field.
     */
    HttpRequest httpRequest;
    ImageView imgCuaca0am, imgCuaca6am, imgCuaca12pm, imgCuaca6pm, imgIconWeather;
    /**
     * txtLoading and txtLoading2 are the message views inside the two loading dialogs. They are
     * only valid once those dialogs are built in onCreate.
     */
    TextView txtLokasi, txtCuaca, txtSuhu0am, txtSuhu6am, txtSuhu12pm, txtSuhu6pm, txtLoading, txtLoading2;
    LinearLayout layoutHariIni, layoutBesok, layoutLusa;
    CuacaKotaAdapter adapter;
    ListView listViewCuaca;
    /**
     * Backs the list adapter. The adapter gets this same list object, so addAll followed by
     * notifyDataSetChanged is enough to refresh the list.
     */
    List<Area> content = new ArrayList<>();
    /**
     * Null until the first forecast reply parses. getFromModel and the list click handler read it.
     */
    InfoCuacaContent model;
    /**
     * kota holds the ID returned by the nearest-city lookup. It appears in the second loading
     * message and is substring-matched against area descriptions.
     */
    String url_server = "", kota = "";
    boolean isLoading = false, isFirstLoad = true;
    /**
     * One builder serves the failure dialog. It is rewired and recreated when the nearest-city
     * reply fails to parse.
     */
    AlertDialog.Builder alertDialogBuilderFailed, alertDialogBuilderLoading, alertDialogBuilderLoading2;
    AlertDialog alertDialogFailed;
    Dialog dialogLoading, dialogLoading2;
    LatLng myLoc;
    /**
     * Coordinates sent to the server. They come from UserData or UserPref, or from a fixed pair
     * when reading those fails.
     */
    Double myLat, myLong;
    /**
     * Static, so the chosen tab is shared by every instance of this screen. setView reads it to
     * pick which day's InfoCuacaValue fields to show.
     */
    public static Mode selected;
    /**
     * Hour of day from 0 to 23, read once in onCreate. It is not refreshed while the screen stays
     * open, so day/night choices keep using the opening hour.
     */
    int hour;

    /**
     * One value per day tab: today, tomorrow and the day after. The tab click handlers set it and
     * setView branches on it.
     */
    private enum Mode {
        HARI_INI, BESOK, LUSA
    }

    Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // The layout must be set before any findViewById call below, or those lookups would return
        // null.
        setContentView(R.layout.activity_cuaca);
        // Get a handle to the Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Set custom toolbar item padding
        toolbar.setContentInsetStartWithNavigation(0);
        // Set the toolbar to act as the ActionBar for this Activity window
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar);
        // Set the text for the title inside the toolbar
        TextView txtTlbTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtTlbTitle.setText("Informasi Cuaca");
        // getSupportActionBar is non-null here only because setSupportActionBar was called with
        // the toolbar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtLokasi = (TextView) findViewById(R.id.txtCuacaLokasi);
        txtCuaca = (TextView) findViewById(R.id.txtCuacaHariIni);
        layoutHariIni = (LinearLayout) findViewById(R.id.layoutCuacaHariIni);
        layoutBesok = (LinearLayout) findViewById(R.id.layoutCuacaBesok);
        layoutLusa = (LinearLayout) findViewById(R.id.layoutCuacaLusa);
        listViewCuaca = (ListView) findViewById(R.id.listCuaca);

        txtSuhu0am = (TextView) findViewById(R.id.txtCuacaSuhu0am);
        txtSuhu6am = (TextView) findViewById(R.id.txtCuacaSuhu6am);
        txtSuhu12pm = (TextView) findViewById(R.id.txtCuacaSuhu12pm);
        txtSuhu6pm = (TextView) findViewById(R.id.txtCuacaSuhu6pm);

        imgCuaca0am = (ImageView) findViewById(R.id.imgCuaca0am);
        imgCuaca6am = (ImageView) findViewById(R.id.imgCuaca6am);
        imgCuaca12pm = (ImageView) findViewById(R.id.imgCuaca12pm);
        imgCuaca6pm = (ImageView) findViewById(R.id.imgCuaca6pm);

        imgIconWeather = (ImageView) findViewById(R.id.imgIconWeather);

        // Each tab handler highlights its own layout and resets the other two to the base color.
        // It then sets selected and redraws from the InfoCuacaValue fields already stored. No
        // network call is made, so switching tabs only changes which stored day is shown.
        layoutHariIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutHariIni.setBackgroundColor(Color.parseColor("#cf992c"));
                layoutBesok.setBackgroundColor(Color.parseColor("#2C3646"));
                layoutLusa.setBackgroundColor(Color.parseColor("#2C3646"));
                selected = Mode.HARI_INI;
                setView();
            }
        });
        layoutBesok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutBesok.setBackgroundColor(Color.parseColor("#cf992c"));
                layoutHariIni.setBackgroundColor(Color.parseColor("#2C3646"));
                layoutLusa.setBackgroundColor(Color.parseColor("#2C3646"));
                selected = Mode.BESOK;
                setView();
            }
        });
        layoutLusa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutLusa.setBackgroundColor(Color.parseColor("#cf992c"));
                layoutHariIni.setBackgroundColor(Color.parseColor("#2C3646"));
                layoutBesok.setBackgroundColor(Color.parseColor("#2C3646"));
                selected = Mode.LUSA;
                setView();
            }
        });

        // Today is the default tab on every start, overriding any value the static field kept from
        // an earlier instance.
        selected = Mode.HARI_INI;

        // The adapter is attached while content is still empty. Rows appear only after a forecast
        // reply parses and content is filled.
        adapter = new CuacaKotaAdapter(InformasiCuacaActivity.this, content);
        listViewCuaca.setAdapter(adapter);

        handler = new Handler();

        // This first version of the failure dialog retries the lookup, which then fetches the
        // weather again. A failed parse in requestKotaTerdekat rebuilds it the same way.
        alertDialogBuilderFailed = new AlertDialog.Builder(InformasiCuacaActivity.this);
        // set title
        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                // set dialog message
                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialogFailed.dismiss();
                        new GetDataKotaTerdekat().execute();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialogFailed.cancel();
                        finish();
                    }
                });
        // create alert dialog
        alertDialogFailed = alertDialogBuilderFailed.create();
        // With cancel turned off, back or an outside tap cannot close the dialog. The user must
        // choose Ya (retry) or Tidak (close the screen).
        alertDialogFailed.setCancelable(false);

        // Location comes from the first source that works: live UserData values, then the saved
        // UserPref strings. If anything in this block throws, the fixed coordinates in the catch
        // are used instead.
        try {
            // String.valueOf of a null object gives the text "null", so this branch runs when
            // UserData.latitude holds no value.
            if (String.valueOf(UserData.latitude).equals("null")) {
                Log.e(getLocalClassName() , "Error mengambil data GPS, ambil lokasi dari preference");
                // Double.parseDouble throws on a null or non-numeric saved value. That jumps to
                // the catch block, which sets the fixed coordinates.
                myLat = Double.parseDouble(UserPref.getLatitude(getBaseContext()));
                myLong = Double.parseDouble(UserPref.getLongitude(getBaseContext()));
                myLoc = new LatLng(Double.parseDouble(UserPref.getLatitude(getBaseContext())), Double.parseDouble(UserPref.getLongitude(getBaseContext())));
            } else {
                Log.e(getLocalClassName() , "Berhasil mengambil lokasi GPS, lat: " + UserData.latitude + " long: " + UserData.longitude);
                myLat = UserData.latitude;
                myLong = UserData.longitude;
                myLoc = new LatLng(UserData.latitude, UserData.longitude);
            }
        } catch (Exception e) {
            // The catch sets only myLat and myLong, which are the only values requestKotaTerdekat
            // sends.
            myLat = -6.2297264;
            myLong = 106.6894288;
        }

        // Example: opening the screen at 14:30 stores 14. getFromModel then uses forecast slot 2
        // for today's condition, and setView picks daytime icons for today's header.
        hour = Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY);
        Log.e("sekarang jam", "" +hour);

        alertDialogBuilderLoading = new AlertDialog.Builder(InformasiCuacaActivity.this);
        dialogLoading = alertDialogBuilderLoading.create();
        // Only the MyLoadingDialog instance is kept. Its layout supplies the txtLoadingMessage
        // view that the next line looks up.
        dialogLoading = new MyLoadingDialog(this,
                R.layout.dialog_loading);
        // Both loading dialogs and their text views must exist before the first
        // GetDataKotaTerdekat runs, because its onPreExecute writes to txtLoading at once.
        txtLoading = dialogLoading.findViewById(R.id.txtLoadingMessage);

        alertDialogBuilderLoading2 = new AlertDialog.Builder(InformasiCuacaActivity.this);
        dialogLoading2 = alertDialogBuilderLoading2.create();
        dialogLoading2 = new MyLoadingDialog(this,
                R.layout.dialog_loading);
        txtLoading2 = dialogLoading2.findViewById(R.id.txtLoadingMessage);

        // Starts the chain. The lookup's reply starts GetDataCuaca, so the forecast is never
        // requested directly from here.
        new GetDataKotaTerdekat().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen rather than navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
        }
        // Every item, including home, is still passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the location loading dialog on the main thread, then starts the nearest-city request
     * from the background. onPostExecute does nothing extra. Each retry creates a new instance,
     * because an AsyncTask instance can be executed only once.
     */
    private class GetDataKotaTerdekat extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so it is the place to change dialog text and
            // show it.
            txtLoading.setText("Mendeteksi lokasi anda. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Returns as soon as requestKotaTerdekat returns. Dismissing the dialog and showing
            // errors are left to the request's listener callbacks.
            requestKotaTerdekat();
            return null;
        }

        @Override
        protected void onPostExecute(Void finalResult) {
            super.onPostExecute(finalResult);
        }
    }

    /**
     * Posts lat and long as form parameters to the server's nearest-weather endpoint. On a reply
     * it parses the first entry and starts the forecast download from that entry's domain. On a
     * network error or parse failure it shows the retry dialog instead.
     */
    private void requestKotaTerdekat() {
        url_server = UserHttp.server_url;
        // The endpoint path is appended to the shared server base URL from UserHttp.
        url_server = url_server + "/index.php/api/jarak_terdekat_cuaca";

        ArrayList<Param> paramArrayList = new ArrayList<>();
        try{
            // String.valueOf turns each Double into its decimal text. For example, the fallback
            // latitude is sent as "-6.2297264".
            paramArrayList.add(new Param("lat", String.valueOf(myLat)));
            paramArrayList.add(new Param("long", String.valueOf(myLong)));
        } catch (Exception e) {

        }
        // UI work in these callbacks is posted through runOnUiThread, so it runs on the main
        // thread whichever thread the listener is called on.
        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object data) {
                isLoading = false;
                dialogLoading.dismiss();
                // The reply is treated as JSON text and mapped onto JarakTerdekatCuacaRequest by
                // Gson.
                String responseData = data.toString();

                Gson gson = new Gson();
                try {
                    JarakTerdekatCuacaRequest jarakTerdekatCuacaRequest = gson.fromJson(responseData, JarakTerdekatCuacaRequest.class);
                    // Only the first entry of the list is used. An empty list or a missing field
                    // throws here, which leads to the catch block and the retry dialog.
                    kota = jarakTerdekatCuacaRequest.getJarakTerdekatCuacaContent().get(0).getIdID();
                    // The forecast task is started from the main thread because AsyncTask
                    // execution must be started there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("url", String.valueOf(jarakTerdekatCuacaRequest.getJarakTerdekatCuacaContent().get(0).getDomain()));
                            // The entry's domain value is the full URL that GetDataCuaca
                            // downloads. It arrives in doInBackground as strings[0].
                            new GetDataCuaca().execute(jarakTerdekatCuacaRequest.getJarakTerdekatCuacaContent().get(0).getDomain());
                        }
                    });

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The shared builder is rewired so "Ya" repeats the nearest-city
                            // lookup. Because alertDialogFailed is
                            // replaced, later failures of either request also retry the lookup.
                            alertDialogBuilderFailed
                                    .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            alertDialogFailed.dismiss();
                                            new GetDataKotaTerdekat().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            alertDialogFailed.cancel();
                                            finish();
                                        }
                                    });
                            // create alert dialog
                            alertDialogFailed = alertDialogBuilderFailed.create();
                            alertDialogFailed.setCancelable(false);
                            alertDialogFailed.show();
                        }
                    });
                }
            }

            // On a network error the dialog is dismissed and the current failure dialog is shown.
            // Which retry action that dialog has depends on whether it was already rebuilt by an
            // earlier parse failure.
            @Override
            public void onError(String error) {
                dialogLoading.dismiss();
                isLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Not shown once the user has left the screen.
                        if (!isFinishing()) alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * Shows the second loading dialog with the city ID in its message, then downloads the forecast
     * from the background. The URL comes from the nearest-city reply.
     */
    private class GetDataCuaca extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // kota is set by the lookup reply before this task is created, so the message names
            // the city just found.
            txtLoading2.setText("Mengambil data cuaca di " + kota + ". Mohon tunggu.");
            dialogLoading2.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Exactly one argument is expected: the forecast URL. Calling execute with no
            // arguments would throw at strings[0].
            requestCuaca(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void finalResult) {
            super.onPostExecute(finalResult);
        }
    }

    /**
     * Downloads the forecast with GET and converts the XML to JSON so Gson can map it. It picks
     * the area or areas matching kota, fills the list with every area, and enables row taps that
     * show the tapped area.
     */
    private void requestCuaca(String url) {

        httpRequest = new HttpRequest<>(true, url, RequesMode.Get, new RequestListener() {
            @Override
            public void onFinish(Object data) {
                String result = data.toString();
                // XmlToJson turns the XML reply into a JSON object whose toString is fed to Gson
                // on the next steps.
                XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                try {
                    //XML to JSON
                    Gson myGson = new GsonBuilder()
                            .registerTypeAdapter(Timerange.class, new Timerange.TimerangeDeserilizer())
                            .create();
                    // Timerange entries go through the registered TimerangeDeserilizer, while all
                    // other types use Gson's default mapping. Any mismatch throws into the outer
                    // catch, which shows the failure dialog.
                    model = myGson.fromJson(xmlToJson.toString(), InfoCuacaContent.class);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every area whose description contains kota, or is contained in it,
                            // is applied in turn. The last match wins because each call overwrites
                            // the same static fields. An empty description or an empty kota
                            // matches everything. With no match, setView is not called here and
                            // the header keeps whatever InfoCuacaValue held before. An area with
                            // fewer timeranges or values than getFromModel reads, or without a
                            // description, shows the retry dialog, as a reply that does not parse.
                            try {
                                for (int i = 0; i < model.getData().getForecast().getArea().size(); i++) {
                                    if (kota.contains(model.getData().getForecast().getArea().get(i).getDescription()) || model.getData().getForecast().getArea().get(i).getDescription().contains(kota)) {
                                        getFromModel(i);
                                        setView();
                                    }
                                }
                            } catch (Exception e) {
                                alertDialogFailed.show();
                                return;
                            }

                            Log.e("lokasi", String.valueOf(InfoCuacaValue.lokasi));

                            // This is reached only when the matching loop did not throw. The list
                            // shows every area in the reply, not just the matched one.
                            content.addAll(model.getData().getForecast().getArea());
                            adapter.notifyDataSetChanged();

                            // Row taps are enabled only after a successful parse. Before that,
                            // tapping the list does nothing here.
                            listViewCuaca.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    try {
                                        // The row position is used directly as an area index in
                                        // the model. This works because content was filled from
                                        // that same area list in the same order.
                                        getFromModel(i);
                                        setView();
                                    } catch (Exception e) {
                                        alertDialogFailed.show();
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogFailed.show();
                        }
                    });
                }

                // The loading dialog is closed after both outcomes, since the try block above does
                // not return early.
                isLoading = false;
                dialogLoading2.dismiss();
            }

            @Override
            public void onError(String message) {
                // Mirrors the lookup's error path: close the loading dialog and, unless the screen
                // is closing, show the failure dialog.
                dialogLoading2.dismiss();
                isLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) alertDialogFailed.show();
                    }
                });
            }

        });
        httpRequest.execute();
    }

    /**
     * Copies one area's values into InfoCuacaValue static fields, using fixed positions in its
     * parameter and timerange arrays. Any missing index throws. Callers catch that and show the
     * failure dialog, and fields written before the throw keep their new values.
     */
    void getFromModel(int index) {

        // The stored hour picks one of today's four condition slots: below 6 uses slot 0, below 12
        // slot 1, below 18 slot 2, otherwise slot 3. Example: hour 5 uses slot 0, hour 12 uses
        // slot 2, hour 23 uses slot 3.
        if (hour < 6) {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[0].getMyValue().get(0).getContent());
        } else if (hour < 12) {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[1].getMyValue().get(0).getContent());
        } else if (hour < 18) {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[2].getMyValue().get(0).getContent());
        } else {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[3].getMyValue().get(0).getContent());
        }
        // Tomorrow and the day after use the first slot of their day, slots 4 and 8, whatever the
        // hour.
        InfoCuacaValue.kondisiCuacaBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[4].getMyValue().get(0).getContent());
        InfoCuacaValue.kondisiCuacaLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[8].getMyValue().get(0).getContent());
        // The min and max values come from parameters 4, 2, 3 and 1, which have one slot per day.
        // So indices 0, 1 and 2 are today, tomorrow and the day after, unlike the four-per-day
        // parameters.
        InfoCuacaValue.suhuMinHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[4].getTimerange()[0].getMyValue().get(0).getContent()); //Suhu Min Hari Ini
        InfoCuacaValue.suhuMaxHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[2].getTimerange()[0].getMyValue().get(0).getContent()); //Suhu Max Hari Ini
        InfoCuacaValue.suhuMinBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[4].getTimerange()[1].getMyValue().get(0).getContent()); //Suhu Min Besok
        InfoCuacaValue.suhuMaxBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[2].getTimerange()[1].getMyValue().get(0).getContent()); //Suhu Max Besok
        InfoCuacaValue.suhuMinLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[4].getTimerange()[2].getMyValue().get(0).getContent()); //Suhu Min Lusa
        InfoCuacaValue.suhuMaxLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[2].getTimerange()[2].getMyValue().get(0).getContent()); //Suhu Max Lusa
        // Parameters 8 and 7 read the second value, get(1), of slots 0, 4 and 8. An entry with
        // only one value throws.
        InfoCuacaValue.kecAnginHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[8].getTimerange()[0].getMyValue().get(1).getContent()); //Kec Angin Hari Ini
        InfoCuacaValue.kecAnginBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[8].getTimerange()[4].getMyValue().get(1).getContent()); //Kec Angin Besok
        InfoCuacaValue.kecAnginLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[8].getTimerange()[8].getMyValue().get(1).getContent()); //Kec Angin Lusa
        InfoCuacaValue.kelembapanMinHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[3].getTimerange()[0].getMyValue().get(0).getContent()); //Kelembapan Min Hari Ini
        InfoCuacaValue.kelembapanMaxHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[1].getTimerange()[0].getMyValue().get(0).getContent()); //Kelembapan Max Hari Ini
        InfoCuacaValue.kelembapanMinBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[3].getTimerange()[1].getMyValue().get(0).getContent()); //Kelembapan Min Besok
        InfoCuacaValue.kelembapanMaxBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[1].getTimerange()[1].getMyValue().get(0).getContent()); //Kelembapan Max Besok
        InfoCuacaValue.kelembapanMinLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[3].getTimerange()[2].getMyValue().get(0).getContent()); //Kelembapan Min Lusa
        InfoCuacaValue.kelembapanMaxLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[1].getTimerange()[2].getMyValue().get(0).getContent()); //Kelembapan Max Lusa
        InfoCuacaValue.arahAnginHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[7].getTimerange()[0].getMyValue().get(1).getContent()); //Arah Angin Hari Ini
        InfoCuacaValue.arahAnginBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[7].getTimerange()[4].getMyValue().get(1).getContent()); //Arah Angin Besok
        InfoCuacaValue.arahAnginLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[7].getTimerange()[8].getMyValue().get(1).getContent()); //Arah Angin Lusa
        // The area description becomes the location shown at the top of the screen by setView.
        InfoCuacaValue.lokasi = String.valueOf(model.getData().getForecast().getArea().get(index).getDescription());
        // Parameter 6 holds twelve slots: 0 to 3 are today, 4 to 7 tomorrow, and 8 to 11 the day
        // after, in the order 0am, 6am, 12pm, 6pm that setView shows them.
        InfoCuacaValue.cuaca0amHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[0].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6amHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[1].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca12pmHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[2].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6pmHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[3].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca0amBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[4].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6amBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[5].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca12pmBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[6].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6pmBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[7].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca0amLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[8].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6amLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[9].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca12pmLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[10].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6pmLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[11].getMyValue().get(0).getContent());
        // Parameter 5 uses the same twelve-slot layout as parameter 6. setView shows these values
        // with a °C suffix.
        InfoCuacaValue.suhu0amHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[0].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6amHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[1].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu12pmHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[2].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6pmHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[3].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu0amBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[4].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6amBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[5].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu12pmBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[6].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6pmBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[7].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu0amLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[8].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6amLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[9].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu12pmLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[10].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6pmLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[11].getMyValue().get(0).getContent());
    }

    /**
     * Renders the stored InfoCuacaValue fields for the selected tab and does not read the model
     * itself. Tapping a tab before any data arrives shows whatever those static fields already
     * hold.
     */
    void setView() {
        txtLokasi.setText(InfoCuacaValue.lokasi);

        // Each branch sets the header text, the header icon, four fixed-time icons and four
        // temperatures from that day's fields.
        if (selected.equals(Mode.HARI_INI)) {
            txtCuaca.setText(convertCuaca(InfoCuacaValue.kondisiCuacaHariIni));

            // Today's header uses day icons only for hours 7 to 17. Example: at hour 6 or 18 it
            // gets night icons, and at hour 12 it gets day icons.
            if (hour > 6 && hour < 18) imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaHariIni, "pagi"));
            else imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaHariIni, "malam"));

            // The four slots always use fixed variants: night for 0am and 6pm, day for 6am and
            // 12pm, regardless of the current hour.
            imgCuaca0am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca0amHariIni, "malam"));
            imgCuaca6am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6amHariIni, "pagi"));
            imgCuaca12pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca12pmHariIni, "pagi"));
            imgCuaca6pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6pmHariIni, "malam"));

            // The raw value is shown as is with °C appended. A null field would show as "null°C".
            txtSuhu0am.setText(InfoCuacaValue.suhu0amHariIni + "°C");
            txtSuhu6am.setText(InfoCuacaValue.suhu6amHariIni + "°C");
            txtSuhu12pm.setText(InfoCuacaValue.suhu12pmHariIni + "°C");
            txtSuhu6pm.setText(InfoCuacaValue.suhu6pmHariIni + "°C");
        } else if (selected.equals(Mode.BESOK)) {
            txtCuaca.setText(convertCuaca(InfoCuacaValue.kondisiCuacaBesok));

            // For tomorrow's header the day variant is chosen only when the opening hour is 1 to
            // 5. Example: at hour 0 or at hour 14 it shows the night variant.
            if (hour > 0 && hour < 6) imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaBesok, "pagi"));
            else imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaBesok, "malam"));

            imgCuaca0am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca0amBesok, "malam"));
            imgCuaca6am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6amBesok, "pagi"));
            imgCuaca12pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca12pmBesok, "pagi"));
            imgCuaca6pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6pmBesok, "malam"));

            txtSuhu0am.setText(InfoCuacaValue.suhu0amBesok + "°C");
            txtSuhu6am.setText(InfoCuacaValue.suhu6amBesok + "°C");
            txtSuhu12pm.setText(InfoCuacaValue.suhu12pmBesok + "°C");
            txtSuhu6pm.setText(InfoCuacaValue.suhu6pmBesok + "°C");
        } else if (selected.equals(Mode.LUSA)) {
            txtCuaca.setText(convertCuaca(InfoCuacaValue.kondisiCuacaLusa));

            // Same hour rule as the tomorrow tab: day variant only for hours 1 to 5.
            if (hour > 0 && hour < 6) imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaLusa, "pagi"));
            else imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaLusa, "malam"));

            imgCuaca0am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca0amLusa, "malam"));
            imgCuaca6am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6amLusa, "pagi"));
            imgCuaca12pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca12pmLusa, "pagi"));
            imgCuaca6pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6pmLusa, "malam"));

            txtSuhu0am.setText(InfoCuacaValue.suhu0amLusa + "°C");
            txtSuhu6am.setText(InfoCuacaValue.suhu6amLusa + "°C");
            txtSuhu12pm.setText(InfoCuacaValue.suhu12pmLusa + "°C");
            txtSuhu6pm.setText(InfoCuacaValue.suhu6pmLusa + "°C");
        }
    }

    /**
     * Maps a numeric condition code, compared as text, to an Indonesian label. Several codes share
     * a label: 95 and 97 both give Hujan Petir, and 101 and 102 both give Cerah Berawan.
     */
    String convertCuaca(String before) {
        String after = "";

        if (before.equals("5")) {
            after = "Udara Kabur";
        } else if (before.equals("10")) {
            after = "Asap";
        } else if (before.equals("45")) {
            after = "Kabut";
        } else if (before.equals("60")) {
            after = "Hujan Ringan";
        } else if (before.equals("61")) {
            after = "Hujan Sedang";
        } else if (before.equals("63")) {
            after = "Hujan Lebat";
        } else if (before.equals("80")) {
            after = "Hujan Lokal";
        } else if (before.equals("95") || before.equals("97")) {
            after = "Hujan Petir";
        } else if (before.equals("100")) {
            after = "Cerah";
        } else if (before.equals("101") || before.equals("102")) {
            after = "Cerah Berawan";
        } else if (before.equals("103")) {
            after = "Berawan";
        } else if (before.equals("104")) {
            after = "Berawan Tebal";
        }
        // Any code not listed, for example "3", returns an empty string, so the header text goes
        // blank rather than showing the raw code.
        return after;
    }

    /**
     * Picks the icon for the same condition codes convertCuaca knows. Codes 80, 100, 101 and 102
     * use time, where "pagi" gives the daytime drawable and any other value gives the night one.
     * All other codes ignore time.
     */
    Drawable getIconDrawable(String before, String time) {
        Drawable after = null;

        // Codes 5 and 45 share the same drawable.
        if (before.equals("5")) {
            after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_halimunkabut);
        } else if (before.equals("10")) {
            after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_asap);
        } else if (before.equals("45")) {
            after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_halimunkabut);
        } else if (before.equals("60")) {
            after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_hujanringan);
        } else if (before.equals("61")) {
            after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_hujansedang);
        } else if (before.equals("63")) {
            after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_hujanlebat);
        } else if (before.equals("80")) {

            if (time.equals("pagi")) {
                after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_hujanlokalsiang);
            }
            else {
                after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_hujanlokalmalam);
            }
        } else if (before.equals("95") || before.equals("97")) {
            after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_hujanpetir);
        } else if (before.equals("100")) {
            if (time.equals("pagi")) {
                after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_cerahsiang);
            }
            else {
                after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_cerahmalam);
            }
        } else if (before.equals("101") || before.equals("102")) {
            if (time.equals("pagi")) {
                after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_cerahberawansiang);
            }
            else {
                after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_cerahberawanmalam);
            }
        } else if (before.equals("103")) {
            after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_berawan);
        } else if (before.equals("104")) {
            after = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_weather_berawantebal);
        }
        // Unknown codes return null, and passing null to setImageDrawable leaves the ImageView
        // empty.
        return after;
    }
}
