/*
 * Runs the app's home screen. onCreateView inflates the menu, starts MyLocationService, fills a
 * slide carousel with four bundled images, and wires each menu tile to a connectivity check
 * followed by an activity or a picker dialog. Location arrives through a local broadcast:
 * MyBroadcastReceiver stores it in the latitude, longitude and accuracy fields and sets
 * gotLocation through enableButton. The help button checks registration, connectivity and a stored
 * latitude, then gathers cell data, the battery level and an optional second number before locking
 * the app in LockActivityNew. GetData calls getApkVersionNew, whose response can force an update
 * screen and fills the slider and brosur lists that GetData turns into slides and a brochure
 * popup.
 */
package com.lanridor.masyarakat.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.ApkUpdateActivity;
import com.lanridor.masyarakat.activity.ChatActivity;
import com.lanridor.masyarakat.activity.CuacaGempa.InformasiCuacaActivity;
import com.lanridor.masyarakat.activity.CuacaGempa.InformasiGempaActivity;
import com.lanridor.masyarakat.activity.Help.LockActivityNew;
import com.lanridor.masyarakat.activity.Kantor.KantorListActivity;
import com.lanridor.masyarakat.activity.LaporanActivity;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.MyWebviewActivity;
import com.lanridor.masyarakat.activity.News.NewsActivity;
import com.lanridor.masyarakat.activity.News.NewsDetailActivity;
import com.lanridor.masyarakat.activity.News.NewsDetailWebviewActivity;
import com.lanridor.masyarakat.activity.OrangHilang.OrangHilangActivity;
import com.lanridor.masyarakat.activity.Pengaduan.PengaduanActivity;
import com.lanridor.masyarakat.activity.Registration.RegistrationActivity;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.content.Help.HelpContent;
import com.lanridor.masyarakat.entity.content.News.NewsContent;
import com.lanridor.masyarakat.entity.content.Slider;
import com.lanridor.masyarakat.entity.content.Version;
import com.lanridor.masyarakat.entity.request.Help.HelpRequestEstimasi;
import com.lanridor.masyarakat.entity.request.News.NewsRequest;
import com.lanridor.masyarakat.entity.request.RequestApkUpdate;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.App;
import com.lanridor.masyarakat.utils.LockingPref;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.lanridor.masyarakat.utils.database.DatabaseHelper;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers itself as the click listener of every slide it builds, both the bundled ones and those
 * from addToSlider, so onSliderClick receives every slide tap.
 */
public class MainFragment extends Fragment implements BaseSliderView.OnSliderClickListener{

    AlertDialog alertDialog, alertDialogOpen, alertDialogUpdateApp;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog.Builder alertDialogBuilderBrosur,alertDialogBuilderGPS,alertDialogBuilderNomorKedua;
    AlertDialog.Builder alertDialogBuilderOrangDicari, alertDialogBuilderPilihKantor;
    Dialog dialogBrosur;
    AlertDialog alertDialogGPS;
    AlertDialog alertDialogComingSoon;
    AlertDialog.Builder alertDialogBuilderOpenUnregistered, alertDialogBuilderComingSoon,alertDialogUpdateAppBuilder;
    AlertDialog alertDialogOpenUnregistered;
    AlertDialog.Builder alertDialogBuilderPelayanan, alertDialogBuilderPelayananSurat,alertDialogBuilderPelayananPengembangan;
    AlertDialog alertDialogPelayananPengembangan;

    LinearLayout relativeLayoutMainActivity;

    private LinearLayout btnInfoDini, btnKantorTerdekat, btnPengaduan;
    private LinearLayout btnTempatWisata, btnOrangDicari;
    private LinearLayout btnEventPlace, btnCuacaGempa;
    private LinearLayout btnPelayanan, btnNomorPenting;
    Button btnHelp;

    CellLocation cellLocation;
    GsmCellLocation gsmCellLocation;
    Dialog dialogNomorKedua,dialogPilihKantor,dialogPilihPelayanan,dialogPilihPelayananSurat,dialogOrangDicari;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    Context context;
    int width;
    int height;
    String mode;

    /**
     * Created in onCreateView on the main thread, so the runnables that RequestNew and
     * RequestInfoDiniNew post through it run on the main thread.
     */
    Handler handler;

    MainNavigationActivity activity;


    /**
     * Each request method overwrites this with the base server address or a full endpoint before
     * use, so its value depends on which request ran last.
     */
    String url_server = "";
    /**
     * Written only by MyBroadcastReceiver. Until a broadcast arrives they stay 0 and gotLocation
     * stays false, so the office and tourism buttons read the coordinates stored in UserPref
     * instead.
     */
    double latitude = 0, longitude = 0;
    double accuracy = 0;
    /**
     * gotLocation turns true in enableButton after the first location broadcast and nothing here
     * resets it; isConnected holds the result of the most recent checkConnection call.
     */
    boolean gotLocation = false,isConnected = false;
    /**
     * nohp2 is the optional second phone number from the help dialog; it keeps its earlier value,
     * empty at first, when the battery is at or below 30 percent. gotResponse only records a
     * failed request.
     */
    String nohp2 = "", gotResponse = "";
    boolean gps_enabled = false;

    HttpRequest httpRequest;
    /**
     * Static, so all instances share one progress dialog; each onCreateView replaces it with one
     * bound to the current activity.
     */
    static ProgressDialog progressDialog;
    String responseString;

    /**
     * contentBeritaHati and content receive at most three items each, from RequestNew and
     * RequestInfoDiniNew. getApkVersionNew appends to slider and brosur, and GetData.onPostExecute
     * and addToSlider read them.
     */
    List<Slider> contentBeritaHati = new ArrayList<>();
    List<NewsContent> content = new ArrayList<>();
    List<Slider> slider = new ArrayList<>();
    List<NewsContent> brosur = new ArrayList<>();

    HelpContent helpContent;

    /**
     * Network codes and cell identifiers that getGSMCellLocation fills and ProcessHelp sends; they
     * stay 0 until a successful read.
     */
    int mcc;
    int mnc;
    int cid;
    int lac;

    /**
     * Filled once in onCreate; the width and height taken from it size the brochure popup.
     */
    DisplayMetrics dm = new DisplayMetrics();

    LocationManager locationManager;

    HashMap<String, String> url_maps;
    private SliderLayout mDemoSlider;
    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Must run while hosted by MainNavigationActivity, because the cast on the next lines throws
     * otherwise. Builds what does not depend on the view: the failure builder that the request
     * error handlers reuse, and the coming-soon dialog, which is created once and shown again by
     * the police-information button.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = (MainNavigationActivity) getActivity();
        alertDialogBuilderFailed = new AlertDialog.Builder(getActivity());

        // Stores the screen size in pixels; GetData later sizes the brochure popup from width and
        // height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        alertDialogBuilderComingSoon 	= new AlertDialog.Builder(getActivity());
        alertDialogUpdateAppBuilder		= new AlertDialog.Builder(getActivity());
        alertDialogBuilderComingSoon.setTitle("Coming Soon")
                .setMessage("Menu ini akan aktif pada update aplikasi versi selanjutnya.")
                .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogComingSoon.dismiss();
                    }
                });
        // Kept in a field so the Tutup handler above dismisses this same instance.
        alertDialogComingSoon = alertDialogBuilderComingSoon.create();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_main_sigantan, container, false);

        // Starts the location service on every view creation. checkGPS starts it again when GPS is
        // on; starting a service that is already running only delivers another start command.
        getActivity().startService(new Intent(getActivity(), MyLocationService.class));

        mDemoSlider = (SliderLayout)rootView.findViewById(R.id.slider);

        handler = new Handler();

        // String.valueOf turns a null stored latitude into the text "null". So this seeds a fixed
        // default pair only when no latitude has been saved. The office and tourism buttons read
        // these values until a location broadcast arrives.
        if(String.valueOf(UserPref.getLatitude(getActivity().getBaseContext())).equals("null")){
            UserPref.setLatitude(getActivity().getBaseContext(),"-6.195052");
            UserPref.setLongitude(getActivity().getBaseContext(),"106.797724");
        }

        try {
            // Applies the same null test to the shared UserData coordinates, which also get a
            // default postcode. getApkVersionNew sends these as lat, long and kode_pos, and
            // RequestInfoDiniNew sends lat and long.
            if (String.valueOf(UserData.latitude).equals("null")) {
                UserData.latitude = -6.195052;
                UserData.longitude = 106.797724;
                UserData.kodepos = "11470";
            }
        } catch (NullPointerException npe)
        {

        }

        // onCreateView already runs on the main thread, so this runnable executes at once. The
        // bundled slides carry only an "extra" entry and no "mode", which onSliderClick treats as
        // nothing to open. HashMap order is not fixed, so the on-screen order may differ from the
        // put order.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Integer> file_maps = new HashMap<String, Integer>();
                file_maps.put("Patroli Polisi",R.drawable.slider_1);
                file_maps.put("Penghargaan Polri",R.drawable.slider_2);
                file_maps.put("Simulasi Penyergapan",R.drawable.slider_3);
                file_maps.put("Apel Pagi Polda",R.drawable.slider_4);

                for(String name : file_maps.keySet()){
                    TextSliderView textSliderView = new TextSliderView(getActivity().getBaseContext());
                    textSliderView
                            .description(name)
                            .image(file_maps.get(name))
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(MainFragment.this);

                    //add your extra information
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle()
                            .putString("extra",name);

                    mDemoSlider.addSlider(textSliderView);
                }
                // Stack transition, centered indicator and description animation, advancing every
                // 4000 ms; addToSlider applies the same settings after it replaces the slides.
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
                mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                mDemoSlider.setDuration(4000);
            }
        });

        // Counts the stored chat rows and saves the number as text; getApkVersionNew sends it as
        // the "jumlah" parameter. For example, 7 rows store "7".
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());

        UserPref.setJumlahChat(getContext(),String.valueOf(databaseHelper.countAllData()));
        dialogNomorKedua	= new Dialog(getActivity());

        context = getActivity().getBaseContext();

        progressDialog = new ProgressDialog(getActivity());

        locationManager			= (LocationManager) getActivity().getBaseContext().getSystemService(Context.LOCATION_SERVICE);

        // Paired with the unregister in onDestroyView, so each view has one live receiver. The
        // receiver writes the coordinate fields and sets gotLocation.
        LocalBroadcastManager.getInstance(getActivity().getBaseContext()).registerReceiver(
                MyBroadcastReceiver, new IntentFilter("panicbutton-event"));

        relativeLayoutMainActivity = (LinearLayout)rootView.findViewById(R.id.relativeLayoutMainActivity);
        btnInfoDini = (LinearLayout)rootView.findViewById(R.id.button_infodini);
        btnKantorTerdekat = (LinearLayout)rootView.findViewById(R.id.button_kantor_terdekat);
        btnPengaduan = (LinearLayout)rootView.findViewById(R.id.button_pengaduan);
        btnTempatWisata = (LinearLayout)rootView.findViewById(R.id.button_tempatwisata);
        btnOrangDicari = (LinearLayout)rootView.findViewById(R.id.button_orangdicari);
        btnPelayanan = (LinearLayout)rootView.findViewById(R.id.button_pelayanan);
        btnNomorPenting = (LinearLayout)rootView.findViewById(R.id.button_nomorpenting);
        btnHelp = (Button)rootView.findViewById(R.id.button_help);
        btnEventPlace = (LinearLayout)rootView.findViewById(R.id.button_event);
        btnCuacaGempa = (LinearLayout)rootView.findViewById(R.id.button_gempa);

        // Starts the version check. Any results present by the time onPostExecute runs become
        // carousel slides and the brochure popup. None of the button wiring below depends on it.
        GetData getData = new GetData();
        getData.execute();

        // Copies the saved profile into UserData statics. SendUDP builds its message from KTP,
        // Nama, Alamat and NoHp, and the help flow logs gcmID.
        UserData.NoHp = UserPref.getNoHp(getActivity().getBaseContext());
        UserData.KTP = UserPref.getNoKtp(getActivity().getBaseContext());
        UserData.Nama = UserPref.getNama(getActivity().getBaseContext());
        UserData.gcmID = UserPref.getGcmId(getActivity().getBaseContext());
        UserData.gcmToken = UserPref.getGcmToken(getActivity().getBaseContext());
        UserData.Alamat = UserPref.getAlamat(getActivity().getBaseContext());

        // Shown when an unregistered user taps help. YA opens registration and finishes the host
        // activity, so Back does not return to this screen; Nanti only closes the dialog.
        alertDialogBuilderOpenUnregistered = new AlertDialog.Builder(getActivity());
        alertDialogBuilderOpenUnregistered.setTitle("Anda belum terdaftar")
                .setMessage("Anda dapat menggunakan fitur ini setelah mendaftarkan diri. Lanjutkan mendaftar?")
                .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogOpenUnregistered.dismiss();
                        startActivity(new Intent(getActivity(), RegistrationActivity.class));
                        getActivity().finish();
                    }
                }).setNegativeButton("Nanti", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialogOpenUnregistered.dismiss();
            }
        });
        alertDialogOpenUnregistered = alertDialogBuilderOpenUnregistered.create();

        // Shows the location-settings prompt when GPS is off; otherwise it starts the location
        // service again.
        checkGPS();

        // Each tile first calls checkConnection, which sets isConnected and shows a snackbar when
        // offline, then acts only when the field is true. The two news tiles both open
        // NewsActivity and differ only in the "mode" extra.
        btnInfoDini.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                checkConnection();
                if(isConnected) {
                    Intent intent = new Intent(getActivity(), NewsActivity.class);
                    intent.putExtra("mode", "Informasi Dini");
                    startActivity(intent);
                }
            }
        });

        btnEventPlace.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                checkConnection();
                if(isConnected) {
                    Intent intent = new Intent(getActivity(), NewsActivity.class);
                    intent.putExtra("mode", "Berita");
                    startActivity(intent);
                }
            }
        });

        // Builds a new translucent, title-less dialog on every tap and wires its three buttons to
        // the newly inflated views, so the listeners always belong to the dialog on screen. On
        // this tile only the letter submenu checks connectivity.
        btnPelayanan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialogBuilderPelayanan = new AlertDialog.Builder(getActivity());
                dialogPilihPelayanan = alertDialogBuilderPelayanan.create();
                dialogPilihPelayanan = new Dialog(getActivity(), android.R.style.Theme_Translucent);
                dialogPilihPelayanan.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogPilihPelayanan.setCancelable(true);
                dialogPilihPelayanan.setContentView(R.layout.dialog_pilih_pelayanan);
                dialogPilihPelayanan.setCanceledOnTouchOutside(true);
                dialogPilihPelayanan.show();

                Button btnDialogInformasiPolisi = (Button)dialogPilihPelayanan.findViewById(R.id.button_dialog_pelayanan_informasipolisi);
                Button btnDialogPengajuanSurat = (Button)dialogPilihPelayanan.findViewById(R.id.button_dialog_pelayanan_pengajuansurat);
                Button btnDialogLaporan = (Button)dialogPilihPelayanan.findViewById(R.id.button_dialog_pelayanan_laporan);

                // The letter submenu needs a connection, and the first picker closes before the
                // second dialog opens.
                btnDialogPengajuanSurat.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkConnection();
                        if (isConnected) {
                            dialogPilihPelayanan.dismiss();

                            alertDialogBuilderPelayananSurat = new AlertDialog.Builder(getActivity());
                            dialogPilihPelayananSurat = alertDialogBuilderPelayananSurat.create();
                            dialogPilihPelayananSurat = new Dialog(getActivity(), android.R.style.Theme_Translucent);
                            dialogPilihPelayananSurat.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogPilihPelayananSurat.setCancelable(true);
                            dialogPilihPelayananSurat.setContentView(R.layout.dialog_pilih_pelayanan_surat);
                            dialogPilihPelayananSurat.setCanceledOnTouchOutside(true);
                            dialogPilihPelayananSurat.show();

                            Button btnDialogSuratKehilangan = (Button) dialogPilihPelayananSurat.findViewById(R.id.button_dialog_pelayanan_pengajuansuratkehilangan);
                            Button btnDialogSKCK = (Button) dialogPilihPelayananSurat.findViewById(R.id.button_dialog_pelayanan_pengajuansuratskck);
                            Button btnDialogPengajuanSIM = (Button) dialogPilihPelayananSurat.findViewById(R.id.button_dialog_pelayanan_pengajuansuratsim);
                            Button btnDialogPerpanjanganSKCK = (Button) dialogPilihPelayananSurat.findViewById(R.id.button_dialog_pelayanan_pengajuansuratperpanjanganskck);

                            // The SIM option opens MyWebviewActivity with a fixed title and
                            // address and leaves the submenu open.
                            btnDialogPengajuanSIM.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), MyWebviewActivity.class);
                                    intent.putExtra("title", "Pengajuan SIM");
                                    intent.putExtra("url", "http://sim.korlantas.polri.go.id/");
                                    startActivity(intent);
                                }
                            });

                            // The loss-letter and both SKCK options follow one pattern: close the
                            // submenu, then ask whether to apply through chat. Ya puts a preset
                            // request text into UserData.chatAutoFill and opens ChatActivity.
                            // Tidak closes the prompt. Each tap stores a new prompt in
                            // alertDialogPelayananPengembangan, so the Tidak handler dismisses the
                            // prompt that is showing.
                            btnDialogSuratKehilangan.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogPilihPelayananSurat.dismiss();
                                    alertDialogBuilderPelayananPengembangan = new AlertDialog.Builder(getActivity());

                                    alertDialogBuilderPelayananPengembangan.setTitle("Sedang Dalam Perbaikan")
                                            .setMessage("Menu ini sedang dalam tahap perbaikan. Apakah anda ingin mengajukan melalui sistem chat?")
                                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogPilihPelayananSurat.dismiss();
                                                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                                                    UserData.chatAutoFill = "Saya ingin mengajukan surat kehilangan";
                                                    startActivity(intent);
                                                }
                                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogPelayananPengembangan.dismiss();
                                        }
                                    });

                                    alertDialogPelayananPengembangan = alertDialogBuilderPelayananPengembangan.create();
                                    alertDialogPelayananPengembangan.show();

                                }
                            });

                            btnDialogSKCK.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogPilihPelayananSurat.dismiss();
                                    alertDialogBuilderPelayananPengembangan = new AlertDialog.Builder(getActivity());

                                    alertDialogBuilderPelayananPengembangan.setTitle("Sedang Dalam Perbaikan")
                                            .setMessage("Menu ini sedang dalam tahap perbaikan. Apakah anda ingin mengajukan melalui sistem chat?")
                                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogPilihPelayananSurat.dismiss();
                                                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                                                    UserData.chatAutoFill = "Saya ingin mengajukan skck";
                                                    startActivity(intent);
                                                }
                                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogPelayananPengembangan.dismiss();
                                        }
                                    });

                                    alertDialogPelayananPengembangan = alertDialogBuilderPelayananPengembangan.create();
                                    alertDialogPelayananPengembangan.show();
                                }
                            });

                            btnDialogPerpanjanganSKCK.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogPilihPelayananSurat.dismiss();
                                    alertDialogBuilderPelayananPengembangan = new AlertDialog.Builder(getActivity());

                                    alertDialogBuilderPelayananPengembangan.setTitle("Sedang Dalam Perbaikan")
                                            .setMessage("Menu ini sedang dalam tahap perbaikan. Apakah anda ingin mengajukan melalui sistem chat?")
                                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogPilihPelayananSurat.dismiss();
                                                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                                                    UserData.chatAutoFill = "Saya ingin mengajukan perpanjangan skck";
                                                    startActivity(intent);
                                                }
                                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogPelayananPengembangan.dismiss();
                                        }
                                    });

                                    alertDialogPelayananPengembangan = alertDialogBuilderPelayananPengembangan.create();
                                    alertDialogPelayananPengembangan.show();
                                }
                            });
                        }
                    }
                });

                // Reuses the coming-soon dialog built once in onCreate.
                btnDialogInformasiPolisi.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogComingSoon.show();
                    }
                });

                // Opens the report screen without a connectivity check.
                btnDialogLaporan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), LaporanActivity.class));

                    }
                });

            }
        });

        // Uses the same rebuilt-dialog pattern. The weather and earthquake buttons each check
        // connectivity when tapped, not when the picker opens.
        btnCuacaGempa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilderPelayanan = new AlertDialog.Builder(getActivity());
                dialogPilihPelayanan = alertDialogBuilderPelayanan.create();
                dialogPilihPelayanan = new Dialog(getActivity(), android.R.style.Theme_Translucent);
                dialogPilihPelayanan.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogPilihPelayanan.setCancelable(true);
                dialogPilihPelayanan.setContentView(R.layout.dialog_pilih_infocuaca);
                dialogPilihPelayanan.setCanceledOnTouchOutside(true);
                dialogPilihPelayanan.show();


                Button btnDialogInfoCuaca = (Button)dialogPilihPelayanan.findViewById(R.id.button_dialog_infocuaca);
                Button btnDialogInfoGempa = (Button)dialogPilihPelayanan.findViewById(R.id.button_dialog_infogempa);


                btnDialogInfoCuaca.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        checkConnection();
                        if(isConnected) {
                            startActivity(new Intent(getActivity(), InformasiCuacaActivity.class));
                        }
                    }
                });
                btnDialogInfoGempa.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkConnection();
                        if(isConnected) {
                            startActivity(new Intent(getActivity(), InformasiGempaActivity.class));
                        }
                    }
                });


            }

        });

        // Checks connectivity before opening the picker. Both choices open OrangHilangActivity,
        // with mode "Kriminal" or "Orang Hilang".
        btnOrangDicari.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkConnection();
                if(isConnected) {
                    alertDialogBuilderOrangDicari = new AlertDialog.Builder(getActivity());
                    dialogOrangDicari = alertDialogBuilderOrangDicari.create();
                    dialogOrangDicari = new Dialog(getActivity(), android.R.style.Theme_Translucent);
                    dialogOrangDicari.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogOrangDicari.setCancelable(true);
                    dialogOrangDicari.setContentView(R.layout.dialog_pilih_orangdicari);
                    dialogOrangDicari.setCanceledOnTouchOutside(true);
                    dialogOrangDicari.show();

                    Button btnDialogOrangHilang = (Button) dialogOrangDicari.findViewById(R.id.button_dialog_oranghilang);
                    Button btnDialogDPO = (Button) dialogOrangDicari.findViewById(R.id.button_dialog_dpo);

                    btnDialogDPO.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), OrangHilangActivity.class);
                            i.putExtra("mode", "Kriminal");
                            startActivity(i);
                        }
                    });

                    btnDialogOrangHilang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), OrangHilangActivity.class);
                            i.putExtra("mode", "Orang Hilang");
                            startActivity(i);
                        }
                    });
                }

            }
        });

        // All four choices open KantorListActivity with the same coordinates and a different mode.
        btnKantorTerdekat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if(isConnected) {
                    alertDialogBuilderPilihKantor = new AlertDialog.Builder(getActivity());
                    dialogPilihKantor = alertDialogBuilderPilihKantor.create();
                    dialogPilihKantor = new Dialog(getActivity(), android.R.style.Theme_Translucent);
                    dialogPilihKantor.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogPilihKantor.setCancelable(true);
                    dialogPilihKantor.setContentView(R.layout.dialog_pilih_kantor);
                    dialogPilihKantor.setCanceledOnTouchOutside(true);
                    dialogPilihKantor.show();

                    Button btnDialogKantorTerdekat = (Button) dialogPilihKantor.findViewById(R.id.button_dialog_kantorpolisi);
                    Button btnDialogKantorPemerintahan = (Button) dialogPilihKantor.findViewById(R.id.button_dialog_kantorpemerintahan);
                    Button btnDialogLayananPublik = (Button) dialogPilihKantor.findViewById(R.id.button_dialog_layananpublik);
                    Button btnDialogRumahSakit = (Button) dialogPilihKantor.findViewById(R.id.button_dialog_rumahsakit);
                    // Coordinates are captured as strings when the picker opens, not when a choice
                    // is tapped. Before any location broadcast they come from UserPref, seeded in
                    // onCreateView; after one they come from the fields, so latitude -6.2 becomes
                    // "-6.2". The listeners read these locals, so a broadcast that arrives while
                    // the picker is open does not change them.
                    String myLat, myLong;

                    if (!gotLocation) {
                        myLat = UserPref.getLatitude(getActivity().getBaseContext());
                        myLong = UserPref.getLongitude(getActivity().getBaseContext());
                    } else {
                        myLat = String.valueOf(latitude);
                        myLong = String.valueOf(longitude);
                    }

                    btnDialogKantorTerdekat.setOnClickListener(new View.OnClickListener()

                    {

                        @Override
                        public void onClick(View v) {
                            dialogPilihKantor.dismiss();
                            Intent intent = new Intent(getActivity(), KantorListActivity.class);
                            intent.putExtra("mode", "Kantor Polisi");
                            intent.putExtra("lat", myLat);
                            intent.putExtra("lon", myLong);
                            startActivity(intent);
                        }
                    });

                    btnDialogKantorPemerintahan.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogPilihKantor.dismiss();
                            Intent intent = new Intent(getActivity(), KantorListActivity.class);
                            intent.putExtra("mode", "Kantor Pemerintahan");
                            intent.putExtra("lat", myLat);
                            intent.putExtra("lon", myLong);
                            startActivity(intent);
                        }
                    });

                    btnDialogLayananPublik.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogPilihKantor.dismiss();
                            Intent intent = new Intent(getActivity(), KantorListActivity.class);
                            intent.putExtra("mode", "Layanan Publik");
                            intent.putExtra("lat", myLat);
                            intent.putExtra("lon", myLong);
                            startActivity(intent);
                        }
                    });

                    btnDialogRumahSakit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogPilihKantor.dismiss();
                            Intent intent = new Intent(getActivity(), KantorListActivity.class);
                            intent.putExtra("mode", "Rumah Sakit");
                            intent.putExtra("lat", myLat);
                            intent.putExtra("lon", myLong);
                            startActivity(intent);
                        }
                    });
                }
            }
        });

        btnPengaduan.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                checkConnection();
                if(isConnected) {
                    Intent i = new Intent(getActivity(), PengaduanActivity.class);
                    startActivity(i);
                }
            }
        });

        // Chooses coordinates the same way as the office picker, at tap time, then goes straight
        // to the list in "Tempat Wisata" mode.
        btnTempatWisata.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                checkConnection();
                if(isConnected) {
                    String myLat, myLong;

                    if (!gotLocation) {
                        myLat = UserPref.getLatitude(getActivity().getBaseContext());
                        myLong = UserPref.getLongitude(getActivity().getBaseContext());
                    } else {
                        myLat = String.valueOf(latitude);
                        myLong = String.valueOf(longitude);
                    }

                    Intent intent = new Intent(getActivity(), KantorListActivity.class);
                    intent.putExtra("mode", "Tempat Wisata");
                    intent.putExtra("lat", myLat);
                    intent.putExtra("lon", myLong);
                    startActivity(intent);
                }
            }
        });

        // Opens ChatActivity only when online.
        btnNomorPenting.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                checkConnection();
                if(isConnected) {
                    startActivity(new Intent(getActivity(), ChatActivity.class));

                }
            }

        });

        // Order matters. checkGPS may raise the settings prompt. Unregistered users get the
        // registration prompt and stop there. Only a registered, connected user with a non-null
        // UserData.latitude sees the second-number dialog; anyone else gets a toast asking for
        // location permission.
        btnHelp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                checkGPS();
                if(!UserPref.getRegistered(getActivity().getBaseContext())) {
                    // Builder.show creates and shows a new dialog from the builder on each tap.
                    alertDialogBuilderOpenUnregistered.show();
                }else {
                    checkConnection();
                    if (isConnected && !String.valueOf(UserData.latitude).equals("null")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertDialogBuilderNomorKedua = new AlertDialog.Builder(getActivity());
                                dialogNomorKedua = alertDialogBuilderNomorKedua.create();
                                dialogNomorKedua = new Dialog(getActivity(), android.R.style.Theme_Translucent);
                                dialogNomorKedua.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogNomorKedua.setCancelable(true);
                                dialogNomorKedua.setContentView(R.layout.dialog_input_nomor_kedua);

                                TextView txtPeringatanBattery = (TextView) dialogNomorKedua.findViewById(R.id.txtDialogTitlePeringatanBattery);

                                final EditText editTextInputNomor = (EditText) dialogNomorKedua.findViewById(R.id.txtDialogInputNomorKedua);
                                Button btnKirimBantuan = (Button) dialogNomorKedua.findViewById(R.id.btnDialogKirim);
                                Button btnBantuanBatal = (Button) dialogNomorKedua.findViewById(R.id.btnDialogBatal);
                                // The low-battery warning stays visible at 30 percent or less; for
                                // example, 45.0 hides it and 30.0 keeps it.
                                if (getBatteryLevel() > 30) {
                                    txtPeringatanBattery.setVisibility(View.GONE);
                                }

                                // Refreshes mcc, mnc, cid and lac while the dialog opens; this
                                // send path itself passes only coordinates, accuracy and nohp2 to
                                // LockActivityNew.
                                getGSMCellLocation();
                                btnKirimBantuan.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogNomorKedua.dismiss();

                                        // Above 30 percent the typed number is used. At or below
                                        // it the field is ignored and nohp2 keeps its earlier
                                        // value, which starts as an empty string.
                                        if (getBatteryLevel() > 30) {
                                            nohp2 = editTextInputNomor.getText().toString();
                                        }

                                        Log.e("Nomor HP 2", String.valueOf(nohp2));
                                        Log.e("Akurasi", String.valueOf(accuracy));
                                        Log.e("GCMID", String.valueOf(UserData.gcmID));
                                        Log.e("Battrey", "" + getBatteryLevel());

                                        // Checks the latitude again because the send tap can come
                                        // well after the guard that opened the dialog.
                                        if (!String.valueOf(UserData.latitude).equals("null")) {

                                            // Marks the help as not yet sent and sets the lock
                                            // flag before LockActivityNew starts, so that screen
                                            // starts with both flags already set.
                                            UserPref.setHelpTerkirimStatus(getActivity().getBaseContext(), false);

                                            LockingPref.setLock(getActivity().getBaseContext(), true);
                                            Intent intent = new Intent(getActivity(), LockActivityNew.class);
                                            // These extras come from this fragment's latitude and
                                            // longitude fields, which only the panic broadcast
                                            // receiver writes. Until one arrives they come from
                                            // UserData, the value the guard above reads.
                                            intent.putExtra("lat", gotLocation ? latitude : UserData.latitude);
                                            intent.putExtra("lon", gotLocation ? longitude : UserData.longitude);
                                            intent.putExtra("accuracy", accuracy);
                                            intent.putExtra("nohp2", nohp2);
                                            startActivity(intent);

                                            // Finishes the host activity so this menu does not
                                            // stay behind the lock screen.
                                            getActivity().finish();
                                        }
                                    }


                                });
                                btnBantuanBatal.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogNomorKedua.cancel();
                                    }
                                });
                                dialogNomorKedua.show();
                            }
                        });
                    } else {
                        Toast.makeText(getActivity().getBaseContext(), "Gagal mendapatkan lokasi HP anda. Pastikan izin pengambilan lokasi di Setting untuk aplikasi " + getResources().getString(R.string.app_name) + " sudah diaktifkan.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Receives the local "panicbutton-event" broadcast. A missing latitude or longitude extra
     * becomes 0.01 and a missing accuracy becomes 0. enableButton then marks the location as
     * received and relabels the help button.
     */
    private BroadcastReceiver MyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            latitude = intent.getDoubleExtra("latitude", 0.01);
            longitude = intent.getDoubleExtra("longitude", 0.01);
            accuracy = intent.getDoubleExtra("accuracy", 0);

            enableButton();

            Log.e("Main Activity got Broadcast","lat: " +latitude+" lon: "+longitude);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so a destroyed view leaves no receiver writing
        // into this fragment.
        LocalBroadcastManager.getInstance(getActivity().getBaseContext()).unregisterReceiver(MyBroadcastReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * gotLocation is set first, so it stays true even if the button update or builder creation
     * below throws; any such exception is ignored.
     */
    void enableButton(){
        try {
            gotLocation = true;
            btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            btnHelp.setText("Bantuan!");
            alertDialogBuilderNomorKedua = new AlertDialog.Builder(getActivity());
        } catch (Exception e)
        {

        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Routes on the bundle's "mode" entry: "Berita" opens the webview detail and any other
        // value opens the native detail screen. The four local slides carry no "mode" and no item
        // to open. addToSlider only puts "id" and "mode", so title and content arrive as null.
        if (slider.getBundle().get("mode") == null) {
            return;
        }
        if (slider.getBundle().get("mode").equals("Berita")){
            Intent intent = new Intent(getActivity(), NewsDetailWebviewActivity.class);

            intent.putExtra("id", slider.getBundle().getString("id"));
            intent.putExtra("title", slider.getBundle().getString("title"));
            intent.putExtra("content", slider.getBundle().getString("content"));
            intent.putExtra("mode", slider.getBundle().getString("mode"));
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);

            intent.putExtra("id", slider.getBundle().getString("id"));
            intent.putExtra("title", slider.getBundle().getString("title"));
            intent.putExtra("content", slider.getBundle().getString("content"));
            intent.putExtra("mode", slider.getBundle().getString("mode"));
            startActivity(intent);
        }
    }


    /**
     * Shows the shared progress dialog, then passes the first three arguments to requestHttpHelp
     * as KTP number, latitude and longitude. Fewer than three arguments throw inside the try, and
     * the exception is printed.
     */
    private class SendData extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim bantuan. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                requestHttpHelp(param[0], param[1], param[2]);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Expects execute arguments in the order KTP number, latitude, longitude. doInBackground posts
     * the help request; onPostExecute either locks the app with the server's estimate or shows the
     * server's message.
     */
    private class ProcessHelp extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim bantuan. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return sendHttp(params[0], params[1],params[2]);
        }

        /**
         * Posts a multipart form to the help endpoint under UserHttp.server_url. Besides the three
         * arguments it sends the current accuracy, battery level, nohp2 and cell data. Returns the
         * body on status 200, an error text for any other status, and null when the call throws.
         */
        private String sendHttp(String noktp, String lat, String lon)
        {
            String responseString = null;
            url_server = UserHttp.server_url;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url_server + "/index.php/api/Help");
            try {
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("user_no_ktp", new StringBody(noktp));
                entity.addPart("hina", new StringBody(UserPref.getMagicID(getActivity().getBaseContext())));
                entity.addPart("lat", new StringBody(lat));
                entity.addPart("long", new StringBody(lon));
                entity.addPart("akurasi", new StringBody(String.valueOf(accuracy)));
                entity.addPart("battery", new StringBody(String.valueOf(getBatteryLevel())));
                entity.addPart("nohp2", new StringBody(nohp2));

                // mnc is an int, so String.valueOf never yields "null" and mcc and mnc are always
                // sent, as 0 if getGSMCellLocation has not set them.
                if(!String.valueOf(mnc).equals("null")) {
                    entity.addPart("mnc", new StringBody(String.valueOf(mnc)));
                    entity.addPart("mcc", new StringBody(String.valueOf(mcc)));
                }
                // gsmCellLocation is a reference, so cid and lac are sent only after
                // getGSMCellLocation has stored a GSM cell location.
                if(!String.valueOf(gsmCellLocation).equals("null")) {
                    entity.addPart("cid", new StringBody(String.valueOf(cid)));
                    entity.addPart("lac", new StringBody(String.valueOf(lac)));
                }

                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // For example, status 500 returns "Error occurred! Http Status Code: 500", which
                // onPostExecute then tries to parse as JSON.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    MySnackBar.show(relativeLayoutMainActivity, "Gagal terhubung ke server. (Error code: #004)");
                }

            } catch (ClientProtocolException e) {
                MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server. (Error code: #005)");
            } catch (IOException e) {
                MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server. (Error code: #006)");
            }catch (Exception ex)
            {
                MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server. (Error code: #007)");
            }

            return responseString;
        }

        /**
         * Runs on the main thread. For a null result Gson returns null, and calling getResponse on
         * it throws into the catch, which shows the #004 snackbar; a body that does not parse ends
         * in the same catch.
         */
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            Gson gson = new Gson();

            try
            {
                final HelpRequestEstimasi helpRequest = gson.fromJson(result, HelpRequestEstimasi.class);
                // On success it sets the lock and locked flags, saves the estimate string, passes
                // the fragment's coordinates and accuracy to LockActivityNew and finishes the host
                // activity.
                if(helpRequest.getResponse())
                {
                    LockingPref.setLock(getActivity().getBaseContext(),true);
                    Intent intent = new Intent(getActivity(), LockActivityNew.class);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lon", longitude);
                    intent.putExtra("accuracy",accuracy);
                    String estimasi = helpRequest.getEstimasi();
                    UserPref.setEstimated(getActivity().getBaseContext(),estimasi);
                    UserPref.setLocked(getActivity().getBaseContext(),true);
                    startActivity(intent);
                    getActivity().finish();

                }   else    {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(relativeLayoutMainActivity, helpRequest.getMessage().toString());
                        }
                    });
                }

            }   catch (Exception ex)    {
                MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Reads the sticky battery broadcast: registerReceiver with a null receiver returns the last
     * ACTION_BATTERY_CHANGED intent without registering anything. The percentage is level divided
     * by scale times 100; for example, level 45 and scale 100 give 45.0, and level 3 and scale 5
     * give 60.0.
     */
    public float getBatteryLevel() {
        Intent batteryIntent = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Unknown level or scale falls back to a mid value
        if(level == -1 || scale == -1) {
            return 50.0f;
        }

        return ((float)level / (float)scale) * 100.0f;
    }

    public void requestHttpHelp(String noktp, String lat, String lon) throws Exception
    {
    }

    /**
     * Reports through gps_enabled and either prompts for location settings or starts
     * MyLocationService. Any exception, for example one thrown while the fragment is detached, is
     * swallowed.
     */
    private void checkGPS() {
        try	{
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.e("gps enabled", String.valueOf(gps_enabled));

            if(!gps_enabled)
            {
                showSettingsAlert(getActivity().getBaseContext(),"Location");
            }
            else
            {
                getActivity().startService(new Intent(getActivity(), MyLocationService.class));
            }
        } catch (Exception e) {}
    }

    /**
     * Only "Location" selects the location-settings screen; any other value targets the phone
     * app's network-settings activity by class name. The dialog cannot be cancelled, so the user
     * must answer Ya or Tidak; Ya opens the chosen screen from the host activity.
     */
    public void showSettingsAlert(final Context context, String setting){
        alertDialogBuilderGPS = new AlertDialog.Builder(getActivity());
        Intent intent;

        if(setting.equals("Location")) {
            alertDialogBuilderGPS.setTitle(getResources().getString(R.string.dialog_gps_title));
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            alertDialogBuilderGPS.setMessage(getResources().getString(R.string.dialog_gps_message_aktifkan));
        } else {
            alertDialogBuilderGPS.setTitle("Network Disabled");
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName ("com.android.phone", "com.android.phone.NetworkSetting");
            alertDialogBuilderGPS.setMessage("Network data is not enabled. Please set it active on setting menu.");
        }

        alertDialogBuilderGPS.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                alertDialogGPS.dismiss();
                getActivity().startActivity(intent);
            }
        });

        alertDialogBuilderGPS.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialogGPS.dismiss();
            }
        });
        alertDialogBuilderGPS.setCancelable(false);

        alertDialogGPS = alertDialogBuilderGPS.create();
        alertDialogGPS.show();
    }

    /**
     * Callers read isConnected right after this call. A network that is still connecting counts as
     * connected. With no active network the method sets false and shows the snackbar on the main
     * layout.
     */
    private void checkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnectedBool = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if(isConnectedBool == false) {
            isConnected = false;
            MySnackBar.show(relativeLayoutMainActivity, "Koneksi data tidak aktif, atau jaringan internet handphone anda sedang bermasalah");
        }else {
            isConnected = true;
        }
    }

    /**
     * Posts the device, package name, UserData coordinates and postcode, and the stored chat count
     * to the update-check endpoint. If building one parameter throws, the ones added before it are
     * still sent.
     */
    public void getApkVersionNew() {
        url_server = UserHttp.server_url;
        final String url = url_server+"/index.php/api/CekApkUpdateMasyarakat";

        ArrayList<Param> paramArrayList = new ArrayList<>();

        try {
            paramArrayList.add(new Param("device", "android"));
            paramArrayList.add(new Param("package_name", String.valueOf(getActivity().getApplicationContext().getPackageName())));
            paramArrayList.add(new Param("lat", String.valueOf(UserData.latitude)));
            paramArrayList.add(new Param("long", String.valueOf(UserData.longitude)));
            paramArrayList.add(new Param("kode_pos", String.valueOf(UserData.kodepos)));
            paramArrayList.add(new Param("jumlah", String.valueOf(UserPref.getJumlahChat(getContext()))));
        } catch (Exception e) {
        }

        httpRequest = new HttpRequest<>(true, url, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {

                progressDialog.dismiss();

                final String responseData = object.toString();

                try
                {
                    Gson gson = new Gson();

                    final RequestApkUpdate cekApkUpdate = gson.fromJson(responseData, RequestApkUpdate.class);
                    // On success it compares the first version entry, as text, with the installed
                    // versionCode. Any difference, older or newer, opens ApkUpdateActivity with
                    // the server's URL and finishes the host activity. For example, "12" against
                    // 12 matches and nothing happens.
                    if(cekApkUpdate.getSuccess())
                    {
                        final Version apkUpdateContent = cekApkUpdate.getVersion().get(0);
                        UserPref.setJumlahChatDiterima(getContext(), cekApkUpdate.getChat().toString());
                        PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        int versionNumber = pinfo.versionCode;

                        if(!apkUpdateContent.getVersioncode().equals(String.valueOf(versionNumber)))
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent(getActivity(), ApkUpdateActivity.class);
                                    i.putExtra("url", "" + apkUpdateContent.getUrl());
                                    getActivity().startActivity(i);
                                    getActivity().finish();
                                }
                            });
                        }
                        // Appends to the lists without clearing them first. An empty version list
                        // throws at get(0) above, which skips these lines, and every exception
                        // here is ignored.
                        slider.addAll(cekApkUpdate.getSlider());
                        brosur.addAll(cekApkUpdate.getBrosur());
                    }
                } catch (Exception ex) {
                }


            }

            @Override
            public void onError(String message) {
                // Records the failure and hides the shared progress dialog; this path offers no
                // retry.
                gotResponse = "HTTP Request Failure";

                progressDialog.dismiss();
            }
        });

        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * Fetches the news endpoint as a JSON array and keeps its first three items in
     * contentBeritaHati, replacing the previous ones.
     */
    public void RequestNew() {
        url_server = UserHttp.server_url + "/API-Berita.php";
        this.httpRequest = new HttpRequest<>(true,url_server, RequesMode.Get, new RequestListener() {
            public void onFinish(Object object) {

                String responseData = object.toString();
                Gson gson = new Gson();

                try {
                    final JSONArray finalJsonArray = new JSONArray(responseData);

                    // Posted with zero delay on the main-thread handler, so the clear and the
                    // refill run there. Each missing index of a shorter array throws
                    // JSONException, which is printed for that item; an array of two items gives a
                    // list of two.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    contentBeritaHati.clear();

                                            for (int i = 0; i < 3; i++) {
                                                try {
                                                    contentBeritaHati.add(gson.fromJson(finalJsonArray.get(i).toString(),Slider.class));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                }
                            });
                        } catch (Exception e) {
                        }
                        }
                    }, 0);
                } catch (Exception e) {
                }
            }

            // Shows the shared failure dialog. Ya runs GetData again, which repeats the version
            // check, and Tidak closes the dialog. The builder is reused, so each error overwrites
            // its title, message and buttons.
            public void onError(String error) {

                gotResponse = "HTTP Request Failure";

                progressDialog.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.cancel();
                                        new GetData().execute();
                                    }
                                }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFailed.cancel();
                            }
                        });


                        alertDialogFailed = alertDialogBuilderFailed.create();
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });

            }
        });
        this.httpRequest.execute();
    }

    /**
     * Replaces every slide, including the bundled ones, with one slide per Slider item. An image
     * address containing "beritahati" gives mode "Berita", which onSliderClick opens in the web
     * view; any other address gives "Informasi Dini". An empty address uses the no-image drawable.
     * A null item or null address throws at the first check, and the outer catch skips that item.
     */
    public void addToSlider() {
        mDemoSlider.removeAllSliders();
        for (int n = 0; n < slider.size(); n++)
        {
            TextSliderView textSliderView = new TextSliderView(getActivity().getBaseContext());

            try {
                if (!slider.get(n).equals(null)) {
                    if (!slider.get(n).getImgOri().contains("beritahati")) {
                        try {
                            if (!slider.get(n).getImgOri().isEmpty()) {
                                textSliderView
                                        .description(slider.get(n).getJudul())
                                        .image(slider.get(n).getImgOri())
                                        .setScaleType(BaseSliderView.ScaleType.Fit)
                                        .setOnSliderClickListener(MainFragment.this);

                                //add your extra information
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle().putString("id", slider.get(n).getId());
                                // The mode field is only scratch space here; onSliderClick reads
                                // the copy stored in the bundle.
                                mode = "Informasi Dini";
                                textSliderView.getBundle().putString("mode", mode);

                                mDemoSlider.addSlider(textSliderView);
                            } else {
                                textSliderView
                                        .description(slider.get(n).getJudul())
                                            .image(R.drawable.ic_no_image)
                                            .setScaleType(BaseSliderView.ScaleType.Fit)
                                            .setOnSliderClickListener(MainFragment.this);


                                //add your extra information
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle().putString("id", slider.get(n).getId());
                                mode = "Informasi Dini";
                                textSliderView.getBundle().putString("mode", mode);

                                mDemoSlider.addSlider(textSliderView);
                            }
                        } catch (Exception e) {
                            textSliderView
                                    .description(slider.get(n).getJudul())
                                    .image(R.drawable.ic_no_image)
                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(MainFragment.this);

                            //add your extra information
                            textSliderView.bundle(new Bundle());
                            textSliderView.getBundle().putString("id", slider.get(n).getId());
                            mode = "Informasi Dini";
                            textSliderView.getBundle().putString("mode", mode);

                            mDemoSlider.addSlider(textSliderView);
                        }
                    } else {
                        try {
                            if (!slider.get(n).getImgOri().isEmpty()) {
                                textSliderView
                                        .description(slider.get(n).getJudul())
                                        .image(slider.get(n).getImgOri())
                                        .setScaleType(BaseSliderView.ScaleType.Fit)
                                        .setOnSliderClickListener(MainFragment.this);


                                //add your extra information
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle().putString("id", slider.get(n).getId());
                                mode = "Berita";
                                textSliderView.getBundle().putString("mode", mode);
                                mDemoSlider.addSlider(textSliderView);
                            } else {
                                textSliderView
                                        .description(slider.get(n).getJudul())
                                        .image(R.drawable.ic_no_image)
                                        .setScaleType(BaseSliderView.ScaleType.Fit)
                                        .setOnSliderClickListener(MainFragment.this);


                                //add your extra information
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle().putString("id", slider.get(n).getId());
                                mode = "Berita";
                                textSliderView.getBundle().putString("mode", mode);
                                mDemoSlider.addSlider(textSliderView);
                            }
                        } catch (NullPointerException e) {
                            textSliderView
                                    .description(slider.get(n).getJudul())
                                    .image(R.drawable.ic_no_image)
                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(MainFragment.this);


                            //add your extra information
                            textSliderView.bundle(new Bundle());
                            textSliderView.getBundle().putString("id", slider.get(n).getId());
                            mode = "Berita";
                            textSliderView.getBundle().putString("mode", mode);
                            mDemoSlider.addSlider(textSliderView);
                        }

                    }
                }
            } catch (NullPointerException e)
            {

            }
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
    }

    /**
     * Adds three entries to the shared App.paramArrayList without clearing it, so entries left
     * from earlier calls are sent as well. The response keeps up to three news items in content,
     * replacing the previous ones; a body that does not parse is logged as received.
     */
    public void RequestInfoDiniNew() {
        url_server = UserHttp.server_url;
        url_server = url_server+"/index.php/api/Info_dini";

        App.paramArrayList.add(new Param("alamat", String.valueOf(UserData.address)));
        App.paramArrayList.add(new Param("lat", String.valueOf(UserData.latitude)));
        App.paramArrayList.add(new Param("long", String.valueOf(UserData.longitude)));
        this.httpRequest = new HttpRequest<>(true,url_server, RequesMode.Post, new RequestListener() {
            public void onFinish(Object object) {

                String responseData = object.toString();
                Gson gson = new Gson();

                try {
                    final NewsRequest newsRequest = gson.fromJson(responseData, NewsRequest.class);

                    // Uses the same zero-delay hand-off as RequestNew. In a news list shorter than
                    // three, each missing index throws and that item is skipped.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    content.clear();

                                            for (int i = 0; i < 3; i++) {
                                                try {
                                                    content.add(newsRequest.getNewsContent().get(i));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                }
                            });
                        } catch (Exception e) {
                        }
                        }
                    }, 0);
                } catch (Exception e) {
                    Log.e("response data", responseData);
                }
            }

            // Uses the same retry dialog as the error path of RequestNew.
            public void onError(String error) {

                gotResponse = "HTTP Request Failure";

                progressDialog.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.cancel();
                                        new GetData().execute();
                                    }
                                }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFailed.cancel();
                            }
                        });


                        alertDialogFailed = alertDialogBuilderFailed.create();
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });

            }
        });
        this.httpRequest.addParameterListParam(App.paramArrayList);
        this.httpRequest.execute();
    }


    /**
     * Acts only when the network provider is enabled. With fine or coarse permission granted, the
     * last known network fix and its accuracy are copied into UserData and the location service is
     * started. A null fix leaves UserData unchanged.
     */
    private void getLocationFromNetwork(){
        LocationManager lManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        boolean netEnabled = lManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (netEnabled) {
            lManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, (LocationListener) this);
            if (ActivityCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location location = lManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    UserData.latitude = location.getLatitude();
                    UserData.longitude = location.getLongitude();
                    UserData.accuracy = (double) location.getAccuracy();
                    getActivity().startService(new Intent(getActivity(), MyLocationService.class));
                }
            }
        }
    }

    /**
     * The operator string holds the country code in its first three digits and the network code in
     * the rest; for example, "12345" gives mcc 123 and mnc 45. An empty string, a cell location
     * that fails the GSM cast, or any other exception is ignored, and fields not yet set keep
     * their earlier values, 0 at first.
     */
    @SuppressLint("MissingPermission")
    void getGSMCellLocation() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = telephonyManager.getNetworkOperator();

            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));
            cellLocation = telephonyManager.getCellLocation();

            Log.e("cell location", String.valueOf(cellLocation));
            Log.e("operator", String.valueOf(networkOperator));

            Log.e("mcc", String.valueOf(mcc));
            Log.e("mnc", String.valueOf(mnc));
            Log.e("get phone type", String.valueOf(telephonyManager.getPhoneType()));

            telephonyManager.getPhoneType();

            gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
            Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));

            // cid and lac change only when the GSM cell location is non-null.
            if (!String.valueOf(gsmCellLocation).equals("null")) {
                cid = gsmCellLocation.getCid();
                lac = gsmCellLocation.getLac();

                Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));

                Log.e("cid", String.valueOf(gsmCellLocation.getCid()));
                Log.e("lac", String.valueOf(gsmCellLocation.getLac()));
                Log.e("psc", String.valueOf(gsmCellLocation.getPsc()));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Joins the profile fields and the fragment's coordinates with slashes; for example, KTP "1",
     * name "A", address "B", phone "2" and both coordinates 0.0 give "1/A/B/2/0.0/0.0". Creating
     * the DatagramSocket may throw SocketException, which is printed.
     */
    class SendUDP extends AsyncTask<String,Void,Void>{
        private Exception exception;

        protected Void doInBackground(String... urls) {
            try {
                String strMessage = UserData.KTP+"/"+UserData.Nama+"/"+UserData.Alamat+"/"+UserData.NoHp+"/"+latitude+"/"+longitude;
                new DatagramSocket();
                strMessage.length();
                strMessage.getBytes();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * doInBackground runs getApkVersionNew off the main thread, and onPostExecute then reads
     * slider and brosur on the main thread. Only the onFinish callback of getApkVersionNew fills
     * those lists, so if it has not run yet both are empty and neither slides nor the popup
     * appear.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
                getApkVersionNew();

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(slider.size() != 0) {
                addToSlider();
            }

            // Only the first brochure is shown. Both the image and the Lihat button open its
            // detail screen in "Informasi Dini" mode with the current UserData.address.
            if(brosur.size() != 0) {
                alertDialogBuilderBrosur    = new AlertDialog.Builder(getActivity());
                dialogBrosur                = alertDialogBuilderBrosur.create();

                dialogBrosur                = new Dialog(getActivity(), android.R.style.Theme_Translucent);
                dialogBrosur.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogBrosur.setCancelable(true);
                dialogBrosur.setContentView(R.layout.dialog_popup_brosur);
                dialogBrosur.setCanceledOnTouchOutside(true);
                dialogBrosur.show();

                // The popup takes 80 percent of the screen width and 70 percent of its height,
                // truncated to whole pixels; for example, 1080 by 1921 pixels gives 864 by 1344.
                Window window = dialogBrosur.getWindow();
                window.setLayout((int)(width*0.8),(int)(height*0.7));

                TextView textBrosur = (TextView)dialogBrosur.findViewById(R.id.textbrousr);
                ImageView imgBrosur = (ImageView)dialogBrosur.findViewById(R.id.imgbrosur);
                Button btnBuka = (Button)dialogBrosur.findViewById(R.id.btnLihat);
                Button btnExit = (Button)dialogBrosur.findViewById(R.id.btnKeluar);

                // Picasso shows the no-image drawable while loading and on failure, and fit scales
                // the image to the ImageView's size.
                Picasso.with(getContext())
                        .load(brosur.get(0).getSmallPic())
                        .placeholder(R.drawable.ic_no_image)
                        .fit()
                        .error(R.drawable.ic_no_image)
                        .tag(getContext())
                        .into(imgBrosur);

                imgBrosur.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("id",""+brosur.get(0).getId());
                        intent.putExtra("alamat",""+UserData.address);
                        intent.putExtra("mode", "Informasi Dini");
                        startActivity(intent);
                    }
                });

                btnBuka.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("id",""+brosur.get(0).getId());
                        intent.putExtra("alamat",""+UserData.address);
                        intent.putExtra("mode", "Informasi Dini");
                        startActivity(intent);
                    }
                });

                btnExit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBrosur.dismiss();
                    }
                });

                textBrosur.setText(brosur.get(0).getJudul());
            }
        }
    }

}
