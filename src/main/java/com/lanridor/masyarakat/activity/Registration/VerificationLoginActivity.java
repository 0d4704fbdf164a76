/*
 * Runs the phone-verification step of login. The user types a code sent to their phone, and the
 * code is posted to the server with the stored KTP number, the device IMEI, the OS release, the
 * device name and the push token. A successful reply stores the user's profile and opens the main
 * screen. A five-minute countdown gates a resend path, where the user may enter a new phone number
 * and ask the server for a fresh code. Each network call runs in an AsyncTask inner class that
 * reads and writes the activity's fields, so those fields must be filled before a task starts; two
 * request styles sit side by side, the HttpRequest helper and an Apache multipart POST, and both
 * decode replies with Gson.
 */
package com.lanridor.masyarakat.activity.Registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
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
import com.lanridor.masyarakat.entity.content.VerificationLoginContent;
import com.lanridor.masyarakat.entity.request.VerificationLoginRequest;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.UserData;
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

/**
 * Views and request state are package-private fields so the anonymous listeners and the inner
 * AsyncTask classes can share them. The verify button runs ProcessVerification, and the resend
 * confirmation runs ProcessResendNew.
 */
public class VerificationLoginActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity. onCreate replaces it with a
     * dialog bound to the newest instance, and ProcessResend and ProcessVerification show and
     * dismiss it.
     */
    static ProgressDialog progressDialog;
    RelativeLayout relativeLayoutVerificationActivity;
    /**
     * The countdown's finish shows btnResendEnabled and hides btnResendDisabled, and a successful
     * resend reverses this. Only the enabled one opens the resend prompt.
     */
    Button btnVerify, btnResend, btnResendEnabled, btnResendDisabled, btnResendCancel;
    EditText inputVerificationCode, inputVerificationNumberResend;
    TextView txtCountDownTimer;
    /**
     * Peringatan asks before switching to the resend form. Resend asks the user to confirm the
     * typed number before the request starts.
     */
    AlertDialog.Builder alertDialogBuilderPeringatan, alertDialogBuilderResend;
    AlertDialog.Builder alertDialogBuilderFailed;
    LinearLayout layoutVerification, layoutVerificationResend;
    TextView title, content;

    /**
     * Filled from UserPref in onCreate and written back by setRegistered after a successful
     * verification. Most request bodies read the KTP number from UserPref again instead of using
     * this field.
     */
    String no_ktp = "";
    /**
     * Starts as the stored phone number. The resend form overwrites it, so a later successful
     * verification saves the number last entered there, not the original one.
     */
    String nohp = "";
    /**
     * Assigned only when the verify button is pressed. The resend requests also send it, so before
     * any verify press they send an empty code.
     */
    String verification_code= "";
    /**
     * Rebuilt from UserHttp.server_url at the start of each request. The HttpRequest tasks store
     * the full endpoint here, while the Apache tasks store only the base.
     */
    String url_server = "";

    /**
     * Holds the last decoded verification reply; on success its first content entry supplies the
     * profile that is saved.
     */
    VerificationLoginRequest verificationLoginRequest;

    /**
     * Custom loading dialog used by the HttpRequest-based tasks. txtLoading inside it gets a
     * task-specific message before each show.
     */
    Dialog dialogLoading;
    TextView txtLoading;
    AlertDialog alertDialog;
    /**
     * Retry dialog, built fresh on each network error and stored here so its own button listeners
     * can dismiss or cancel it.
     */
    AlertDialog alertDialogFailed;
    AlertDialog.Builder alertDialogBuilderLoading;

    /**
     * Reassigned by each HttpRequest-based task, so a second task started before the first ends
     * replaces the reference.
     */
    HttpRequest httpRequest;
    String gotResponse = "";

    /**
     * Written by the RequestListener's onFinish and returned by uploadFile as the task result.
     * Each uploadFile resets it to "" first so a reply from an earlier task is not reused.
     */
    String responseString;

    /**
     * Loads the stored KTP and phone numbers, binds the views and hides the resend form. It then
     * reads the IMEI, starts the resend countdown, and creates the dialogs and click listeners.
     * The IMEI, dialogs and loading views must exist before any task runs, since every task reads
     * them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_verification);

        no_ktp = UserPref.getNoKtp(getBaseContext());
        nohp = UserPref.getNoHp(getBaseContext());

        // A fresh ProgressDialog bound to this instance replaces any one left in the static field
        // by an earlier instance.
        progressDialog = new ProgressDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        tv.setText("Verifikasi");

        relativeLayoutVerificationActivity = (RelativeLayout) findViewById(R.id.layoutVerificationActivity);
        layoutVerification = (LinearLayout) findViewById(R.id.layout_verification);
        layoutVerificationResend = (LinearLayout) findViewById(R.id.layout_verification_resend);
        inputVerificationCode = (EditText) findViewById(R.id.input_verify);
        inputVerificationNumberResend = (EditText) findViewById(R.id.input_verify_phone);
        txtCountDownTimer = (TextView) findViewById(R.id.txtCountDownTimer);
        btnVerify = (Button) findViewById(R.id.button_verify);
        btnResend = (Button) findViewById(R.id.button_resend_verify);
        btnResendEnabled = (Button) findViewById(R.id.button_verify_resend_enable);
        btnResendDisabled = (Button) findViewById(R.id.button_verify_resend_disable);
        btnResendCancel = (Button) findViewById(R.id.button_resend_cancel);

        // The resend form stays hidden until the user answers Ya in the Peringatan dialog.
        layoutVerificationResend.setVisibility(View.GONE);

        // Read once here and reused by every request body and by setRegistered.
        imei = getIMEI(this);

        // 300000 ms is five minutes, with a tick every 1000 ms; when it runs out, the resend
        // button becomes available.
        new CountDownTimer(300000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Minutes are the whole minutes left, and seconds are the remainder. With 125000
                // ms left, toMinutes gives 2 and toSeconds gives 125; 125 − 120 = 5, so the label
                // reads "02:05".
                txtCountDownTimer.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                // At the end the label is pinned to 00:00 and the enabled resend button replaces
                // the disabled one.
                txtCountDownTimer.setText("00:00");
                btnResendEnabled.setVisibility(View.VISIBLE);
                btnResendDisabled.setVisibility(View.GONE);
            }
        }.start();

        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        alertDialogBuilderPeringatan = new AlertDialog.Builder(this);
        alertDialogBuilderPeringatan.setTitle("Kirim ulang kode verifikasi");
        // Not cancelable, so the user must answer. Ya swaps the code-entry form for the resend
        // form, where a new phone number is typed.
        alertDialogBuilderPeringatan.setMessage("Apakah anda yakin ingin mengirim ulang kode verifikasi?")
                .setCancelable(false)
                .setPositiveButton("Ya",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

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
                .setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilderResend = new AlertDialog.Builder(this);
        alertDialogBuilderResend.setTitle("Apakah anda yakin?");
        // Confirms the typed number. Ya copies the resend input into nohp again right before
        // starting ProcessResendNew, so the request sends exactly what the box holds at confirm
        // time.
        alertDialogBuilderResend.setMessage("Apakah nomor yang anda masukkan sudah benar?")
                .setCancelable(false)
                .setPositiveButton("Ya",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        dialog.dismiss();

                        nohp = inputVerificationNumberResend.getText().toString();

                        new ProcessResendNew().execute();
                    }
                })
                .setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        // Captures the typed code and the OS release into fields before starting
        // ProcessVerification, whose background thread reads them. The code is sent as typed, with
        // no length or empty check here.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                verification_code = inputVerificationCode.getText().toString();
                myVersion = Build.VERSION.RELEASE; //get os version

                new ProcessVerification().execute();
            }
        });

        // Copies the new number into nohp and asks for confirmation. The request itself starts
        // only from the confirmation's Ya.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nohp = inputVerificationNumberResend.getText().toString();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderResend.show();
                    }
                });
            }
        });

        // Opens the warning prompt that leads to the resend form.
        btnResendEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogBuilderPeringatan.show();
            }
        });

        // Returns to the code-entry form without sending anything. nohp keeps any value copied by
        // an earlier resend click.
        btnResendCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutVerificationResend.setVisibility(View.GONE);
                layoutVerification.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * If the model already begins with the manufacturer, the model is used alone; otherwise the
     * manufacturer is prefixed. For example, "google" and "Pixel 3" give "Google Pixel 3". The
     * startsWith test is case-sensitive, so "samsung" and "Samsung X" give "Samsung Samsung X".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves every other
     * character alone, so "samsung galaxy" becomes "Samsung Galaxy". A null or empty input is
     * returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            // Non-letters before a word's first letter leave capitalizeNext set, so "1st gen"
            // yields "1St Gen".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Returns the telephony device ID from TelephonyManager, which needs the READ_PHONE_STATE
     * permission.
     */
    public String getIMEI(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * imei is set once in onCreate, and myVersion is set on each verify click.
     */
    String imei, myVersion;

    /**
     * Resend through the HttpRequest helper. It shows the loading dialog and posts to
     * /index.php/api/resend_user. On a true response it returns to the code form and restarts the
     * five-minute countdown.
     */
    private class ProcessResendNew extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // The loading dialog is shared with ProcessVerificationNew, so its text is set per
            // task before showing.
            txtLoading.setText("Mengirim kode verifikasi. Mohon tunggu.");
            dialogLoading.show();
        }

        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {

            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/resend_user";

            ArrayList<Param> params = new ArrayList<Param>();

            // If building a Param throws, the empty catch ignores it and the request goes out with
            // the parameters added so far.
            try {

                params.add(new Param("no_ktp", UserPref.getNoKtp(getBaseContext())));
                // String.valueOf turns a null field into the text "null" instead of failing.
                // myVersion, for instance, is null until the verify button has been pressed once.
                params.add(new Param("nohp", String.valueOf(nohp)));
                params.add(new Param("imei", String.valueOf(imei)));
                params.add(new Param("android_version", String.valueOf(myVersion)));
                params.add(new Param("device_name", String.valueOf(getDeviceName())));
                params.add(new Param("gcm_id", String.valueOf(UserData.gcmToken)));
                params.add(new Param("verification_code", String.valueOf(verification_code)));


            } catch (Exception e) {
            }

            // Reset so a reply left by another task is not returned by this one.
            responseString = "";

            // onFinish stores the reply text in responseString, which uploadFile returns as the
            // task result. onError instead opens a retry dialog on the UI thread.
            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post,
                    new RequestListener() {
                        @Override
                        public void onFinish(Object object) {
                            responseString = object.toString();
                        }

                        @Override
                        public void onError(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Ya starts a new ProcessResendNew with the same fields, and
                                    // Tidak closes the activity. The dialog is made non-cancelable
                                    // below, so one of the two must be chosen.
                                    alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                            .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    alertDialogFailed.dismiss();
                                                    new ProcessResendNew().execute();
                                                }
                                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    alertDialogFailed.cancel();
                                                    finish();
                                                }
                                            });
                                    // Stored before show, so the listeners above, which refer to
                                    // alertDialogFailed, act on this instance.
                                    alertDialogFailed = alertDialogBuilderFailed.create();
                                    alertDialogFailed.setCancelable(false);
                                    alertDialogFailed.show();
                                }
                            });
                        }
                    });

            httpRequest.addParameterListParam(params);
            httpRequest.execute();

            return responseString;
        }

        /**
         * Hides the loading dialog and decodes the reply as JSONBiasaRequest. It then either
         * restarts the countdown or shows the server's message in a snackbar.
         */
        @Override
        protected void onPostExecute(final String result) {

            dialogLoading.dismiss();

            // A null result becomes the text "null", which Gson decodes to null. getResponse then
            // throws, and the catch shows "null. (Error code: #003)". Any other reply that does
            // not decode is shown the same way with its own text.
            String responseData = String.valueOf(result);
            Gson gson = new Gson();

            try {
                final JSONBiasaRequest verificationRequest = gson.fromJson(responseData, JSONBiasaRequest.class);

                // On success the user returns to the code form, and resend is disabled for another
                // five minutes, counted as in onCreate.
                if (verificationRequest.getResponse()) {

                    VerificationLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            layoutVerificationResend.setVisibility(View.GONE);
                            layoutVerification.setVisibility(View.VISIBLE);
                            btnResendEnabled.setVisibility(View.GONE);
                            btnResendDisabled.setVisibility(View.VISIBLE);

                            new CountDownTimer(300000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    txtCountDownTimer.setText(String.format("%02d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                                }

                                public void onFinish() {
                                    txtCountDownTimer.setText("00:00");
                                    btnResendEnabled.setVisibility(View.VISIBLE);
                                    btnResendDisabled.setVisibility(View.GONE);
                                }
                            }.start();
                        }
                    });
                } else {
                    VerificationLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(relativeLayoutVerificationActivity, verificationRequest.getMessage());
                        }
                    });
                }
            } catch (Exception ex) {
                // Shows the raw reply text so the server's non-JSON output is visible to the user.
                MySnackBar.show(relativeLayoutVerificationActivity, responseData + ". (Error code: #003)");
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Resend using the Apache multipart client and the static ProgressDialog. It uses the same
     * endpoint and field names as ProcessResendNew but reads the KTP number from the no_ktp field.
     */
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
         * Posts the multipart form synchronously on the background thread. It returns the body on
         * HTTP 200, an error text for any other status, and null when an exception is caught.
         */
        private String sendHttp() {
            String responseString = null;

            // Only the base URL is stored in the shared field; the endpoint is appended in the
            // HttpPost below.
            url_server = UserHttp.server_url;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url_server + "/index.php/api/resend_user");

            try {
                MultipartEntity entity = new MultipartEntity();

                entity.addPart("no_ktp", new StringBody(no_ktp));
                entity.addPart("nohp", new StringBody(nohp));
                entity.addPart("imei", new StringBody(imei));
                entity.addPart("android_version", new StringBody(myVersion));
                entity.addPart("device_name", new StringBody(getDeviceName()));
                entity.addPart("gcm_id", new StringBody(UserData.gcmToken));
                entity.addPart("verification_code", new StringBody(verification_code));

                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();

                // Only 200 counts as success. A 500, for example, yields "Error occurred! Http
                // Status Code: 500", which is not the expected JSON, so onPostExecute's catch
                // shows it followed by "#003".
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;

                    MySnackBar.show(relativeLayoutVerificationActivity, "Gagal terhubung ke server. (Error code: #004)");
                }

            } catch (ClientProtocolException e) {
                // Each failure kind has its own code: #005 for protocol errors, #006 for I/O
                // errors, #007 for anything else. In every case responseString stays null.
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #005)");
            } catch (IOException e) {
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #006)");
            } catch (Exception e) {
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #007)");
            }

            return responseString;
        }

        /**
         * Same decoding and outcomes as ProcessResendNew.onPostExecute, but dismisses the static
         * ProgressDialog instead.
         */
        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            String responseData = String.valueOf(result);
            Gson gson = new Gson();

            try {
                final JSONBiasaRequest verificationRequest = gson.fromJson(responseData, JSONBiasaRequest.class);

                if (verificationRequest.getResponse()) {

                    VerificationLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            layoutVerificationResend.setVisibility(View.GONE);
                            layoutVerification.setVisibility(View.VISIBLE);
                            btnResendEnabled.setVisibility(View.GONE);
                            btnResendDisabled.setVisibility(View.VISIBLE);

                            new CountDownTimer(300000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    txtCountDownTimer.setText(String.format("%02d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                                }

                                public void onFinish() {
                                    txtCountDownTimer.setText("00:00");
                                    btnResendEnabled.setVisibility(View.VISIBLE);
                                    btnResendDisabled.setVisibility(View.GONE);
                                }
                            }.start();
                        }
                    });
                } else {
                    VerificationLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(relativeLayoutVerificationActivity, verificationRequest.getMessage());
                        }
                    });
                }
            } catch (Exception ex) {
                MySnackBar.show(relativeLayoutVerificationActivity, responseData + ". (Error code: #003)");
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Verification through the HttpRequest helper. It posts the typed code with device details to
     * /index.php/api/verifikasi_user. The reply sends the user to the main screen, to a failure
     * screen, or shows a snackbar.
     */
    private class ProcessVerificationNew extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            txtLoading.setText("Memproses verifikasi. Mohon tunggu.");
            dialogLoading.show();
        }

        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {

            url_server = UserHttp.server_url;
            url_server = url_server + "/index.php/api/verifikasi_user";

            ArrayList<Param> params = new ArrayList<Param>();

            try {

                // No phone number is sent here. nohp matters only on the resend endpoint and when
                // the profile is saved after success.
                params.add(new Param("no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                params.add(new Param("imei", String.valueOf(imei)));
                params.add(new Param("android_version", String.valueOf(myVersion)));
                params.add(new Param("device_name", String.valueOf(getDeviceName())));
                params.add(new Param("gcm_id", String.valueOf(UserData.gcmToken)));
                params.add(new Param("verification_code", String.valueOf(verification_code)));

            } catch (Exception e) {
            }

            // Reset so this task cannot return a reply left by an earlier one.
            responseString = "";

            // onFinish stores the reply text in responseString. onError offers a retry that reruns
            // this task with the same fields, or closes the activity.
            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post,
                    new RequestListener() {
                        @Override
                        public void onFinish(Object object) {
                            responseString = object.toString();
                        }

                        @Override
                        public void onError(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                            .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    alertDialogFailed.dismiss();
                                                    new ProcessVerificationNew().execute();
                                                }
                                            }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    alertDialogFailed.cancel();
                                                    finish();
                                                }
                                            });
                                    // Stored before show so the button listeners, which refer to
                                    // alertDialogFailed, act on this dialog.
                                    alertDialogFailed = alertDialogBuilderFailed.create();
                                    alertDialogFailed.setCancelable(false);
                                    alertDialogFailed.show();
                                }
                            });
                        }
                    });

            httpRequest.addParameterListParam(params);
            httpRequest.execute();

            return responseString;
        }

        /**
         * Decodes VerificationLoginRequest and picks one of four outcomes: success, KTP already
         * used, IMEI already used, or any other message shown in a snackbar.
         */
        @Override
        protected void onPostExecute(String result) {

            dialogLoading.dismiss();

            String responseData = String.valueOf(result);
            Gson gson = new Gson();

            try {
                // The decoded reply is kept in the shared field, replacing any earlier one.
                verificationLoginRequest = gson.fromJson(responseData, VerificationLoginRequest.class);

                // On success, the first entry of the content list supplies name, city id and name,
                // address, and city coordinates. nohp is saved as it stands, so a number entered
                // in the resend form wins. An empty content list throws before anything is saved
                // and lands in the catch.
                if (verificationLoginRequest.getResponse()) {

                    //save user data
                    UserPref.setRegistered(getBaseContext(), true, no_ktp, UserData.gcmToken, UserData.gcmToken,
                            verificationLoginRequest.getVerificationLoginContent().get(0).getNama(), nohp,
                            verificationLoginRequest.getVerificationLoginContent().get(0).getIdkota(), verificationLoginRequest.getVerificationLoginContent().get(0).getNamakota(),
                            verificationLoginRequest.getVerificationLoginContent().get(0).getAlamat(), imei,
                            verificationLoginRequest.getVerificationLoginContent().get(0).getLatkota(), verificationLoginRequest.getVerificationLoginContent().get(0).getLongkota());

                    // The verified flag is set after the profile is stored. The location service
                    // is started before the main screen opens, and finish keeps this screen out of
                    // the back stack.
                    UserPref.setVerified(getBaseContext());

                    //jump to main activity with service
                    startService(new Intent(VerificationLoginActivity.this, MyLocationService.class));

                    //setelah berhasil verifikasi, panggil main menu
                    startActivity(new Intent(VerificationLoginActivity.this, MainNavigationActivity.class));
                    finish();

                } else if (verificationLoginRequest.getMessage().contains("no ktp sudah digunakan")) {
                    // The server message is matched by substring, with the KTP phrase checked
                    // first, so a message containing both phrases goes here. The failure screen
                    // gets its text through the "errormessage" extra.
                    Intent intent = new Intent(VerificationLoginActivity.this, VerificationFailedActivity.class);
                    intent.putExtra("errormessage", "Nomor KTP sudah terdaftar di sistem kami. Silahkan hubungi operator di Polres terdekat");
                    startActivity(intent);
                    finish();
                } else if (verificationLoginRequest.getMessage().contains("imei sudah digunakan")) {
                    // Same failure screen with a different message, and this activity finishes
                    // too.
                    Intent intent = new Intent(VerificationLoginActivity.this, VerificationFailedActivity.class);
                    intent.putExtra("errormessage", "Handphone anda sudah terdaftar di sistem kami. Silahkan hubungi operator di Polres terdekat");
                    startActivity(intent);
                    finish();
                } else {
                    // Any other false response keeps the user on this screen to correct the code
                    // and try again.
                    MySnackBar.show(relativeLayoutVerificationActivity, verificationLoginRequest.getMessage());
                }
            } catch (Exception ex) {
                // A null or non-JSON reply, or a failure while saving, is shown as the raw text
                // plus "#003".
                MySnackBar.show(relativeLayoutVerificationActivity, responseData + ". (Error code: #003)");
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Verification through the Apache multipart client, started by the verify button. It sends the
     * same fields to the same endpoint as ProcessVerificationNew and handles the reply the same
     * way, with the static ProgressDialog as the indicator.
     */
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

        /**
         * Returns the body on HTTP 200, an error text with the status code otherwise, and null
         * after a caught exception. Each non-200 or exception case also shows a snackbar with its
         * own code.
         */
        private String sendHttp() {
            String responseString = null;

            url_server = UserHttp.server_url;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url_server + "/index.php/api/verifikasi_user");

            try {
                MultipartEntity entity = new MultipartEntity();
                // The KTP number is read fresh from UserPref rather than from the no_ktp field
                // loaded in onCreate.
                entity.addPart("no_ktp", new StringBody(UserPref.getNoKtp(getBaseContext())));
                entity.addPart("imei", new StringBody(imei));
                entity.addPart("android_version", new StringBody(myVersion));
                entity.addPart("device_name", new StringBody(getDeviceName()));
                entity.addPart("gcm_id", new StringBody(UserData.gcmToken));
                entity.addPart("verification_code", new StringBody(verification_code));

                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();

                // Only status 200 yields a body that can decode into VerificationLoginRequest. The
                // error text built for other statuses ends in onPostExecute's catch.
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;

                    MySnackBar.show(relativeLayoutVerificationActivity, "Gagal terhubung ke server. (Error code: #004)");
                }

            } catch (ClientProtocolException e) {
                // #005 marks protocol errors, #006 I/O errors, and #007 anything else.
                // responseString stays null, which onPostExecute reports as "null. (Error code:
                // #003)".
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #005)");
            } catch (IOException e) {
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #006)");
            } catch (Exception e) {
                MySnackBar.show(relativeLayoutVerificationActivity, "Gagal memproses ke server. (Error code: #007)");
            }

            return responseString;
        }

        /**
         * Runs on the UI thread after sendHttp. It dismisses the static ProgressDialog and applies
         * the same four-way outcome as ProcessVerificationNew.
         */
        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            String responseData = String.valueOf(result);
            Gson gson = new Gson();

            try {
                // A null result is decoded from the text "null" to null, so the getResponse call
                // below throws into the catch.
                verificationLoginRequest = gson.fromJson(responseData, VerificationLoginRequest.class);

                // On success the first content entry supplies the saved profile, together with the
                // current nohp and imei fields. An empty list throws into the catch before
                // anything is saved.
                if (verificationLoginRequest.getResponse()) {

                    //save user data
                    UserPref.setRegistered(getBaseContext(), true, no_ktp, UserData.gcmToken, UserData.gcmToken,
                            verificationLoginRequest.getVerificationLoginContent().get(0).getNama(), nohp,
                            verificationLoginRequest.getVerificationLoginContent().get(0).getIdkota(), verificationLoginRequest.getVerificationLoginContent().get(0).getNamakota(),
                            verificationLoginRequest.getVerificationLoginContent().get(0).getAlamat(), imei,
                            verificationLoginRequest.getVerificationLoginContent().get(0).getLatkota(), verificationLoginRequest.getVerificationLoginContent().get(0).getLongkota());

                    // Marked verified only after the profile is written. The location service then
                    // starts, the main screen opens, and finish removes this screen.
                    UserPref.setVerified(getBaseContext());

                    //jump to main activity with service
                    startService(new Intent(VerificationLoginActivity.this, MyLocationService.class));

                    //setelah berhasil verifikasi, panggil main menu
                    startActivity(new Intent(VerificationLoginActivity.this, MainNavigationActivity.class));
                    finish();

                } else if (verificationLoginRequest.getMessage().contains("no ktp sudah digunakan")) {
                    // Substring matching with the KTP phrase checked before the IMEI phrase. Both
                    // branches open VerificationFailedActivity with their own "errormessage" text
                    // and finish this activity.
                    Intent intent = new Intent(VerificationLoginActivity.this, VerificationFailedActivity.class);
                    intent.putExtra("errormessage", "Nomor KTP sudah terdaftar di sistem kami. Silahkan hubungi operator di Polres terdekat");
                    startActivity(intent);
                    finish();
                } else if (verificationLoginRequest.getMessage().contains("imei sudah digunakan")) {
                    Intent intent = new Intent(VerificationLoginActivity.this, VerificationFailedActivity.class);
                    intent.putExtra("errormessage", "Handphone anda sudah terdaftar di sistem kami. Silahkan hubungi operator di Polres terdekat");
                    startActivity(intent);
                    finish();
                } else {
                    // Other false responses keep the user here, with the server's message in a
                    // snackbar.
                    MySnackBar.show(relativeLayoutVerificationActivity, verificationLoginRequest.getMessage());
                }
            } catch (Exception ex) {
                // Shows the raw reply plus "#003" when decoding or saving fails, including when
                // the result is null.
                MySnackBar.show(relativeLayoutVerificationActivity, responseData + ". (Error code: #003)");
            }

            super.onPostExecute(result);
        }
    }
}
