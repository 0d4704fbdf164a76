/*
 * Lets the user lift a help lock by scanning a QR code. onCreate swaps the layout for a ZXing
 * camera view, onResume and onPause start and stop the camera, and handleResult splits the scanned
 * text into the fields code and nrp before starting ProcessUnlockNew. That task posts both values,
 * with the stored identity and UserData location, to the server's Help_unlock endpoint. A true
 * reply clears the lock flags, sends local broadcasts and shows a dialog that closes the activity.
 * A false reply shows a snackbar and resumes scanning, and the static progressDialog is shared by
 * every task.
 */
package com.lanridor.masyarakat.activity.Help;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.Registration.MarshMallowPermission;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.utils.LockingPref;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class QRScanLockActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Static, so one dialog is shared by every instance and both tasks. Each onCreate replaces it,
     * and it must exist before any result can reach handleResult.
     */
    static ProgressDialog progressDialog;
    HttpRequest httpRequest;
    /**
     * Unused here; handleResult splits the text with a StringTokenizer and keeps only the code and
     * nrp fields.
     */
    String[] hasil;
    /**
     * code and nrp are written by handleResult and read later on the background thread by
     * sendHttp, so a retry resends the last scanned pair.
     */
    String code;
    String nrp;
    RelativeLayout rlUnlock;
    View v;
    private ZXingScannerView mScannerView;
    /**
     * Holds the reply for ProcessUnlockNew and is reset to empty before each request.
     */
    String responseString;
    String qr_result;
    LatLng latLng;
    double latitude;
    double longitude;
    /**
     * latitude, longitude and accuracy are written only by MyBroadcastReceiver. The requests send
     * UserData.latitude and UserData.longitude instead.
     */
    double accuracy = 0;
    String url_server = "";
    MarshMallowPermission cameraMarshMallowPermission = new MarshMallowPermission(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_code);
        rlUnlock = (RelativeLayout)findViewById(R.id.lyt);
        // v is the window's content frame. It stays attached after QrScanner replaces its
        // children, so snackbars can still use it as their parent.
        v = getWindow().getDecorView().findViewById(android.R.id.content);
        QrScanner(v);
        // Created after the scanner view, which is fine because no scan result can arrive until
        // the camera starts in onResume.
        progressDialog = new ProgressDialog(this);
    }

    public void QrScanner(View view) {
        // Asks for the camera permission before the scanner view is built, so startCamera in
        // onResume can open the camera once it is granted.
        cameraMarshMallowPermission.requestPermissionForCamera();
        mScannerView = new ZXingScannerView(this);
        // Set the scanner view as the content view
        setContentView(mScannerView);
        // Scan results are delivered to handleResult on this activity.
        mScannerView.setResultHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the camera whenever the activity comes to the foreground: after onCreate, after a
        // pause, and once the camera permission asked for above has been answered.
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the activity is in the background, so the camera is not held
        // when the user leaves the screen.
        mScannerView.stopCamera();

    }

    @Override
    public void handleResult(Result rawResult) {
        // Logs the barcode format at error level.
        Log.e("handler", rawResult.getBarcodeFormat().toString());
        // QR content is "<code>_<nrp>"
        qr_result = rawResult.getText();
        // QR text splits on "_", so "AB12_123456" gives code "AB12" and nrp "123456". Any further
        // tokens are ignored.
        StringTokenizer st = new StringTokenizer(qr_result, "_");
        // StringTokenizer skips empty tokens, so "AB12__123456" still gives two tokens, while
        // "AB12" or "_123456" gives only one and is rejected here.
        if (st.countTokens() < 2) {
            showSnackBar(v, "QR code tidak valid");
            // After a result the scanner stops decoding. This call makes it scan again, so the
            // user can try another code.
            mScannerView.resumeCameraPreview(this);
            return;
        }
        code = st.nextToken();
        nrp = st.nextToken();
        // The network call runs off the main thread, and the progress dialog stays up until
        // onPostExecute.
        new ProcessUnlockNew().execute();
    }

    private BroadcastReceiver MyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            // Missing extras fall back to 0.01, 0.01 and an accuracy of 2000.
            latitude = intent.getDoubleExtra("latitude", 0.01);
            longitude = intent.getDoubleExtra("longitude", 0.01);
            accuracy = intent.getDoubleExtra("accuracy", 2000);
        }
    };

    /**
     * Shows a long snackbar with a red background and white text centred inside its text view.
     */
    void showSnackBar(View v, String errorMessage) {
        Snackbar snackbar = Snackbar.make(v, errorMessage, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(Color.parseColor("#ee4b5e"));
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    /**
     * Older unlock path that builds a multipart POST itself with DefaultHttpClient. On success it
     * returns to MainNavigationActivity instead of sending broadcasts.
     */
    private class ProcessUnlock extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss the wait before the server answers.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Membuka kunci. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return sendHttp();
        }

        private String sendHttp() {
            // Stays null if an exception is thrown. Gson then returns null for it, and
            // onPostExecute ends in its catch.
            String responseString = null;
            // The base URL is read on every call, so a change to UserHttp.server_url takes effect
            // on the next request.
            url_server = UserHttp.server_url;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url_server + "/index.php/api/Help_unlock");

            try {
                MultipartEntity entity = new MultipartEntity();

                entity.addPart("user_no_ktp", new StringBody(UserPref.getNoKtp(getBaseContext())));
                entity.addPart("hina", new StringBody(UserPref.getMagicID(getBaseContext())));
                entity.addPart("lat", new StringBody(String.valueOf(UserData.latitude)));
                entity.addPart("long", new StringBody(String.valueOf(UserData.longitude)));
                entity.addPart("polisi_nrp", new StringBody(String.valueOf(nrp)));
                entity.addPart("code", new StringBody(String.valueOf(code)));
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 response returns the server's JSON. Other codes return text that is
                // not a JSONBiasaRequest.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                }
                else{
                    // This text is not JSON, so parsing it in onPostExecute fails and only the
                    // snackbar below is shown.
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    MySnackBar.show(rlUnlock, "Gagal terhubung ke server. (Error code: #004)");
                }

            } catch (ClientProtocolException e) {
                // Each failure kind has its own error code (#004 to #007), so the snackbar shows
                // the user which step failed.
                MySnackBar.show(rlUnlock, "Gagal memproses ke server. (Error code: #005)");
            } catch (IOException e) {
                MySnackBar.show(rlUnlock, "Gagal memproses ke server. (Error code: #006)");
            } catch (Exception e) {
                MySnackBar.show(rlUnlock, "Gagal memproses ke server. (Error code: #007)");
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            Gson gson = new Gson();

            try{
                // Uses a parse failure or a null helpRequest to reach the empty catch, in which
                // case nothing more is shown.
                JSONBiasaRequest helpRequest = gson.fromJson(result, JSONBiasaRequest.class);
                if (helpRequest.getResponse() == true) {
                    // Both lock flags are cleared before the dialog, so the lock is already lifted
                    // even if the user never presses OK.
                    LockingPref.setLock(getBaseContext(), false);
                    UserPref.setLocked(getBaseContext(), false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(QRScanLockActivity.this);
                    builder.setTitle("Hasil Scan QR Code");
                    builder.setMessage("Unlock Bantuan Berhasil, Silahkan Tekan OK Untuk Kembali");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the main screen and then finishes this activity, so Back does
                            // not return to the scanner.
                            Intent intent = new Intent(QRScanLockActivity.this, MainNavigationActivity.class);
                            startActivity(intent);
                            QRScanLockActivity.this.finish();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    showSnackBar(rlUnlock, "Password salah. Tunggu polisi datang.");
                }
            } catch (Exception e){
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Unlock path used by handleResult. It sends the same fields through HttpRequest and reports
     * the result through local broadcasts.
     */
    private class ProcessUnlockNew extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Membuka kunci. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return sendHttp();
        }

        private String sendHttp() {
            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/Help_unlock";

            ArrayList<Param> paramArrayList = new ArrayList<>();
            try {

                // String.valueOf turns a null value into the text "null", so a missing preference
                // is sent as that word rather than failing.
                paramArrayList.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                paramArrayList.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                paramArrayList.add(new Param("lat", String.valueOf(UserData.latitude)));
                paramArrayList.add(new Param("long", String.valueOf(UserData.longitude)));
                paramArrayList.add(new Param("polisi_nrp", String.valueOf(nrp)));
                paramArrayList.add(new Param("code", String.valueOf(code)));

            } catch (Exception e) {
            }
            // Cleared so a reply from an earlier attempt cannot be returned for this one.
            responseString = "";
            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object output) {
                    // The reply text is what sendHttp returns and onPostExecute parses.
                    responseString = output.toString();

                }

                @Override
                public void onError(String error) {
                    // AsyncTask must be started from the main thread, so the question is posted
                    // there. "Ya" retries with the same code and nrp; "Tidak" scans again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialogRetry = new AlertDialog.Builder(QRScanLockActivity.this)
                                    .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retry the unlock request
                                            new QRScanLockActivity.ProcessUnlockNew().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mScannerView.resumeCameraPreview(QRScanLockActivity.this);
                                        }
                                    })
                                    .create();
                            // Not cancelable, so the user must either retry or go back to
                            // scanning. Otherwise the camera could stay paused.
                            alertDialogRetry.setCancelable(false);
                            alertDialogRetry.show();
                        }
                    });
                }
            });
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();
            // Returns whatever responseString holds once execute returns. If it is still empty,
            // Gson yields null and onPostExecute ends in its catch.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it closes even if the reply cannot be
            // read.
            progressDialog.dismiss();
            Gson gson = new Gson();
            try{
                JSONBiasaRequest helpRequest = gson.fromJson(result, JSONBiasaRequest.class);
                if (helpRequest.getResponse() == true) {
                    // Sent when the server accepts the code, before the stored lock state is
                    // cleared.
                    LocalBroadcastManager.getInstance(QRScanLockActivity.this).sendBroadcast(new Intent("unlocked-stoplocationservice"));
                    LockingPref.setLock(getBaseContext(), false);
                    UserPref.setLocked(getBaseContext(), false);
                    // The stored image and description for the help request are blanked, so a new
                    // request starts without them.
                    UserPref.setImageKet(getBaseContext(), "");
                    UserPref.setKet(getBaseContext(), "");
                    // The lock screen behind opens the main screen and closes itself.
                    LocalBroadcastManager.getInstance(QRScanLockActivity.this).sendBroadcast(new Intent("unlocked-success"));
                    AlertDialog.Builder builder = new AlertDialog.Builder(QRScanLockActivity.this);
                    builder.setTitle("Hasil Scan QR Code");
                    builder.setMessage("Unlock Bantuan Berhasil, Silahkan Tekan OK Untuk Kembali");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only this activity is closed, and the broadcast above handles what
                            // happens next.
                            QRScanLockActivity.this.finish();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // A false response means the scanned code was not accepted. The preview
                    // resumes so another QR code can be scanned without leaving the screen.
                    showSnackBar(v, "Password salah. Tunggu polisi datang.");
                    mScannerView.resumeCameraPreview(QRScanLockActivity.this);
                }
            } catch (Exception e){
            }
            super.onPostExecute(result);
        }
    }
}
