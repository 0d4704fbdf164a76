/*
 * Runs the verification step of registration. The user types the code they received, and the
 * screen posts it to the server's verifikasi endpoint with the stored ID number, IMEI and the
 * current operator and GSM cell readings. A positive reply marks the user verified in UserPref,
 * starts MyLocationService and opens the main navigation screen. A second panel takes an area code
 * and phone number and posts them to the resend endpoint; it is reached through a button that a
 * five minute countdown unlocks, and each successful resend locks it again. Click listeners set in
 * onCreate fill shared fields such as verification_code, mcc, mnc, cid and lac before starting the
 * background tasks that read them, and each task parses the reply with Gson into a
 * JSONBiasaRequest whose response flag picks the outcome.
 */
package com.lanridor.masyarakat.activity.Registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class VerificationActivity extends AppCompatActivity {
    /**
     * Static, so every instance of this activity shares it; each onCreate replaces it with a
     * dialog bound to the newest instance, and the verification task configures, shows and
     * dismisses it.
     */
    static ProgressDialog progressDialog;
    String gotResponse = "";
    String no_ktp = "";
    String nohp = "";
    String imei = "";
    /**
     * Copied from the code field when Verify is tapped and before the task starts, so the
     * background thread reads this string rather than the view.
     */
    String verification_code ="";
    /**
     * Rebuilt from UserHttp.server_url plus an endpoint path at the start of each request, so it
     * holds the full address of whichever request started last, not the base address.
     */
    String url_server = "";
    /**
     * Root view that the snackbar messages on this screen are anchored to.
     */
    RelativeLayout relativeLayoutVerificationActivity;

    /**
     * The code entry panel and the resend panel; the dialog, the cancel button and a successful
     * resend swap their visibility as a pair.
     */
    LinearLayout layoutVerification;
    LinearLayout layoutVerificationResend;

    TextView txtCountDownTimer;

    /**
     * btnResendEnabled and btnResendDisabled fill the same slot: each countdown's onFinish shows
     * the enabled one, and a successful resend shows the disabled one again.
     */
    Button btnVerify;
    Button btnResend;
    Button btnResendEnabled;
    Button btnResendDisabled;
    Button btnResendCancel;

    AlertDialog.Builder alertDialogBuilderPeringatan;
    TextView content;
    TextView title;

    HttpRequest httpRequest;
    /**
     * Last parsed verification reply; the resend task parses into its own local of the same name
     * instead.
     */
    JSONBiasaRequest verificationRequest;
    EditText inputVerificationCode;
    EditText inputHandphoneArea;
    EditText inputVerificationNumberResend;

    AlertDialog alertDialog;
    /**
     * Reusable loading dialog for the resend task, with txtLoading as its message view.
     */
    Dialog dialogLoading;
    TextView txtLoading;

    AlertDialog.Builder alertDialogBuilderLoading;
    AlertDialog.Builder alertDialogBuilderResend;
    AlertDialog.Builder alertDialogBuilderFailed;
    /**
     * The retry dialog currently on screen; it is reassigned on every request error so its button
     * handlers dismiss the newest instance.
     */
    AlertDialog alertDialogFailed;

    /**
     * Reset to empty before each request and overwritten by the HttpRequest listener's onFinish;
     * the task returns whatever this holds once execute() returns, and an empty reply ends in the
     * #003 branch of onPostExecute.
     */
    String responseString;

    CellLocation cellLocation;
    GsmCellLocation gsmCellLocation;
    /**
     * Operator and cell numbers for the verification request, written by getGSMCellLocation each
     * time Verify is tapped; an int field that no reading has set yet keeps its default of 0.
     */
    int mcc;
    int mnc;
    int lac;
    int cid;

    /**
     * Reads the ID number and IMEI saved earlier in UserPref, looks up every view and builds every
     * dialog the tasks later use, then starts the first resend countdown. The tasks and listeners
     * use these fields, so they must be set before any button can fire.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this,new Crashlytics());
        setContentView(R.layout.activity_verification);
        no_ktp = UserPref.getNoKtp(getBaseContext());
        imei = UserPref.getImei(getBaseContext());
        // Bound to this instance and stored in the static field; the verification task sets its
        // message and shows it.
        progressDialog = new ProgressDialog(this);

        // One builder serves the failure dialogs of both request tasks; each onError call sets its
        // title, message and both buttons again before create(), so the dialog matches the task
        // that failed.
        alertDialogBuilderFailed = new AlertDialog.Builder(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Verifikasi");

        relativeLayoutVerificationActivity = (RelativeLayout)findViewById(R.id.layoutVerificationActivity);

        layoutVerification = (LinearLayout) findViewById(R.id.layout_verification);
        layoutVerificationResend = (LinearLayout) findViewById(R.id.layout_verification_resend);

        inputVerificationCode = (EditText) findViewById(R.id.input_verify);
        inputHandphoneArea = (EditText) findViewById(R.id.input_verify_phone_area);
        inputVerificationNumberResend = (EditText) findViewById(R.id.input_verify_phone);

        txtCountDownTimer = (TextView) findViewById(R.id.txtCountDownTimer);

        btnVerify = (Button)findViewById(R.id.button_verify);
        btnResend = (Button) findViewById(R.id.button_resend_verify);
        btnResendEnabled = (Button) findViewById(R.id.button_verify_resend_enable);
        btnResendDisabled = (Button) findViewById(R.id.button_verify_resend_disable);
        btnResendCancel = (Button) findViewById(R.id.button_resend_cancel);

        // The resend panel starts hidden, so the screen opens on code entry.
        layoutVerificationResend.setVisibility(View.GONE);

        // 300000 ms is a five minute wait before a new code may be requested, ticking every
        // second. During the wait btnResendDisabled stands in for btnResendEnabled.
        new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes are the whole-minute part and seconds are the remainder. For 299000 ms,
                // toMinutes gives 4 and toSeconds gives 299, minus 240, giving 59, so the label
                // reads 04:59; 61000 ms reads 01:01.
                txtCountDownTimer.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }
            // When the countdown ends, the enabled resend button takes the place of the disabled
            // one, which opens the way to the warning dialog.
            public void onFinish() {
                txtCountDownTimer.setText("00:00");
                btnResendEnabled.setVisibility(View.VISIBLE);
                btnResendDisabled.setVisibility(View.GONE);
            }
        }.start();

        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        // MyLoadingDialog wraps the dialog_loading layout; txtLoading is looked up inside it so
        // the resend task can set the message before each show.
        dialogLoading =
                new MyLoadingDialog(this,
                        R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        // Warning raised by the enabled resend button. Its positive answer dismisses the dialog
        // and switches panels; nothing is sent until the number is confirmed in the second dialog.
        alertDialogBuilderPeringatan = new AlertDialog.Builder(this);
        alertDialogBuilderPeringatan.setTitle("Kirim ulang kode verifikasi");
        alertDialogBuilderPeringatan.setMessage("Apakah anda yakin ingin mengirim ulang kode verifikasi?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutVerification.setVisibility(View.GONE);
                                layoutVerificationResend.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Second confirmation, raised by the resend button on the resend panel; its positive
        // answer starts ProcessResendNew, and its negative answer leaves the form as typed.
        alertDialogBuilderResend = new AlertDialog.Builder(this);
        alertDialogBuilderResend.setTitle("Apakah anda yakin?");
        alertDialogBuilderResend.setMessage("Apakah nomor yang anda masukkan sudah benar?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The task reads the phone field again on its own and strips a leading 0
                        // there.
                        nohp = inputVerificationNumberResend.getText().toString();
                        new ProcessResendNew().execute();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Verify captures the code and refreshes the operator and cell fields on the UI thread
        // before execute(), so doInBackground sees values set beforehand.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verification_code = inputVerificationCode.getText().toString();
                getGSMCellLocation();
                new ProcessingVerificationNew().execute();
            }
        });

        // Asks for confirmation before any request; the request itself starts from the dialog's
        // positive button.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nohp = inputVerificationNumberResend.getText().toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderResend.show();
                    }
                });
            }
        });

        // Clickable once a countdown's onFinish has made it visible; a successful resend hides it
        // again.
        btnResendEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilderPeringatan.show();
            }
        });

        // Returns to the code entry panel without sending anything; the running countdown is left
        // as it is.
        btnResendCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutVerificationResend.setVisibility(View.GONE);
                layoutVerification.setVisibility(View.VISIBLE);
            }
        });
    }

    public void requestVerify(){
    }

    public void requestResend(){
    }

    private class GetData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            if(param[0].equals("verify")) {
                requestVerify();
            }else if(param[0].equals("resend")){
                requestResend();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private class ProcessResend extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim kode verifikasi. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return sendHttp();
        }

        /**
         * Returns the body only on HTTP 200. Otherwise it returns an error text or null, and
         * onPostExecute reports either one as #003 because neither parses into a
         * JSONBiasaRequest.
         */
        private String sendHttp(){
            String responseString = null;
            url_server = UserHttp.server_url;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url_server+"/index.php/api/resend");
            try {
                String nohp = inputVerificationNumberResend.getText().toString();
                // Drop the leading 0; the area code is prefixed instead
                if(Character.toString(nohp.charAt(0)).equals("0")){
                    nohp = nohp.substring(1);
                }

                String strNoHp = "+"+inputHandphoneArea.getText().toString()+nohp;
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("no_ktp", new StringBody(no_ktp));
                entity.addPart("nohp", new StringBody(strNoHp));
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    MySnackBar.show(relativeLayoutVerificationActivity, "Gagal terhubung ke server. (Error code: #004)");
                }
            } catch (ClientProtocolException e) {
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #005)");
            } catch (IOException e) {
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #006)");
            } catch (Exception e){
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #007)");
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            final String responseData = String.valueOf(result);
            Gson gson = new Gson();
            try {
                final JSONBiasaRequest verificationRequest = gson.fromJson(responseData, JSONBiasaRequest.class);
                if(verificationRequest.getResponse()){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            layoutVerificationResend.setVisibility(View.GONE);
                            layoutVerification.setVisibility(View.VISIBLE);
                            btnResendEnabled.setVisibility(View.GONE);
                            btnResendDisabled.setVisibility(View.VISIBLE);
                            new CountDownTimer(300000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    txtCountDownTimer.setText(String.format("%02d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                                }
                                public void onFinish() {
                                    txtCountDownTimer.setText("00:00");
                                    btnResendEnabled.setVisibility(View.VISIBLE);
                                    btnResendDisabled.setVisibility(View.GONE);
                                }
                            }.start();
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MySnackBar.show(relativeLayoutVerificationActivity, verificationRequest.getMessage());
                        }
                    });
                }
            }catch (Exception e){
                MySnackBar.show(relativeLayoutVerificationActivity, responseData + ". (Error code: #003)");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Background task for the resend panel. It shows the loading dialog, posts the ID number and
     * the international form of the phone number through HttpRequest, and on a positive reply
     * returns to the code panel with a fresh five minute lock.
     */
    private class ProcessResendNew extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Text is set before every show because the same dialog instance is reused by each
            // resend attempt.
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Runs on the worker thread and reads the two EditTexts directly, so it posts what they
         * hold when the task runs rather than the nohp field.
         */
        private String uploadFile(){
            url_server = UserHttp.server_url;
            url_server = url_server+"/index.php/api/resend";

            String nohp = inputVerificationNumberResend.getText().toString();
            // Drop the leading 0; the area code is prefixed instead
            if(!nohp.isEmpty()) {
                if(Character.toString(nohp.charAt(0)).equals("0")){
                    nohp = nohp.substring(1);
                }
            }

            // For area code 62 and number 0812345 the leading 0 is dropped and the posted value is
            // +62812345; a blank number posts just +62.
            String strNoHp = "+"+inputHandphoneArea.getText().toString()+nohp;

            ArrayList<Param> paramArrayList = new ArrayList<>();
            // The ID number is read from UserPref again rather than taken from no_ktp. If building
            // a parameter throws, the empty catch swallows it and the request goes out with the
            // parameters added so far.
            try {
                paramArrayList.add(new Param("no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                paramArrayList.add(new Param("nohp", String.valueOf(strNoHp)));
            }catch (Exception e){

            }


            // Cleared before each request so a reply left by an earlier task is not returned for
            // this one.
            responseString = "";
            // The listener stores the reply in the shared responseString on success, and on error
            // offers a retry.
            httpRequest = new HttpRequest(true, url_server, RequesMode.Post,new RequestListener(){
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    // Dialogs must be built and shown on the UI thread, so this is posted there
                    // whichever thread reports the error.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            alertDialogBuilderFailed
                                    .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        // Retry starts a fresh task because an AsyncTask instance
                                        // can execute only once; the cell reading it refreshes
                                        // goes into the next verification request, not this
                                        // resend.
                                        public void onClick(DialogInterface dialog, int id) {
                                            alertDialogFailed.dismiss();
                                            getGSMCellLocation();
                                            new ProcessResendNew().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener(){
                                        // Declining finishes this activity instead of returning to
                                        // the form.
                                        public void onClick(DialogInterface dialog, int id) {
                                            alertDialogFailed.cancel();
                                            finish();
                                        }
                                    });
                            // create() runs after the buttons are set and is stored in
                            // alertDialogFailed, the instance the button handlers dismiss;
                            // setCancelable(false) forces a choice between retry and leaving.
                            alertDialogFailed = alertDialogBuilderFailed.create();
                            alertDialogFailed.setCancelable(false);
                            alertDialogFailed.show();

                        }
                    });

                }
            });
            // Parameters are attached before execute(), and the method returns responseString as
            // it stands once execute() comes back.
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();
            return responseString;
        }

        /**
         * Runs on the UI thread. String.valueOf turns a null result into the text null; an empty,
         * null or non-JSON reply yields no usable JSONBiasaRequest, so getResponse() throws into
         * the catch and the raw text is shown with #003.
         */
        @Override
        protected void onPostExecute(String result) {
            dialogLoading.dismiss();
            String responseData = String.valueOf(result);
            Gson gson = new Gson();
            try {
                final JSONBiasaRequest verificationRequest = gson.fromJson(responseData, JSONBiasaRequest.class);
                // A true flag means the server accepted the resend: the code panel returns, the
                // resend button is locked again and a new five minute countdown starts.
                if(verificationRequest.getResponse()){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            layoutVerificationResend.setVisibility(View.GONE);
                            layoutVerification.setVisibility(View.VISIBLE);
                            btnResendEnabled.setVisibility(View.GONE);
                            btnResendDisabled.setVisibility(View.VISIBLE);
                            new CountDownTimer(300000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    txtCountDownTimer.setText(String.format("%02d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                                }
                                public void onFinish() {
                                    txtCountDownTimer.setText("00:00");
                                    btnResendEnabled.setVisibility(View.VISIBLE);
                                    btnResendDisabled.setVisibility(View.GONE);
                                }
                            }.start();
                        }
                    });
                }else{
                    // Otherwise the server's own message is shown as it stands.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MySnackBar.show(relativeLayoutVerificationActivity, verificationRequest.getMessage());
                        }
                    });
                }
            }catch (Exception e){
                MySnackBar.show(relativeLayoutVerificationActivity, responseData + ". (Error code: #003)");
            }
            super.onPostExecute(result);
        }

    }

    private class ProcessVerification extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Memproses verifikasi. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return sendHttp();
        }

        private String sendHttp(){
            String responseString = null;
            url_server = UserHttp.server_url;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url_server+"/index.php/api/verifikasi");
            try {
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("no_ktp", new StringBody(UserPref.getNoKtp(getBaseContext())));
                entity.addPart("imei", new StringBody(UserPref.getImei(getBaseContext())));
                entity.addPart("verification_code", new StringBody(verification_code));
                if(!String.valueOf(mnc).equals("null")) {
                    entity.addPart("mnc", new StringBody(String.valueOf(mnc)));
                    entity.addPart("mcc", new StringBody(String.valueOf(mcc)));
                }
                if(!String.valueOf(gsmCellLocation).equals("null")) {
                    entity.addPart("cid", new StringBody(String.valueOf(cid)));
                    entity.addPart("lac", new StringBody(String.valueOf(lac)));
                }
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    MySnackBar.show(relativeLayoutVerificationActivity, "Gagal terhubung ke server. (Error code: #004)");
                }
            } catch (ClientProtocolException e) {
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #005)");
            } catch (IOException e) {
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #006)");
            } catch (Exception e){
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #007)");
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            final String responseData = String.valueOf(result);
            Gson gson = new Gson();
            try {
                verificationRequest = gson.fromJson(responseData, JSONBiasaRequest.class);
                if(verificationRequest.getResponse()){
                    UserPref.setVerified(getBaseContext());

                    startService(new Intent(VerificationActivity.this, MyLocationService.class));
                    startActivity(new Intent(VerificationActivity.this, MainNavigationActivity.class));
                    finish();
                }else{
                    if(verificationRequest.getMessage().contains("no ktp sudah digunakan")){
                        Intent i = new Intent(VerificationActivity.this,VerificationFailedActivity.class);
                        i.putExtra("errormessage","Nomor KTP sudah terdaftar di sistem kami. Silahkan hubungi operator di Polres terdekat");
                        startActivity(i);
                        finish();
                    }else if(verificationRequest.getMessage().contains("imei sudah digunakan")){
                        Intent i = new Intent(VerificationActivity.this,VerificationFailedActivity.class);
                        i.putExtra("errormessage","Handphone anda sudah terdaftar di sistem kami. Silahkan hubungi operator di Polres terdekat");
                        startActivity(i);
                        finish();
                    }else {
                        MySnackBar.show(relativeLayoutVerificationActivity, verificationRequest.getMessage());
                    }
                }
            }catch (Exception e){
                MySnackBar.show(relativeLayoutVerificationActivity, responseData + ". (Error code: #003)");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Background task behind Verify. It posts the ID number, IMEI, typed code and the operator and
     * cell numbers to the verifikasi endpoint, then acts on the server's answer.
     */
    private class ProcessingVerificationNew extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the static progress dialog bound in onCreate, made non-cancelable so the user
            // cannot dismiss it while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Memproses verifikasi. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile(){
            url_server = UserHttp.server_url;
            url_server = url_server+"/index.php/api/verifikasi";
            ArrayList<Param> paramArrayList = new ArrayList<>();
            // The ID number and IMEI are read from UserPref at request time. If any step throws,
            // the empty catch keeps the parameters added so far.
            try {
                paramArrayList.add(new Param("no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                paramArrayList.add(new Param("imei", String.valueOf(UserPref.getImei(getBaseContext()))));
                paramArrayList.add(new Param("verification_code", String.valueOf(verification_code)));
                // mnc and mcc come from the last getGSMCellLocation reading, or 0 if no reading
                // has set them.
                if(!String.valueOf(mnc).equals("null")) {
                    paramArrayList.add(new Param("mnc", String.valueOf(mnc)));
                    paramArrayList.add(new Param("mcc", String.valueOf(mcc)));
                }
                // cid and lac are added only once gsmCellLocation holds a GSM location, because
                // String.valueOf of a null reference gives the text null.
                if(!String.valueOf(gsmCellLocation).equals("null")) {
                    paramArrayList.add(new Param("cid", String.valueOf(cid)));
                    paramArrayList.add(new Param("lac", String.valueOf(lac)));
                }
            }catch (Exception e){

            }
            responseString = "";
            // Same listener pattern as the resend task: the reply is stored in responseString, and
            // an error raises the retry dialog.
            httpRequest = new HttpRequest(true, url_server, RequesMode.Post,new RequestListener(){
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    runOnUiThread(new Runnable() {
                        public void run() {

                            alertDialogBuilderFailed
                                    .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            alertDialogFailed.dismiss();
                                            // Retry takes a fresh operator and cell reading, then
                                            // starts a new task instance because an AsyncTask can
                                            // execute only once.
                                            getGSMCellLocation();
                                            new ProcessingVerificationNew().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener(){
                                        public void onClick(DialogInterface dialog, int id) {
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
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();
            return responseString;
        }

        /**
         * A true flag marks the user verified in UserPref, starts MyLocationService and opens
         * MainNavigationActivity; finish() takes this screen off the back stack so Back does not
         * return to verification. The parsed reply stays in the verificationRequest field.
         */
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            final String responseData = String.valueOf(result);
            Gson gson = new Gson();
            try {
                verificationRequest = gson.fromJson(responseData, JSONBiasaRequest.class);
                if(verificationRequest.getResponse()){
                    UserPref.setVerified(getBaseContext());

                    startService(new Intent(VerificationActivity.this, MyLocationService.class));
                    startActivity(new Intent(VerificationActivity.this, MainNavigationActivity.class));
                    finish();
                }else{
                    // A false flag is matched on substrings of the server message. An ID number or
                    // IMEI already in use opens VerificationFailedActivity with its own
                    // errormessage extra and closes this screen. The ID check runs first, so a
                    // message containing both takes the ID branch.
                    if(verificationRequest.getMessage().contains("no ktp sudah digunakan")){
                        Intent i = new Intent(VerificationActivity.this,VerificationFailedActivity.class);
                        i.putExtra("errormessage","Nomor KTP sudah terdaftar di sistem kami. Silahkan hubungi operator di Polres terdekat");
                        startActivity(i);
                        finish();
                    }else if(verificationRequest.getMessage().contains("imei sudah digunakan")){
                        Intent i = new Intent(VerificationActivity.this,VerificationFailedActivity.class);
                        i.putExtra("errormessage","Handphone anda sudah terdaftar di sistem kami. Silahkan hubungi operator di Polres terdekat");
                        startActivity(i);
                        finish();
                    }else {
                        // Any other refusal, such as a wrong code, is shown in a snackbar, and the
                        // user stays on this screen to try again.
                        MySnackBar.show(relativeLayoutVerificationActivity, verificationRequest.getMessage());
                    }
                }
            }catch (Exception e){
                MySnackBar.show(relativeLayoutVerificationActivity, responseData + ". (Error code: #003)");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fills mcc, mnc, cid and lac for the verification request. getNetworkOperator returns the
     * country code and network code run together: the first three digits are the MCC and the rest
     * the MNC, so 12345 gives mcc 123 and mnc 45. Any exception stops the remaining steps and is
     * swallowed, so fields already written keep their new values and the rest keep their old ones;
     * an empty operator string throws before mcc changes.
     */
    void getGSMCellLocation(){
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

            String networkOperator = telephonyManager.getNetworkOperator();
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));

            // getCellLocation needs location permission and throws SecurityException without it,
            // which the catch below also absorbs.
            cellLocation = telephonyManager.getCellLocation();
            Log.e("cell location",String.valueOf(cellLocation));
            Log.e("operator",String.valueOf(networkOperator));
            Log.e("mcc",String.valueOf(mcc));
            Log.e("mnc",String.valueOf(mnc));
            Log.e("get phone type",String.valueOf(telephonyManager.getPhoneType()));
            // Non-GSM phones throw here and are ignored by the catch below
            gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
            Log.e("gsmCellLocation",String.valueOf(gsmCellLocation));
            // cid and lac are copied only when a GSM location was returned; GsmCellLocation
            // reports -1 for either value when it is unknown.
            if(!String.valueOf(gsmCellLocation).equals("null")) {
                cid = gsmCellLocation.getCid();
                lac = gsmCellLocation.getLac();
                Log.e("cid", String.valueOf(gsmCellLocation.getCid()));
                Log.e("lac", String.valueOf(gsmCellLocation.getLac()));
                Log.e("psc", String.valueOf(gsmCellLocation.getPsc()));
            }
        }catch (Exception e){

        }
    }
}
