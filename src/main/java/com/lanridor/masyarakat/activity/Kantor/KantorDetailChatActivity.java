/*
 * Shows a chat with one office, picked by the "kantor_polisi_id" intent extra, and lets the user
 * send it text or photos. At start it loads the saved history for that office from DatabaseHelper
 * into a KantorChatAdapter, and it listens for the local broadcast "chatreceived-update" to add
 * incoming messages. Two AsyncTasks post to UserHttp.server_url plus "/index.php/api/chat", and a
 * successful JSONBiasaRequest answer stores the sent message with databaseHelper.sendChat and
 * shows it as DELIVERED. Photos come from the camera or the gallery: the static imagePath is set
 * before the camera starts and read back in onActivityResult. App.chatActivityOpen is true from
 * onCreate until onDestroy.
 */
package com.lanridor.masyarakat.activity.Kantor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.CellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.adapter.KantorChatAdapter;
import com.lanridor.masyarakat.entity.content.ChatContent;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.utils.App;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.lanridor.masyarakat.utils.database.DatabaseHelper;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;

/**
 * Implements the permission callback so that the storage request made in onCreate comes back to
 * onRequestPermissionsResult.
 */
public class KantorDetailChatActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Holds the reply body of the latest chat request. Each upload sets it to "" before sending,
     * and the request listener's onFinish fills it in.
     */
    String responseString;
    /**
     * Replaced by loadFromDatabase (and loadDummyHistory) with a new adapter that is attached to
     * the list view.
     */
    private KantorChatAdapter adapter;
    private ImageButton btnSend, btnCamera;
    private EditText editTextMessage;
    private ListView listViewMessage;
    /**
     * Rebuilt from scratch on each load, then copied message by message into the adapter.
     */
    private ArrayList<ChatContent> chatHistory;

    RelativeLayout layoutChat;

    /**
     * Rebuilt by each upload from UserHttp.server_url, so a changed base address is picked up on
     * the next send.
     */
    String url_server = "";
    HttpRequest httpRequest;
    long totalSize = 0;
    ProgressDialog progressDialog;

    /**
     * Points at the camera's output file, or holds the parsed gallery path after a gallery pick.
     */
    private Uri fileUri; // file url to store image/video

    /**
     * Static so that the static getOutputMediaFile can set it. The camera branch of
     * onActivityResult reads it, because that branch does not use the returned Intent.
     */
    public static String imagePath;
    byte[] imageByte = new byte[]{};
    Bitmap image;
    /**
     * The image being sent. It goes to the server as the "message" parameter, and its path becomes
     * the stored text of the image chat entry.
     */
    private static File fileFotoLaporan;
    /**
     * getOutputMediaFile builds a file only for this type; any other value gives null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int IMAGEPATH = 2;

    /**
     * Sub-folder of the public Pictures directory where camera shots are written.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Panic Button Chat";


    /**
     * Used only for the permission request. It is matched in onRequestPermissionsResult, not in
     * onActivityResult.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    /**
     * Gallery pick code. onActivityResult tells it apart from the camera code of 100.
     */
    private static final int RESULT_LOAD_IMG = 1;

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    DatabaseHelper databaseHelper;

    /**
     * Replaced in onCreate by the intent extra. It filters broadcasts, selects the database
     * history and tags outgoing messages.
     */
    String kantorPolisiID = "1";

    //lokasi dan waktu
    CellLocation cellLocation;
    GsmCellLocation gsmCellLocation;
    int cid, lac, mcc, mnc;
    /**
     * Text waiting to be sent, set by the send button or by the auto-fill at the end of onCreate.
     * ProcessingChatText copies it when the task is built.
     */
    String message;
    String nowDate = "";

    //loading dialog & filed
    Dialog dialogLoading;
    TextView txtLoading;

    /**
     * Inline progress strip, shown only while a text message is being sent.
     */
    LinearLayout layoutProgressMengirim;

    AlertDialog.Builder alertDialogBuilderLoading, alertDialogBuilderFoto;
    /**
     * Kept in a field so that the Camera and Gallery button handlers can dismiss the dialog that
     * contains them.
     */
    AlertDialog alertDialogFoto;


    //menerima notif pesan dari kantor
    private BroadcastReceiver UpdateChatBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //jika kantor polisi idnya sama dengan kantor polisi sekarang, maka akan menampilkan ke layar hp
            if (intent.getStringExtra("kantor_polisi_id").equals(kantorPolisiID)) {
                ChatContent message = new ChatContent();
                message.setMessage(intent.getStringExtra("message"));
                message.setType(intent.getStringExtra("type"));
                message.setCreate_at(intent.getStringExtra("create_at"));
                // The user field is filled with the stored name from UserPref, as the sending
                // tasks also do.
                message.setUser_no_ktp(String.valueOf(UserPref.getNama(getBaseContext())));
                message.setImage(null);
                message.setMode("RECEIVED");
                message.setKantorPolisiID(String.valueOf(kantorPolisiID));

                displayMessage(message);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText(getIntent().getStringExtra("kantor_polisi_nama"));


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        databaseHelper = new DatabaseHelper(getBaseContext());

        // Set back to false in onDestroy, so it reflects whether this chat screen exists.
        App.chatActivityOpen = true;


        // Must be read before loadFromDatabase and before any broadcast arrives, since both
        // compare against it.
        kantorPolisiID = getIntent().getStringExtra("kantor_polisi_id");

        Log.e("kantor_polisi_id", kantorPolisiID);

        layoutProgressMengirim = (LinearLayout) findViewById(R.id.layoutProgressMengirim);

        layoutChat = (RelativeLayout) findViewById(R.id.rlLayoutChat);
        listViewMessage = (ListView) findViewById(R.id.listViewChat);
        editTextMessage = (EditText) findViewById(R.id.editTextChat);
        btnSend = (ImageButton) findViewById(R.id.btnSend);
        btnCamera = (ImageButton) findViewById(R.id.btnCamera);

        // Registered here and removed in onDestroy, so messages arrive only while this activity
        // exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(UpdateChatBroadcastReceiver, new IntentFilter("chatreceived-update"));


        alertDialogBuilderLoading = new AlertDialog.Builder(this);

        // The dialog is built once, and its text view is found inside the dialog's own layout
        // rather than the activity's.
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);
        // loadFromDatabase below normally swaps in a fresh adapter attached to the list.
        adapter = new KantorChatAdapter(this, new ArrayList<ChatContent>());

        alertDialogBuilderFoto = new AlertDialog.Builder(this);

        // requestPermissions returns at once, so loadFromDatabase runs before the user answers.
        // The grant is handled in onRequestPermissionsResult, which creates the database if it is
        // missing.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);

        }

        loadFromDatabase();


        // An empty field starts no task: "" fails the isEmpty check. Text of only spaces, such as
        // " ", is not empty and is sent as is.
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text goes into a field; the task takes its own copy when it is made, and
                // its upload and onPostExecute read that copy.
                message = editTextMessage.getText().toString();
                //empty message

                if (!TextUtils.isEmpty(message))
                    new ProcessingChatText().execute();
            }
        });

        // A new dialog is built on each tap. Camera is the positive button and Gallery the
        // negative one. alertDialogFoto is assigned before show(), so both handlers dismiss the
        // dialog now on screen.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilderFoto = new AlertDialog.Builder(KantorDetailChatActivity.this);
                alertDialogBuilderFoto.setTitle("Pilih Metode Ambil Gambar")
                        .setMessage("Pilih Media Pengambilan?")
                        .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFoto.dismiss();
                                mCaptureImage();
                            }
                        })
                        .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFoto.dismiss();
                                choosePic();
                            }
                        });
                alertDialogFoto = alertDialogBuilderFoto.create();
                alertDialogFoto.show();
            }
        });

        //jika chat auto fill punya isi text, maka ngirim ke server,
        // abis ngirim, mengosongkan chat autofill
        if (UserData.chatAutoFill != null) {
            // The auto-fill text is taken and cleared before the task starts, so each value is
            // sent only once. Unlike the send button, this path does not check for empty text.
            message = UserData.chatAutoFill;
            UserData.chatAutoFill = null;
            new ProcessingChatText().execute();
        }
    }

    /**
     * The single path for adding a row, used by the history loaders, the receiver and both
     * successful sends. It appends, refreshes the list, then scrolls to the end.
     */
    public void displayMessage(ChatContent message) {
        adapter.add(message);
        adapter.notifyDataSetChanged();
        scroll();
    }

    /**
     * Selecting the last position brings the newest message into view.
     */
    private void scroll() {
        listViewMessage.setSelection(listViewMessage.getCount() - 1);
    }

    //load dummy
    private void loadDummyHistory() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String newDateString = df.format(c.getTime());

        chatHistory = new ArrayList<ChatContent>();

        ChatContent message = new ChatContent();
        message.setMode("DELIVERED");
        message.setMessage("Selamat pagi. Lapor pak, di jalan ada kecelakaan");
        message.setKantorPolisiID("Pengirim");
        message.setType("text");
        message.setCreate_at(newDateString);
        chatHistory.add(message);


        message = new ChatContent();
        message.setMode("RECEIVED");
        message.setMessage("Terima Kasih atas laporannya. Kami segera kesana");
        message.setKantorPolisiID("Polisi");
        message.setType("text");
        message.setCreate_at(newDateString);
        chatHistory.add(message);

        adapter = new KantorChatAdapter(KantorDetailChatActivity.this, new ArrayList<ChatContent>());
        listViewMessage.setAdapter(adapter);

        for (int i = 0; i < chatHistory.size(); i++) {
            ChatContent messages = chatHistory.get(i);
            displayMessage(messages);
        }
    }

    //load data dari database local
    private void loadFromDatabase() {
        try {
            chatHistory = new ArrayList<ChatContent>();
            chatHistory.addAll(databaseHelper.getAllData(kantorPolisiID));

            adapter = new KantorChatAdapter(KantorDetailChatActivity.this, new ArrayList<ChatContent>());
            listViewMessage.setAdapter(adapter);

            for (int i = 0; i < chatHistory.size(); i++) {
                ChatContent messages = chatHistory.get(i);
                displayMessage(messages);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.chatActivityOpen = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(UpdateChatBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    * Capturing Camera Image will lauch camera app requrest image capture
    */
    private void mCaptureImage() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            Toast.makeText(getApplicationContext(), "Gagal mengambil foto dari kamera", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }
    /**
     * A null cursor means the resolver gave no rows source, so the Uri's own path is used.
     * Otherwise the DATA column of the first row holds the file path.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        String result;
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /*
         * Mengambil gambar dari galeri
         */
    private void choosePic() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!databaseHelper.checkDataBase()) {
                        try {
                            databaseHelper.createDataBase();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    Log.e("path", imagePath);
                    fileFotoLaporan = new File(imagePath);
                    //processing image
                    new ProcessingChatImage().execute();

                } catch (NullPointerException e) {
                    e.printStackTrace();

                }
            } else if (resultCode != RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Gagal mengambil foto dari kamera", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == RESULT_LOAD_IMG) {
            if (resultCode == RESULT_OK) {

                try {
                    // The picked content Uri is turned into a file path through its DATA column.
                    // If data, the Uri or the cursor is null, a NullPointerException is thrown and
                    // caught, and no upload starts.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = cursor.getString(columnIndex);
                    cursor.close();


                    // The gallery path is saved in both fields, so later code sees the same file
                    // as for a camera shot.
                    fileUri = Uri.parse(filePath);
                    imagePath = filePath;

                    fileFotoLaporan = new File(filePath);
                    //processing image
                    new ProcessingChatImage().execute();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                //gagal memilih gambar
                Toast.makeText(getApplicationContext(), "Gagal mengambil foto dari gallery", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! failed to choose image", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /*
         * Membuat uri lokasi gambar yang diambil dari kamera smartphone
         */
    public Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    /*
    * returning image / video
    */
    private static File getOutputMediaFile(int type) {
        File mediaFile = null;

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());


        // imagePath is set only in this branch, to the same path as the returned file.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
            //untuk path lokasi file
            imagePath = mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg";
        }

        return mediaFile;
    }



    /**
     * Sends the photo in fileFotoLaporan while the modal loading dialog is shown, then stores and
     * shows it on success.
     */
    private class ProcessingChatImage extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Mengirim foto. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // updating progress bar value
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFileNew();
        }

        @SuppressWarnings("deprecation")
        private String uploadFileNew() {

            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/chat";
            responseString = "";

            ArrayList<Param> params = new ArrayList<>();

            try {

                params.add(new Param("type", "image"));
                params.add(new Param("message", fileFotoLaporan));
                params.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                // The "hina" value is sent as it is read from UserPref.
                params.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                // The office id is read again from the intent rather than from the kantorPolisiID
                // field.
                params.add(new Param("kantor_polisi_id", String.valueOf(getIntent().getStringExtra("kantor_polisi_id"))));

            } catch (Exception e) {

            }

            // onError may run off the UI thread, so the snackbar is posted with runOnUiThread.
            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {

                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(layoutChat, "" + message);
                        }
                    });
                }
            });
            httpRequest.addParameterListParam(params);
            httpRequest.execute();

            // Returns what this request answered, "" after an error (cleared above, since both
            // tasks write to that same field).
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {

            dialogLoading.dismiss();

            try {
                Gson gson = new Gson();
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);

                if (jsonBiasaRequest.getResponse()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The stored message text is the local file path, not a server
                            // address, so the history shows the image from this device.
                            Log.e("filepath", fileFotoLaporan.getPath());
                            ChatContent message = new ChatContent();
                            message.setUser_no_ktp(String.valueOf(UserPref.getNama(getBaseContext())));
                            message.setKantorPolisiID(String.valueOf(kantorPolisiID));
                            message.setType("image");
                            message.setMode("DELIVERED");
                            message.setMessage(fileFotoLaporan.getPath());
                            //tanggal dan waktu saat ini
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String newDateString = df.format(c.getTime());
                            message.setCreate_at(newDateString);

                            // Saved to the database before it is shown, so the next
                            // loadFromDatabase includes it.
                            databaseHelper.sendChat(message);

                            editTextMessage.setText(null);
                            displayMessage(message);

                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(layoutChat, jsonBiasaRequest.getMessage());
                        }
                    });
                }
            } catch (Exception e) {
                MySnackBar.show(layoutChat, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)" );

            }

            super.onPostExecute(result);
        }

    }


    //process chatting text
    private class ProcessingChatText extends AsyncTask<Void, Integer, String> {
        // The text of this send, taken when it starts: a later tap may change the field.
        String message = KantorDetailChatActivity.this.message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutProgressMengirim.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Making progress bar visible
            layoutProgressMengirim.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFileNew();
        }

        @SuppressWarnings("deprecation")
        private String uploadFileNew() {

            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/chat";
            responseString = "";

            ArrayList<Param> params = new ArrayList<>();

            try {

                params.add(new Param("type", "text"));
                params.add(new Param("message", message));
                params.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                params.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                params.add(new Param("kantor_polisi_id", String.valueOf(getIntent().getStringExtra("kantor_polisi_id"))));

            } catch (Exception e) {

            }

            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(layoutChat, "" + message);
                        }
                    });
                }
            });
            httpRequest.addParameterListParam(params);
            httpRequest.execute();

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            layoutProgressMengirim.setVisibility(View.GONE);
            try {
                Gson gson = new Gson();
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);

                if (jsonBiasaRequest.getResponse()) {

                    //tanggal dan waktu saat ini
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String newDateString = df.format(c.getTime());

                    ChatContent chat = new ChatContent();

                    chat.setMessage(String.valueOf(message));
                    chat.setUser_no_ktp(String.valueOf(UserPref.getNama(getBaseContext())));
                    chat.setImage(null);
                    chat.setMode("DELIVERED");
                    chat.setType("text");
                    chat.setKantorPolisiID(String.valueOf(kantorPolisiID));
                    chat.setCreate_at(newDateString);

                    // The field is cleared only after the server accepts the text, so a failed
                    // send leaves it ready to retry.
                    editTextMessage.setText("");
                    databaseHelper.sendChat(chat);
                    displayMessage(chat);

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(layoutChat, jsonBiasaRequest.getMessage());
                        }
                    });
                }
            } catch (Exception e) {
                MySnackBar.show(layoutChat, "Gagal mengirim pesan ke server, silahkan coba lagi. (Error code: #004)");

            }

            super.onPostExecute(result);
        }

    }



}
