/*
 * Collects a written description and a camera photo in a window sized to part of the screen, then
 * sends them with the user's stored identity and location to the server's help endpoint. Tapping
 * the image starts a camera capture into a timestamped file under the app's pictures folder.
 * onActivityResult passes a returned photo to mPreviewCapturedImage, which decodes a downsampled
 * preview into bitmap and stores the file's path and File in static fields. The send button needs
 * a non-empty description and a non-null bitmap, then starts a background task that builds the
 * parameter list, runs the HTTP request and hands the reply text to onPostExecute. There the JSON
 * reply is parsed: on success the description and a Base64 copy of the preview go to UserPref and
 * a confirmation dialog finishes the activity; otherwise a snackbar shows the server's message or
 * a generic error.
 */
package com.lanridor.masyarakat.activity.Help;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Registration.MarshMallowPermission;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.utils.HttpRequestManual.AndroidMultiPartEntity;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class KeteranganLainActivity extends Activity{

    LinearLayout linearKetLain;
    EditText edtKet;
    Button kirim;
    ImageView imgKet;
    /**
     * Downsampled preview from the last successful capture; the send button refuses to start while
     * it is null, and it is the image that gets Base64-stored after a successful send.
     */
    private Bitmap bitmap;
    private Uri fileUri;

    /**
     * Rebuilt from UserHttp.server_url on each send, so a changed server address takes effect on
     * the next attempt.
     */
    String url_server;
    /**
     * Shared between sendHttp and the HTTP listener's onFinish, which writes the reply text into
     * it.
     */
    String responseString;

    /**
     * Kept distinct from RESULT_LOAD_IMG (1) so onActivityResult can tell a camera return from a
     * picker return.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    private static File GambarKeterangan;
    /**
     * Static, so the last captured photo's File and path stay set across instances of this
     * activity within the process until a new capture replaces them.
     */
    private static File fileFotoKeterangan;
    /**
     * Full filesystem path of the photo to upload; sendHttp decodes the file at this path again
     * rather than reusing bitmap.
     */
    private static String fileNameFotoKeterangan;

    /**
     * The only type getOutputMediaFile accepts; any other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Subfolder created under the app's external pictures directory to hold the captured photos.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Keterangan Panic Button";

    /**
     * Each upload task creates and shows a new dialog here in onPreExecute, and onPostExecute
     * dismisses it.
     */
    ProgressDialog progressDialog;
    HttpRequest httpRequest;

    /**
     * Assigned in onCreate; it always points to the most recently created instance of this
     * activity.
     */
    public static Context context;
    private static final int RESULT_LOAD_IMG = 1;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    MarshMallowPermission cameraMarshMallowPermission;

    long totalSize = 0;

    /**
     * Starts as an empty array, so it is never null; a send replaces it with the re-encoded PNG
     * bytes of the photo, and it keeps its old value if decoding fails.
     */
    byte[] imageByte = new byte[0];

    /**
     * Holds whichever dialog was built last (success or retry); the success dialog's OK handler
     * dismisses through this field.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;

    int sdkVersion = Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keterangan_lain);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        context = this;

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Shrinks the window to 80% of the screen width and 70% of its height, e.g. a 1080x1920
        // display gives an 864x1344 window; the int casts drop any fraction.
        getWindow().setLayout((int) (width * .8), (int) (height * .7));

        linearKetLain = (LinearLayout) findViewById(R.id.activity_keterangan_lain);
        edtKet = (EditText) findViewById(R.id.txtInputKeterangan);
        kirim = (Button) findViewById(R.id.btnKirimKeterangan);
        imgKet = (ImageView) findViewById(R.id.imageFotoKeterangan);

        // Tapping the photo area is the only control here that starts a capture.
        imgKet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCaptureImage();
            }
        });

        kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, so an empty description is reported before a missing photo;
                // text made only of spaces still counts as filled in.
                if (edtKet.getText().toString().equals("")){
                    MySnackBar.show(linearKetLain, "Mohon isi keterangan kejadian");
                }else if(bitmap == null){
                    MySnackBar.show(linearKetLain, "Mohon isi foto kejadian");
                }else{
                    // No arguments are passed; the task reads the description, the photo path and
                    // the stored user data itself.
                    new ProcessKeteranganNew().execute();
                }
            }
        });

    }

    /**
     * Builds a new timestamped target file on every tap, so each capture goes to its own file
     * unless two fall in the same second.
     */
    private void mCaptureImage() {



            // The permission request is issued and the capture intent is launched straight after
            // it, without waiting for the user's answer.
            cameraMarshMallowPermission = new MarshMallowPermission(this);

            cameraMarshMallowPermission.requestPermissionForCamera();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // start the image capture Intent
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            Log.e("value fileUriKeterangan", String.valueOf(fileUri));

            // EXTRA_OUTPUT makes the camera write the full-size photo to this file instead of
            // returning only a thumbnail in the result intent, which is why mPreviewCapturedImage
            // decodes from fileUri's path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            // The request code sends the result to the camera branch of onActivityResult.
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);


    }

    private void choosePic(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String picturePath = mediaStorageDir.getPath();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Sets the same statics as a returned camera photo does.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_KETERANGAN_" + timeStamp + ".jpg");
        fileNameFotoKeterangan = mediaStorageDir.getPath() + File.separator + "IMG_KETERANGAN_" + timeStamp + ".jpg";
        fileFotoKeterangan = mediaFile;
        Log.e("value fileNameFotoKeterangan", String.valueOf(fileFotoKeterangan));

        Log.e("value fileNameFotoKeterangan", String.valueOf(fileNameFotoKeterangan));

        Uri path = Uri.parse(picturePath);
        photoPickerIntent.setDataAndType(path, "image/png");
        startActivityForResult(photoPickerIntent, RESULT_LOAD_IMG);
    }

    /**
     * Routes by request code, 100 for the camera and 1 for the image picker; each branch tells OK,
     * cancelled and any other result code apart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // display it in image view
                mPreviewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User canceled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }else if (requestCode == RESULT_LOAD_IMG){
            if (resultCode == RESULT_OK) {
                // successfully chose the image
                // display it in image view
                final Uri imageUri = data.getData();
                getImage(imageUri);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled choosing the image
                Toast.makeText(getApplicationContext(),
                        "User canceled choose image", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to choose image
                Toast.makeText(getApplicationContext(),
                        "Sorry! failed to choose image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Opens the content Uri through the ContentResolver and decodes it at full size, with no
     * inSampleSize, unlike the camera preview.
     */
    public void getImage(Uri photoPath) {
        try {
            InputStream imageStream = getContentResolver().openInputStream(photoPath);

            Bitmap bmp = BitmapFactory.decodeStream(imageStream);
            imgKet.setImageBitmap(bmp);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only a Uri that cannot be opened lands here; data that is not an image makes
            // decodeStream return null, which clears the ImageView.
            Toast.makeText(this, "Unable to open image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ------------ Helper Methods ----------------------
     * */

    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image file
     */
    private static File getOutputMediaFile(int type) {

        // App-specific external pictures location
        File mediaStorageDir = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdirs also creates missing parent folders; when it fails the caller gets null
            // instead of a file.
            if (!mediaStorageDir.mkdirs()) {
                Log.e(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        // This method is static and reads the static context assigned in onCreate.
        File mediaFile;
        // The name pattern IMG_KETERANGAN_yyyyMMdd_HHmmss.jpg has one-second resolution, so two
        // captures within the same second get the same file and the later one overwrites the
        // earlier.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_KETERANGAN_" + timeStamp + ".jpg");
        }
        else {
            return null;
        }

        // Only the File object is built here; nothing is written to disk until something writes to
        // that path.
        return mediaFile;
    }

    /**
     * Display image from a path to ImageView
     */
    private void mPreviewCapturedImage() {
        try {

            // downsample the captured image
            BitmapFactory.Options option = new BitmapFactory.Options();

            // inSampleSize 8 keeps one pixel from each 8x8 block, so a 4000x3000 photo becomes a
            // 500x375 bitmap, about 1/64 of the memory.
            option.inSampleSize = 8;
            // decodeFile returns null when the file is missing or not an image, which leaves
            // bitmap null and keeps the send button refusing.
            bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
                    option);
            // Only a photo that came back becomes the one sent; a cancelled retake keeps the last.
            fileNameFotoKeterangan = fileUri.getPath();
            fileFotoKeterangan = new File(fileNameFotoKeterangan);

            imgKet.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            // A null fileUri makes getPath throw; the exception is only printed, so the preview
            // and the stored photo path keep their previous values.
            e.printStackTrace();
        }
    }

    /**
     * PNG is lossless, so compress ignores the quality value 100; the bytes are then
     * Base64-encoded with DEFAULT flags, which wrap lines every 76 characters.
     */
    public static String encodeTobase64(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

        // Logs the whole encoded string on every call.
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    private class ProcessingKet extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(KeteranganLainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim keterangan. Mohon tunggu.");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {

            try {


                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 8;

                Bitmap b = BitmapFactory.decodeFile(fileNameFotoKeterangan, option);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.PNG, 80, baos);

                imageByte = baos.toByteArray();

            } catch (Exception e) {

            }

            String responseString = null;

            url_server = UserHttp.server_url;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url_server  + "/index.php/api/Keteranga_help");

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });


                entity.addPart("user_no_ktp", new StringBody(UserPref.getNoKtp(getBaseContext())));
                entity.addPart("hina", new StringBody(UserPref.getMagicID(getBaseContext())));
                entity.addPart("keterangan", new StringBody(String.valueOf(edtKet.getText())));
                entity.addPart("lat", new StringBody(String.valueOf(UserData.latitude)));
                entity.addPart("long", new StringBody(String.valueOf(UserData.longitude)));
                entity.addPart("foto", new ByteArrayBody(imageByte, fileNameFotoKeterangan));

                totalSize = entity.getContentLength();

                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                    UserPref.setImageKet(getBaseContext(), encodeTobase64(bitmap));
                    UserPref.setKet(getBaseContext(), String.valueOf(edtKet.getText()));
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    MySnackBar.show(linearKetLain, "Gagal memproses ke server response : " + responseString);
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            try {
                Gson gson = new Gson();
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);

                if(jsonBiasaRequest.getResponse()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilder = new AlertDialog.Builder(KeteranganLainActivity.this);
                            alertDialogBuilder.setTitle("Pengaduan Terkirim")
                                    .setMessage("Pengaduan anda telah kami terima. Terimakasih atas kepercayaan anda.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            alertDialog.dismiss();
                                            finish();
                                        }
                                    });
                            alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    });

                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(linearKetLain, jsonBiasaRequest.getMessage());
                        }
                    });
                }
            }catch (Exception e){
                MySnackBar.show(linearKetLain, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Sends the form as a background task: the progress dialog covers the screen, sendHttp runs
     * off the UI thread, and onPostExecute interprets the reply.
     */
    private class ProcessKeteranganNew extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(KeteranganLainActivity.this);
            // Not cancelable, so Back cannot close it while the request runs; only onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim keterangan. Mohon tunggu.");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(String... params) {
            // The String params are not read; execute() is called with none.
            return sendHttp();
        }

        private String sendHttp() {

            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 8;

                // Decodes the saved photo again at 1/8 size and PNG-encodes it at quality 80; any
                // failure, including a null bitmap from a missing file, is swallowed and leaves
                // imageByte unchanged.
                Bitmap b = BitmapFactory.decodeFile(fileNameFotoKeterangan, option);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.PNG, 80, baos);

                imageByte = baos.toByteArray();

                fileFotoKeterangan = getFileStreamPath(fileNameFotoKeterangan);

            } catch (Exception e) {
                
            }

            url_server = UserHttp.server_url;
            // The endpoint is the configured server address plus /index.php/api/Keteranga_help,
            // e.g. a server_url ending in '/' would give a double slash before index.php.
            url_server = url_server + "/index.php/api/Keteranga_help";

            // Six fields go to the server: the two stored user values, latitude, longitude, the
            // description, and the photo as the File held in fileFotoKeterangan.
            ArrayList<Param> paramArrayList = new ArrayList<>();

            try {
                paramArrayList.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                paramArrayList.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                // Coordinates are read from UserData at the moment of sending, not when the photo
                // was taken.
                paramArrayList.add(new Param("lat", String.valueOf(UserData.latitude)));
                paramArrayList.add(new Param("long", String.valueOf(UserData.longitude)));
                // Read from the EditText on the background thread, so the text is taken as it
                // stands when the request is built.
                paramArrayList.add(new Param("keterangan", edtKet.getText().toString()));
                paramArrayList.add(new Param("foto", fileFotoKeterangan));
            }catch (Exception e){
            }

            // Cleared before each request so a reply left from an earlier attempt is never
            // returned again.
            responseString = "";
            // The listener writes the reply into responseString; whether it has arrived by the
            // time execute() returns decides what sendHttp hands to onPostExecute.
            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object o) {
                    // Keeps the raw reply text for Gson to parse in onPostExecute.
                    responseString = o.toString();
                }

                @Override
                public void onError(String error) {

                    // ask before retrying the whole submission on failure
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // "Ya" starts a fresh ProcessKeteranganNew with its own progress
                            // dialog; "Tidak" leaves the form as it is.
                            alertDialogBuilder = new AlertDialog.Builder(KeteranganLainActivity.this);
                            alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            new ProcessKeteranganNew().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", null);
                            alertDialog = alertDialogBuilder.create();
                            // Not cancelable, so the user has to choose Ya or Tidak to close it.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    });

                }
            });
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();

            // If onFinish has not run yet the result is the empty string, which Gson parses to
            // null, so onPostExecute falls into its catch and shows error #004.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed before parsing, so the dialog closes on success, server rejection and
            // parse failure alike.
            progressDialog.dismiss();

            try {
                Gson gson = new Gson();
                // Gson maps the reply onto JSONBiasaRequest; malformed JSON throws, and an empty
                // or null string yields null, both ending in the catch below.
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);

                // getResponse() decides the branch: true saves the inputs and confirms, false
                // shows the server's own message.
                if(jsonBiasaRequest.getResponse()){
                    // Stored only once the server has accepted them, as the lock screen shows
                    // them as sent. bitmap is the camera preview, not the bytes that were
                    // uploaded.
                    UserPref.setImageKet(getBaseContext(), encodeTobase64(bitmap));
                    // Stores the description text as it stands when the reply is handled.
                    UserPref.setKet(getBaseContext(), String.valueOf(edtKet.getText()));
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                    // block at once instead of posting it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilder = new AlertDialog.Builder(KeteranganLainActivity.this);
                            alertDialogBuilder.setTitle("Pengaduan Terkirim")
                                    .setMessage("Pengaduan anda telah kami terima. Terimakasih atas kepercayaan anda.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            alertDialog.dismiss();
                                            // The activity closes only after the user has
                                            // acknowledged the confirmation.
                                            finish();
                                        }
                                    });
                            // Kept in the shared alertDialog field so the OK handler above can
                            // dismiss it.
                            alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    });

                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the server's message text as it arrived in the reply.
                            MySnackBar.show(linearKetLain, jsonBiasaRequest.getMessage());
                        }
                    });
                }
            }catch (Exception e){
                // Error #004 covers any failure while parsing or acting on the reply, including an
                // empty response and a null preview bitmap when storing it.
                MySnackBar.show(linearKetLain, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }

            super.onPostExecute(result);
        }

    }
}
