/*
 * The fragment collects an unlock code and an NRP value and posts them to the server's Help_unlock
 * endpoint on a background task, along with the stored KTP number, the "hina" value and the
 * coordinates held in UserData. The click handler first checks a stored help-sent flag, then both
 * fields, and starts ProcessUnlockNew. That task shows the shared progress dialog, sends the
 * request and parses the returned string with Gson into JSONBiasaRequest. A true response
 * broadcasts a local unlock intent, clears the lock and note preferences and opens
 * MainNavigationActivity, while a false one shows a red snackbar.
 */
package com.lanridor.masyarakat.fragment.HelpFragmen;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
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

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ManualUnlockFragmen extends Fragment {

    EditText edt_lock, input_nrp;
    Button btn_unlock;

    RelativeLayout rlUnlock;
    /**
     * Static, so every instance shares one dialog, but onCreateView replaces it each time so it is
     * bound to the latest activity.
     */
    static ProgressDialog progressDialog;

    /**
     * Written only by MyBroadcastReceiver, as are latitude and longitude below; the requests read
     * UserData.latitude and UserData.longitude instead.
     */
    double accuracy = 0;

    LatLng latLng;
    double latitude;
    double longitude;

    /**
     * Reset from UserHttp.server_url at the start of each sendHttp, so appending the endpoint path
     * never stacks across runs.
     */
    String url_server = "";
    HttpRequest httpRequest;
    /**
     * Filled by the HttpRequest listener in ProcessUnlockNew and returned from its sendHttp;
     * ProcessUnlock declares a local of the same name that hides this field.
     */
    String responseString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unlock_manual, container, false);

        rlUnlock=rootView.findViewById(R.id.relativeTab2);
        edt_lock=rootView.findViewById(R.id.edt_input);
        input_nrp=rootView.findViewById(R.id.input_nrp_lock);
        btn_unlock = rootView.findViewById(R.id.btn_unlock);

        btn_unlock.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_round_2));
        progressDialog= new ProgressDialog(getActivity());

        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (help-sent flag, then unlock code, then NRP), and
                // only the first failing one shows its message. The emptiness test is equals(""),
                // so a field holding only spaces passes.
                if (!UserPref.getHelpTerkirimStatus(getContext())) {
                    MySnackBar.show(rlUnlock, "Gagal membuka kunci. Bantuan masih dalam proses mengirim.");
                } else {
                    if (edt_lock.getText().toString().equals("")) {
                        MySnackBar.show(rlUnlock, "Mohon isi kode unlock");

                    } else {
                        if (input_nrp.getText().toString().equals("")) {
                            MySnackBar.show(rlUnlock, "Mohon isi kode NRP");
                        } else {

                            // A new task is started per click; its progress dialog is not
                            // cancelable, which keeps the user from tapping again while it is
                            // shown.
                            new ProcessUnlockNew().execute();
                        }
                    }
                }
            }
        });

        return  rootView;
    }

    /**
     * Builds a long snackbar with a red background and white centered text, reaching the label
     * through the support library's snackbar_text id; onPostExecute uses it for a false response.
     */
    void showSnackBar(View v, String errorMessage){
        Snackbar snackbar = Snackbar
                .make(v, errorMessage, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(Color.parseColor("#ee4b5e"));

        TextView textView = snackbar.getView().findViewById(com.lanridor.masyarakat.R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER);

        snackbar.show();
    }

    /**
     * Sends the same six fields as a multipart form through Apache DefaultHttpClient and handles
     * the result exactly like ProcessUnlockNew.
     */
    private class ProcessUnlock extends AsyncTask<String,Integer,String> {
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

        private String sendHttp(){
            url_server = UserHttp.server_url;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url_server + "/index.php/api/Help_unlock");

            // Stays null if any exception is thrown before assignment; Gson.fromJson returns null
            // for null input, so getResponse then throws and the catch in onPostExecute swallows
            // it.
            String responseString = null;

            try {
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("user_no_ktp", new StringBody(UserPref.getNoKtp(getContext())));
                entity.addPart("hina", new StringBody(UserPref.getMagicID(getContext())));
                entity.addPart("lat", new StringBody(String.valueOf(UserData.latitude)));
                entity.addPart("long", new StringBody(String.valueOf(UserData.longitude)));
                entity.addPart("polisi_nrp", new StringBody(input_nrp.getText().toString()));
                entity.addPart("code", new StringBody(edt_lock.getText().toString()));

                httppost.setEntity(entity);

                //Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 status returns the body; any other code returns a plain text message,
                // which onPostExecute's try block absorbs if Gson cannot turn it into a true
                // response.
                if (statusCode == 200) {
                    //Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    MySnackBar.show(rlUnlock, "Gagal terhubung ke server. (Error code: #004)");
                }
            } catch (ClientProtocolException e) {
                MySnackBar.show(rlUnlock, "Gagal memproses ke server. (Error code: #005)");
            } catch (IOException e) {
                MySnackBar.show(rlUnlock, "Gagal memproses ke server. (Error code: #006)");
            } catch (Exception e){
                MySnackBar.show(rlUnlock, "Gagal memproses ke server. (Error code: #007)");
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the dialog closes on every outcome, including a parse failure.
            progressDialog.dismiss();

            Gson gson = new Gson();

            try {
                JSONBiasaRequest helpRequest = gson.fromJson(result, JSONBiasaRequest.class);
                if (helpRequest.getResponse()) {

                    // The local broadcast goes out before the preferences are cleared and the
                    // activity is replaced, while getActivity still refers to the live activity.
                    Intent intentService = new Intent("unlocked-stoplocationservice");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentService);

                    LockingPref.setLock(getContext(), false);
                    UserPref.setLocked(getContext(),false);
                    UserPref.setImageKet(getContext(),"");
                    UserPref.setKet(getContext(),"");

                    // Starting MainNavigationActivity and finishing the current one means Back
                    // does not return to the unlock screen.
                    Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    showSnackBar(rlUnlock, "Password salah. Tunggu polisi datang.");
                }
            } catch (Exception e) {
            }

            // Runs after the try/catch, so it is reached whether parsing succeeded or not.
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the unlock code through HttpRequest. The response JSON is parsed into JSONBiasaRequest.
     */
    private class ProcessUnlockNew extends AsyncTask<String,Integer,String> {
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

        private String sendHttp(){
            url_server = UserHttp.server_url;
            url_server += "/index.php/api/Help_unlock";

            ArrayList<Param> paramArrayList = new ArrayList<>();

            // An exception while reading preferences or fields leaves the list with only the
            // entries added before it, and the request is still sent with that partial list.
            try{
                paramArrayList.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getContext()))));
                paramArrayList.add(new Param("hina", String.valueOf(UserPref.getMagicID(getContext()))));
                paramArrayList.add(new Param("lat", String.valueOf(UserData.latitude)));
                paramArrayList.add(new Param("long", String.valueOf(UserData.longitude)));
                paramArrayList.add(new Param("polisi_nrp", input_nrp.getText().toString()));
                paramArrayList.add(new Param("code", edt_lock.getText().toString()));

            }catch(Exception e){
            }

            // Cleared before each request so an earlier response is not reused; if onFinish has
            // not run by the time execute returns, the empty string is returned, Gson yields null,
            // and onPostExecute shows nothing.
            responseString = "";

            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {
                    // The whole response object is turned into a string here, and that string is
                    // what Gson later parses.
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    // Ask before retrying the unlock request on failure; a fragment that has left
                    // its screen asks nothing.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Building the dialog inside runOnUiThread keeps it on the main thread
                    // whichever thread calls onError.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialogRetry = new AlertDialog.Builder(activity)
                                    .setTitle(activity.getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(activity.getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Choosing Ya starts a fresh ProcessUnlockNew, which
                                            // reads the current field values again and shows the
                                            // progress dialog again; Tidak only closes the dialog.
                                            new ProcessUnlockNew().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", null)
                                    .create();
                            // Not cancelable, so the user must pick Ya or Tidak rather than
                            // tapping outside.
                            alertDialogRetry.setCancelable(false);
                            alertDialogRetry.show();
                        }
                    });
                }
            });
            // Parameters are attached before execute so they are part of the POST body.
            httpRequest.addParameterListParam(paramArrayList);

            httpRequest.execute();

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing so the dialog never stays up after a failed parse.
            progressDialog.dismiss();

            Gson gson = new Gson();

            try {
                JSONBiasaRequest helpRequest = gson.fromJson(result, JSONBiasaRequest.class);
                // A true response unlocks, as in ProcessUnlock; a false one shows the snackbar; a
                // null result or a parse error falls into the empty catch.
                if (helpRequest.getResponse()) {

                    Intent intentService = new Intent("unlocked-stoplocationservice");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentService);

                    LockingPref.setLock(getContext(), false);
                    UserPref.setLocked(getContext(),false);
                    UserPref.setImageKet(getContext(),"");
                    UserPref.setKet(getContext(),"");

                    Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    showSnackBar(rlUnlock, "Password salah. Tunggu polisi datang.");
                }
            } catch (Exception e) {
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Copies coordinates and accuracy from the intent extras into the fields above, using 0.01 for
     * each coordinate and 2000 for accuracy when an extra is absent.
     */
    private BroadcastReceiver MyBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            latitude = intent.getDoubleExtra("latitude", 0.01);
            longitude = intent.getDoubleExtra("longitude", 0.01);
            accuracy = intent.getDoubleExtra("accuracy", 2000);
        }
    };
}
