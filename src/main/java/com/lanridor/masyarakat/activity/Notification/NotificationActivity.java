/*
 * Shows the user's notifications, kept in a local database, in a list, and can also fetch reports
 * from the server. On first creation, an intent carrying a "message" extra is saved as a new
 * database row before all rows are read into notificationNewContents, the list displayed through
 * NotificationNewAdapter. The toolbar menu either closes the screen or deletes every stored row.
 * The GetData task's "requestAllData" command calls requestAllLaporanNew, which posts the user's
 * identifiers, fills notificationContents, the list behind NotificationAdapter, and on failure
 * offers to retry or close. The loading dialog and the isLoading flag are shared between GetData
 * and the request listener.
 */
package com.lanridor.masyarakat.activity.Notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.NotificationAdapter;
import com.lanridor.masyarakat.entity.adapter.NotificationNewAdapter;
import com.lanridor.masyarakat.entity.content.NotificationContent;
import com.lanridor.masyarakat.entity.content.NotificationNewContent;
import com.lanridor.masyarakat.entity.request.NotificationRequest;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.lanridor.masyarakat.utils.database.DatabaseHelper;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;

/**
 * Receives cancel and detail callbacks from NotificationAdapter rows through the two interfaces it
 * implements.
 */
public class NotificationActivity extends AppCompatActivity implements NotificationAdapter.InterfaceCancelItem, NotificationAdapter.InterfaceDetailItem {

    /**
     * Reports from the server, filled by requestAllLaporanNew and read by position in cancelItem.
     */
    List<NotificationContent> notificationContents;
    /**
     * Rows read from the local database; this is the list the ListView displays.
     */
    List<NotificationNewContent> notificationNewContents;
    NotificationAdapter notificationAdapter;
    NotificationNewAdapter notificationNewAdapter;
    ListView listView;
    TextView textNoData;

    DatabaseHelper databaseHelper;

    RelativeLayout linearLayoutNotificaton;

    HttpRequest httpRequest;
    String url_server = "";
    String gotResponse = "";

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private boolean allFilled = false;

    AlertDialog.Builder alertDialogBuilder, alertDialogBuilderLoading, alertDialogBuilderFailed;
    AlertDialog alertDialog, alertDialogFailed;
    ProgressDialog progressDialog;

    Handler handler;

    Dialog dialogLoading;
    TextView txtLoading;
    /**
     * Set true when GetData starts and set back to false only after a successful server response.
     */
    boolean isLoading;

    /**
     * Creating the lists here, before onCreate, lets the adapters built in onCreate hold these
     * same list objects, so later addAll or clear calls followed by notifyDataSetChanged reach
     * them.
     */
    public NotificationActivity() {
        notificationContents = new ArrayList<>();
        notificationNewContents = new ArrayList<>();
        url_server = "";
        gotResponse = "";
        isLoading = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        alertDialogBuilderLoading = new AlertDialog.Builder(this);

        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        // The message view is looked up inside the loading dialog's own layout, so GetData can
        // change its text before showing the dialog.
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        progressDialog = new ProgressDialog(this);

        handler = new Handler();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText("Notifikasi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        linearLayoutNotificaton = (RelativeLayout) findViewById(R.id.notificationLayout);
        listView = (ListView) findViewById(R.id.list_notification);

        databaseHelper = new DatabaseHelper(getBaseContext());

        // The list first shows the database-backed adapter; notificationAdapter below is built
        // over the server list and gets this activity as both its cancel and its detail listener.
        notificationNewAdapter = new NotificationNewAdapter(NotificationActivity.this, notificationNewContents);
        listView.setAdapter(notificationNewAdapter);
        notificationAdapter = new NotificationAdapter(NotificationActivity.this, notificationContents, this, this);

        textNoData = (TextView) findViewById(R.id.textNotifNoData);

        // A report sent from PilihPolresActivity comes with its inbox row.
        if (savedInstanceState == null && getIntent().getStringExtra("message") != null) {
            // Requiring a null savedInstanceState keeps a recreated activity, such as after
            // rotation, from inserting the same row again, since getIntent still returns the
            // original extras.
            insertNotifDb();
        }

        // Runs after the insert so a newly saved row is part of what the list shows.
        loadFromDatabase();
    }

    private void insertNotifDb(){
        // Every row inserted here uses the id "0"; only message is checked before this method is
        // called, so title may be null.
        String id = "0";
        String title = getIntent().getStringExtra("title");
        String message = getIntent().getStringExtra("message");

        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Local time on a 24-hour clock, so a time in the afternoon is stored as 14:05:09 rather
        // than 02:05:09.
        String createAt = df.format(c.getTime());

        NotificationNewContent notificationNewContent = new NotificationNewContent(id, title, message, createAt);

        databaseHelper.insertNotif(notificationNewContent);
    }

    private void loadFromDatabase(){
        try{
            // Rows are appended to whatever the list already holds; onCreate calls this once, on
            // an empty list. A fresh adapter is then set on the view, and if the database read
            // throws, the exception is dropped and the list stays as it was.
            notificationNewContents.addAll(databaseHelper.getAllNotif());
            notificationNewAdapter = new NotificationNewAdapter(NotificationActivity.this, notificationNewContents);
            listView.setAdapter(notificationNewAdapter);
            notificationAdapter.notifyDataSetChanged();
        }catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notif, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if(item.getItemId() == R.id.menu_delete){
            // Clears the stored rows first, then empties the in-memory list, since removeAll of
            // the list itself removes every element, so the shown adapter matches the now-empty
            // table.
            databaseHelper.deleteAllDataNotif();
            notificationNewContents.removeAll(notificationNewContents);
            notificationNewAdapter.notifyDataSetChanged();
        }
        // Both handled items still fall through to the superclass, whose return value is passed
        // on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void cancelItem(final int position) {
        // The same builder is reused on every call and a new dialog is created from it, so
        // alertDialog always refers to the latest dialog, which the button listeners dismiss or
        // cancel.
        alertDialogBuilder
                .setTitle("Batalkan laporan")
                .setMessage("Apakah anda yakin akan menghapus pengajuan / laporan ini?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // The position is used twice: to look up the report id in
                        // notificationContents, so it must be a valid index into that list, and as
                        // the task's third argument in string form.
                        new GetData().execute("deleteData",
                                notificationContents.get(position).getId(),
                                String.valueOf(position));
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void showDetail(int position) {
    }

    public void requestAllLaporan() {
    }

    public void requestAllLaporanNew() {
        url_server = UserHttp.server_url;
        // The path is appended directly, so a server_url ending in a slash would produce a double
        // slash in the endpoint.
        url_server = url_server + "/index.php/api/Laporan";
        ArrayList<Param> arrayList = new ArrayList<>();
        // If reading a preference throws, the exception is dropped and the request goes out with
        // whichever parameters were added before it.
        try {
            arrayList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
            arrayList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
        } catch (Exception e) {

        }
        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(final Object object) {
                // The loading dialog is dismissed before parsing, so it closes whether or not the
                // response can be read.
                dialogLoading.dismiss();
                final String responseData = object.toString();
                final Gson gson = new Gson();
                try {
                    NotificationRequest notificationRequest = gson.fromJson(responseData, NotificationRequest.class);
                    if (notificationRequest.getSuccess()) {
                        // The server list is cleared and refilled in place rather than reassigned,
                        // keeping the adapter's reference to it valid; the refresh is then posted
                        // to the UI thread.
                        notificationContents.clear();
                        notificationContents.addAll(notificationRequest.getNotificationContent());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notificationAdapter.notifyDataSetChanged();
                            }
                        });
                        isLoading = false;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A response whose success flag is false shows the no-data text
                                // and hides the list, leaving notificationContents as it was.
                                textNoData.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while parsing, such as a body that is not the expected JSON,
                    // ends in a snackbar with error code #003 instead of a change to the list.
                    MySnackBar.show(linearLayoutNotificaton, "Gagal terhubung ke server, silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String error) {
                // The dialog built below can't be dismissed by back or an outside tap, so the user
                // must choose: retry runs the request again through GetData and its loading
                // dialog, while refusing finishes the activity.
                gotResponse = "HTTP Request Failure";
                dialogLoading.dismiss();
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
                                        new GetData().execute("requestAllData");
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.addParameterListParam(arrayList);
        httpRequest.execute();
    }

    /**
     * Shows the loading dialog on the UI thread, then acts in the background on the command named
     * by its first string argument. The request's listener, not onPostExecute, dismisses the
     * dialog and resets isLoading.
     */
    private class GetData extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            // param[0] must be present, since execute with no arguments would make this index
            // throw.
            if (param[0].equals("requestAllData")) {
                requestAllLaporanNew();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
