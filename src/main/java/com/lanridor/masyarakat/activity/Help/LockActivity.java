/*
 * Keeps a locked user on a lock screen until a help request has been sent and the account is
 * unlocked. onCreate routes away first: to login when no lock flag is set, or to
 * HelpKantorTerdekatActivity when the nearest-office lock or a stored office list applies;
 * otherwise it registers local receivers and starts MyLocationService. onResume and each
 * "panicbutton-event" broadcast geocode the UserData position and queue ProcessHelpNew while the
 * sent flag in UserPref is false, all on AsyncTask's serial executor. ProcessHelpNew posts
 * position, battery and cell data, then records the answer in UserPref and LockingPref, which
 * steer later onCreate and onResume calls. An "unlocked-success" broadcast closes the screen and
 * opens MainNavigationActivity.
 */
package com.lanridor.masyarakat.activity.Help;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.Registration.LoginNewActivity;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.help.HelpPagerAdapter;
import com.lanridor.masyarakat.entity.request.Help.HelpRequestEstimasi;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.service.OneSignal.MyOneSignalNotificationOpenedHandler;
import com.lanridor.masyarakat.utils.LockingPref;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.lanridor.masyarakat.utils.database.DatabaseHelper;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

public class LockActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    Context context;

    DatabaseHelper databaseHelper;

    HttpRequest httpRequest;
    /**
     * Written by the request's onFinish callback and returned by sendHttp; cleared to empty before
     * each request.
     */
    String responseString;


    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Static, so every instance and both tasks share it; GeocodeAsyncTask swaps in a new dialog,
     * and both tasks dismiss whichever one is in the field when they finish.
     */
    static ProgressDialog progressDialog;

    /**
     * The question shown after a failed help request; while it shows, no other is stacked on it.
     */
    AlertDialog alertDialogFailed;

    ProgressBar load;

    /**
     * latitude and longitude come from intent extras or panic events, but the request reads
     * UserData.latitude and UserData.longitude instead; of these three only accuracy is sent, as
     * "akurasi".
     */
    double latitude, longitude, accuracy=0;
    /**
     * Filled by getGSMCellLocation; when a read fails they keep their last values, 0 at first.
     */
    int mcc, mnc, cid, lac;
    CellLocation cellLocation;

    LatLng latLng;

    TextView txtEstimasi,txt_bantuan;

    /**
     * Stays null unless the telephony service reported a GSM cell; the send adds cid and lac only
     * when it is set.
     */
    GsmCellLocation gsmCellLocation;

    LinearLayout layoutProgressKirim;

    RelativeLayout rlUnlock;

    TextView txtProgressKeterangan;

    OkHttpClient okHttpClient = new OkHttpClient();
    String gotResponse = "";

    long lastSend = 0;

    boolean Sended = false;

    Handler handler;

    String mode;

    /**
     * Rebuilt from UserHttp.server_url on every send, so the base URL is read again for each
     * request.
     */
    String url_server = "";

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private boolean isGCMServiceStarted = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_lock);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        ImageButton imgqr = (ImageButton) toolbar.findViewById(R.id.btn_qr);
        txt_bantuan = (TextView) findViewById(R.id.txtBantuanBerhasilDikirim);

        txtToolbar.setText("TERKUNCI");

        imgqr.setVisibility(View.VISIBLE);

        // Neither lock flag is set, so the user goes to login. finish() does not end onCreate: the
        // setup below still runs on the closing activity.
        if (!LockingPref.getLock(getBaseContext()) && !LockingPref.getLockedKantorTerdekat(getBaseContext())){
            startActivity(new Intent(getApplicationContext(), LoginNewActivity.class));
            finish();
        }else if(LockingPref.getLock(getBaseContext()) && !String.valueOf(UserPref.getHelpJSONDaftarKantor(getBaseContext())).equals("null")
        || LockingPref.getLock(getBaseContext()) && LockingPref.getLockedKantorTerdekat(getBaseContext())){

            // Reached when locked and either an office list JSON is stored (String.valueOf gives
            // "null" when none is) or the nearest-office lock is set; the office screen takes
            // over.
            Intent intent = new Intent(LockActivity.this, HelpKantorTerdekatActivity.class);
            startActivity(intent);
            finish();
        }else {

            // Only this branch registers the three receivers that onDestroy unregisters.
            LocalBroadcastManager.getInstance(this).registerReceiver(UnlockedBroadcastReceiver, new IntentFilter("unlocked-success"));
            startService(new Intent(this, MyLocationService.class));
            LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(DapatLokasiBroadcastReceiver, new IntentFilter("dapatlokasi"));
            LocalBroadcastManager.getInstance(this).registerReceiver(MyBroadcastReceiver, new IntentFilter("panicbutton-event"));
            // The 0.01 defaults apply when the launching intent carries no position.
            latitude = getIntent().getDoubleExtra("lat", 0.01);
            longitude = getIntent().getDoubleExtra("lon", 0.01);
            accuracy = getIntent().getDoubleExtra("accuracy", 0.01);
            latLng = new LatLng(latitude, longitude);
        }

        context = this;

        databaseHelper = new DatabaseHelper(getBaseContext());

        // createDataBase runs only when checkDataBase reports the database missing; an IOException
        // from it is swallowed and setup carries on.
        if (!databaseHelper.checkDataBase()) {

            try {
                databaseHelper.createDataBase();
            } catch (IOException e) {
            }
        }

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);

        tabLayout.setupWithViewPager(viewPager);

        // Two tabs, so HelpPagerAdapter below receives a count of 2.
        tabLayout.addTab(tabLayout.newTab().setText("KETERANGAN"));
        tabLayout.addTab(tabLayout.newTab().setText("MANUAL UNLOCK"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final HelpPagerAdapter adapter = new HelpPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        // The pager takes 40% of the screen height, e.g. 1920 px gives (int)(1920 * 0.4) = 768 px.
        viewPager.getLayoutParams().height = (int) (height * 0.4);

        // Created here so ProcessHelpNew has a dialog to dismiss even when no GeocodeAsyncTask has
        // replaced it yet.
        progressDialog = new ProgressDialog(this);
        rlUnlock = (RelativeLayout) findViewById(R.id.rlUnlock);
        txtEstimasi = (TextView) findViewById(R.id.txtEstimasi);
        txtProgressKeterangan = (TextView) findViewById(R.id.txtProgressKeterangan);
        layoutProgressKirim = (LinearLayout) findViewById(R.id.layoutProgressMengirim);

        // Read once here; the mcc, mnc, cid and lac it stores go into every later send until a
        // retry after a failure reads them again.
        getGSMCellLocation();

        handler = new Handler();

        // Runs on each creation, attaching the handler that reacts when the user opens a
        // notification.
        startGCMOneSignalService();

        imgqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LockActivity.this, QRScanLockActivity.class));
            }
        });

    }

    /**
     * Listens for "unlocked-success", which this class only registers in the third onCreate
     * branch; on receipt the lock screen is replaced by the main screen.
     */
    private BroadcastReceiver UnlockedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(LockActivity.this, MainNavigationActivity.class));
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(UnlockedBroadcastReceiver);
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(DapatLokasiBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MyBroadcastReceiver);
    }

    void registerGCMReceiver(){
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));

    }

    void startGCMOneSignalService(){
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyOneSignalNotificationOpenedHandler(this, getApplicationContext()))
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The nearest-office lock wins over every other state: the office screen takes over.
        if (LockingPref.getLockedKantorTerdekat(getBaseContext())){

            Intent intent = new Intent(LockActivity.this, HelpKantorTerdekatActivity.class);
            startActivity(intent);
            finish();
        }else if (!LockingPref.getLockedKantorTerdekat(getBaseContext()) && LockingPref.getLock(getBaseContext())) {
            if (!UserPref.getHelpTerkirimStatus(getBaseContext())){
                layoutProgressKirim.setVisibility(View.VISIBLE);
                Log.e("status terkirim", "status terkirim "+String.valueOf(UserPref.getHelpTerkirimStatus(getBaseContext())));
                // Geocoded off the UI thread, on the same serial executor as the send below, so
                // the address is in place before the help request reads it.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        getGeoLocation();
                    }
                });
                // String.valueOf of a null UserData.latitude is "null", so without a fix no
                // request is queued here.
                if (!String.valueOf(UserData.latitude).equals("null")){
                    new ProcessHelpNew().execute(UserPref.getNoKtp(getBaseContext()));
                }

            }else{

                if (LockingPref.getLockedKantorTerdekat(getBaseContext())) {
                    Intent intent = new Intent(LockActivity.this, HelpKantorTerdekatActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    // Already sent: show the estimate ProcessHelpNew saved; the stored text "null"
                    // means none was saved.
                    txt_bantuan.setVisibility(View.VISIBLE);
                    layoutProgressKirim.setVisibility(View.GONE);
                    if (!UserPref.getEstimated(getBaseContext()).equals("null")){
                        txtEstimasi.setText(UserPref.getEstimated(getBaseContext()));
                    }
                }
            }
        }
    }


    /**
     * registerReceiver with a null receiver returns the last sticky battery broadcast, turned into
     * a percentage, e.g. level 45 of scale 100 gives 45.0.
     */
    public float getBatteryLevel() {

        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Fall back to 50% when the level is unavailable.
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        return ((float) level / (float) scale) * 100.0f;
    }


    /**
     * Shows a long snackbar on the given view with a red background and centred white text.
     */
    void showSnackBar(View v, String errorMessage){
        Snackbar snackbar = Snackbar.make(v, errorMessage, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(Color.parseColor("#ee4b5e"));
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER);
        snackbar.show();
    }

    private BroadcastReceiver DapatLokasiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Handles "panicbutton-event" broadcasts: stores the reported fix and mode, refreshes the
     * address and sends help if it is still unsent.
     */
    private BroadcastReceiver MyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            latitude = intent.getDoubleExtra("latitude", 0.01);
            longitude = intent.getDoubleExtra("longitude", 0.01);
            // A missing accuracy defaults to 2000, unlike the 0.01 used for the position extras.
            accuracy = intent.getDoubleExtra("accuracy", 2000);
            mode = intent.getStringExtra("mode");
            // Off the UI thread, ahead of the send below on the same serial executor.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    getGeoLocation();
                }
            });
            // Queued after the geocode runnable; its onPostExecute runs on the main thread, so its
            // ", " joined address may land after the send queued below has read UserData.address.
            new GeocodeAsyncTask().execute();
            if (LockingPref.getLockedKantorTerdekat(getBaseContext())){
                Intent intent1 = new Intent(LockActivity.this, HelpKantorTerdekatActivity.class);
                startActivity(intent1);
                finish();
            }else {
                // Each event while help is unsent and UserData has a fix queues another send; the
                // serial executor runs them one after another.
                if (!UserPref.getHelpTerkirimStatus(getBaseContext()) && !String.valueOf(UserData.latitude).equals("null")){
                    Log.e("ProcessHelp","From broadcast receiver");
                    new ProcessHelpNew().execute(UserPref.getNoKtp(getBaseContext()));
                }
            }
        }
    };

    /**
     * Reads the network operator code and, on a GSM phone, the cell id and area code; any
     * exception leaves the fields as they were.
     */
    void getGSMCellLocation() {

        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = telephonyManager.getNetworkOperator();

            // The operator string holds the MCC in its first three digits and the MNC after, e.g.
            // "12345" gives mcc 123 and mnc 45; an empty or short string throws and lands in the
            // catch.
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));

            cellLocation = telephonyManager.getCellLocation();

            Log.e("cell location", String.valueOf(cellLocation));
            Log.e("operator", String.valueOf(networkOperator));
            Log.e("mcc", String.valueOf(mcc));
            Log.e("mnc", String.valueOf(mnc));

            Log.e("get phone type", String.valueOf(telephonyManager.getPhoneType()));

            // On a non-GSM phone this cast throws ClassCastException, caught below, so cid and lac
            // keep their old values.
            gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
            Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));

            // Same "null" text check as elsewhere: a null location skips cid and lac.
            if (!String.valueOf(gsmCellLocation).equals("null")) {
                cid = gsmCellLocation.getCid();
                lac = gsmCellLocation.getLac();
                Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));
                Log.e("cid", String.valueOf(gsmCellLocation.getCid()));
                Log.e("lac", String.valueOf(gsmCellLocation.getLac()));
                Log.e("psc", String.valueOf(gsmCellLocation.getPsc()));
            }

        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * The three tab callbacks are empty, and this class never adds itself as a listener on
     * tabLayout.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Geocodes on the calling thread (a background one: it may wait on the network) and does
     * nothing without a fix. It writes
     * UserData.address joined with "," while GeocodeAsyncTask joins with ", ", so the format
     * depends on which ran last.
     */
    public void getGeoLocation(){

        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(this, Locale.getDefault());

        if (UserData.latitude != null) {


            try {
                // Asks for at most one result, so only that address is used.
                addresses = geocoder.getFromLocation(UserData.latitude, UserData.longitude, 1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                Log.e("Address #001 : ", "Address #001 : " + ioException.getMessage());
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                Log.e("Address #002 : ", "Address #002 : " + ". Latitude = " + UserData.latitude +
                        ", Longitude = " + UserData.longitude, illegalArgumentException);

            }

            // Handle case where no address was found.
            if (addresses == null || addresses.size() == 0) {

                Log.e("Address #003 : ", "Address Not Found");

            } else {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                // Fetch the address lines and join them.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }

                UserData.address = TextUtils.join(",", addressFragments);
                Log.e("Address Success : ", "Address Found : " + UserData.address);

            }
        }
    }

    /**
     * Reverse-geocodes UserData's position in the background and stores the address on the main
     * thread when done.
     */
    class GeocodeAsyncTask extends AsyncTask<Void, Void, Address> {

        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            // Replaces the shared static dialog without showing it; the dismiss in onPostExecute
            // then acts on this instance.
            progressDialog = new ProgressDialog(LockActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim data. Mohon tunggu.");
        }

        @Override
        protected Address doInBackground(Void... none) {
            Geocoder geocoder = new Geocoder(LockActivity.this, Locale.getDefault());
            List<Address> addresses = null;
            Address address = null;

            // Copied once into locals, so the lookup and its error log use the same values even if
            // UserData changes meanwhile.
            double latitude = UserData.latitude;
            double longitude = UserData.longitude;

            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                errorMessage = "Service Not Available";
                Log.e("Error", errorMessage, ioException);
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                errorMessage = "Invalid Latitude or Longitude Used";
                Log.e("Error", errorMessage + ". " +
                        "Latitude = " + latitude + ", Longitude = " +
                        longitude, illegalArgumentException);
            }

            // An empty or failed lookup returns null, which onPostExecute treats as nothing to
            // store.
            if (addresses != null && addresses.size() > 0)
                address = addresses.get(0);

            return address;
        }

        @Override
        protected void onPostExecute(Address address) {

            progressDialog.dismiss();
            if (address == null) {
                return;
            }
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Fetch the address lines and join them.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }

            UserData.address = TextUtils.join(", ", addressFragments);

        }
    }

    /**
     * Sends one help request and applies the server's answer to the lock preferences and the
     * screen; the KTP number passed in is read again from UserPref for the request.
     */
    private class ProcessHelpNew extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return sendHttp(params[0]);

        }

        private String sendHttp(String noKtp) {

            url_server = UserHttp.server_url;

            url_server = url_server + "/index.php/api/Help";

            ArrayList<Param> parameters = new ArrayList<>();

            // An exception while collecting values is swallowed, and the request goes out with
            // whatever parameters were added before it.
            try {


                parameters.add(new Param("user_no_ktp",String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                parameters.add(new Param("hina",String.valueOf(UserPref.getMagicID(getBaseContext()))));
                parameters.add(new Param("lat",String.valueOf(UserData.latitude)));
                parameters.add(new Param("long",String.valueOf(UserData.longitude)));
                parameters.add(new Param("akurasi",String.valueOf(accuracy)));
                parameters.add(new Param("battery",String.valueOf(getBatteryLevel())));
                parameters.add(new Param("nohp2",String.valueOf(UserPref.getNoHp(getBaseContext()))));
                // String.valueOf turns a missing address into the text "null".
                parameters.add(new Param("kota",String.valueOf(UserData.address)));
                if (!String.valueOf(mnc).equals("null")){
                    parameters.add(new Param("mnc",mnc));
                    parameters.add(new Param("mcc",mcc));

                }
                if (!String.valueOf(gsmCellLocation).equals("null")){
                    parameters.add(new Param("cid",cid));
                    parameters.add(new Param("lac",lac));
                }
            } catch (Exception e) {

            }


            // Cleared so a request whose onFinish never runs yields empty text, which
            // onPostExecute turns into the error snackbar.
            responseString = "";


            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object result) {
                    responseString = result.toString();

                }

                // An error asks the user before another attempt. The next fix or resume also
                // sends again while the help is unsent.
                @Override
                public void onError(String message) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (alertDialogFailed != null && alertDialogFailed.isShowing()) {
                                return;
                            }
                            alertDialogFailed = new AlertDialog.Builder(LockActivity.this)
                                    .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retry with a fresh cell location, unless a later
                                            // send has got through meanwhile.
                                            if (!UserPref.getHelpTerkirimStatus(getBaseContext())) {
                                                getGSMCellLocation();
                                                new ProcessHelpNew().execute(UserPref.getNoKtp(getBaseContext()));
                                            }
                                        }
                                    })
                                    .setNegativeButton("Tidak", null)
                                    .create();
                            // Not cancelable, so the user must pick Ya or Tidak; Tidak only closes
                            // the dialog.
                            alertDialogFailed.setCancelable(false);
                            alertDialogFailed.show();
                        }
                    });

                }
            });
            httpRequest.addParameterListParam(parameters);
            httpRequest.execute();

            // Holds what onFinish had written by the time execute() returned, or stays empty.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses whichever dialog the static field holds at this point.
            progressDialog.dismiss();
            Gson gson = new Gson();
            try {

                // A null or empty result makes helpRequest null. The exception that follows ends
                // in the catch below, so neither the preferences nor the screen change.
                final HelpRequestEstimasi helpRequest = gson.fromJson(result, HelpRequestEstimasi.class);

                txt_bantuan.setVisibility(View.VISIBLE);

                txtProgressKeterangan.setText("Mengirim Bantuan...");

                // A true response marks help as sent and locks the account; the luarkota flag then
                // decides between staying here and moving to the office screen.
                if (helpRequest.getResponse()) {
                    final String estimasi = String.valueOf(helpRequest.getEstimasi());

                    // Setting the sent flag stops onResume and panic events from sending again.
                    UserPref.setHelpTerkirimStatus(getBaseContext(), true);
                    UserPref.setLocked(getBaseContext(), true);
                    LockingPref.setLock(getBaseContext(), true);
                    LockingPref.setLockedKantorTerdekat(getBaseContext(),false);

                    // With luarkota set, the nearest-office lock is raised and the current
                    // position saved; otherwise that lock is cleared.
                    if (!helpRequest.getLuarkota()){
                        UserPref.setLocked(getBaseContext(), true);
                        LockingPref.setLock(getBaseContext(), true);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(),false);
                    }else if (helpRequest.getLuarkota()){
                        UserPref.setLocked(getBaseContext(), true);
                        LockingPref.setLock(getBaseContext(), true);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(),true);
                        if (UserData.latitude !=null) {
                            UserPref.setLatitude(getBaseContext(), String.valueOf(UserData.latitude));
                            UserPref.setLongitude(getBaseContext(), String.valueOf(UserData.longitude));
                        }
                    }

                    // In town: keep the estimate for later onResume calls and show it now.
                    if (!helpRequest.getLuarkota()) {
                        if (!estimasi.equals("null")){
                            UserPref.setEstimated(getBaseContext(), estimasi);

                        }
                        UserPref.setLocked(getBaseContext(), true);
                        LockingPref.setLock(getBaseContext(), true);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(),false);
                        // onPostExecute already runs on the main thread, so this runnable executes
                        // at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutProgressKirim.setVisibility(View.GONE);
                                if (!estimasi.equals("null")){
                                    txtEstimasi.setText(estimasi);
                                }
                            }
                        });

                    }else if (helpRequest.getLuarkota()){
                        LockingPref.setLock(getBaseContext(), true);
                        UserPref.setLocked(getBaseContext(), true);
                        // The whole response is kept as the office list; while locked, its
                        // presence sends later onCreate calls straight to
                        // HelpKantorTerdekatActivity.
                        UserPref.setHelpJSONDaftarKantor(getBaseContext(), result);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(),true);
                        if (UserData.latitude != null) {
                            UserPref.setLatitude(getBaseContext(), String.valueOf(UserData.latitude));
                            UserPref.setLongitude(getBaseContext(), String.valueOf(UserData.longitude));
                        }

                        Intent intent = new Intent(LockActivity.this, HelpKantorTerdekatActivity.class);
                        startActivity(intent);
                        finish();

                    }


                } else {
                    // A false response leaves the sent flag false and shows the server's message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(rlUnlock, helpRequest.getMessage().toString());
                        }
                    });

                }
            } catch (Exception e) {
                // The sent flag stays false, so the next onResume or panic event sends again.
                MySnackBar.show(rlUnlock, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }
            super.onPostExecute(result);
        }

    }

}
