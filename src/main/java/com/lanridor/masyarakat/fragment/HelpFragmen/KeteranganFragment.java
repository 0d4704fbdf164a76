/*
 * Lets the user report an incident by tapping one of seven fixed incident buttons in a grid, or
 * open KeteranganLainActivity through the eighth button. Each of the seven taps stores a fixed
 * description in Ket, shows the matching drawable and caption, and starts ProcessKeteranganNew.
 * That task posts the user's KTP number, the hina value, the location and Ket to the
 * Keteranga_help endpoint, then parses the JSON reply with Gson. A positive reply shows a
 * confirmation dialog whose OK button swaps the grid for the summary panel; a negative reply shows
 * the server's message in a snackbar. On resume, a description saved in UserPref brings back that
 * summary panel with its stored image.
 */
package com.lanridor.masyarakat.fragment.HelpFragmen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Help.KeteranganLainActivity;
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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Views, dialogs and request state are kept in fields because the click listeners, the two
 * AsyncTask inner classes and their callbacks all read and write the same instances rather than
 * passing values to each other.
 */
public class KeteranganFragment extends Fragment{
    /**
     * Seven of these buttons follow one pattern: set Ket, set the image and caption, then start a
     * submission. btn_lain only opens another activity.
     */
    ImageButton btn_kebakaran,btn_perampokan,btn_kerusuhan,btn_penganiayaan,btn_kecelakaan,btn_kemacetan,btn_pembunuhan,btn_lain;
    TextView txtKet;
    ImageView imgKet;
    /**
     * GridKet holds the incident buttons. linearKet is the panel made visible in its place, and it
     * also serves as the anchor view for every snackbar.
     */
    GridLayout GridKet;
    LinearLayout linearKet;
    /**
     * Written by the HttpRequest listener's onFinish and returned by sendHttp.
     */
    String responseString;
    HttpRequest httpRequest;

    /**
     * Byte length of the multipart body. It stays zero until set just before the upload, and the
     * progress callback uses it to turn bytes sent into a percentage.
     */
    long totalSize = 0;
    /**
     * One dialog field is shared by both task classes: each onPreExecute replaces it, and the
     * matching onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    String url_server;
    /**
     * Holds the resource id of the chosen drawable as decimal text. It is read only by
     * ProcessingKet.uploadFile, which uses it to build a resource Uri.
     */
    String imageName;
    String FotoKetName;
    /**
     * Kept in a field so the OK handler, which is built before the dialog exists, can dismiss the
     * dialog that is created afterwards.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Starts as an empty array, so a "foto" part built before any image is encoded carries zero
     * bytes rather than null.
     */
    byte[] imageByte = new byte[0];
    /**
     * The incident description sent to the server. The OK handlers compare it against seven
     * literals, so those strings must match the ones the buttons assign, character for character.
     */
    String Ket;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragmen_keterangan, container, false);

        linearKet = (LinearLayout) rootView.findViewById(R.id.linearKeterangan);
        GridKet = (GridLayout) rootView.findViewById(R.id.GridKeterangan);
        imgKet = (ImageView) rootView.findViewById(R.id.imgKeterangan);
        txtKet = (TextView) rootView.findViewById(R.id.txtKejadian);

        btn_kebakaran  = (ImageButton) rootView.findViewById(R.id.btn_kebakaran);
        btn_perampokan = (ImageButton) rootView.findViewById(R.id.btn_perampokan);
        // This field is bound to the layout id btn_tawuran, not an id named after kerusuhan.
        // Changing either name means updating both the field and the id together.
        btn_kerusuhan  = (ImageButton) rootView.findViewById(R.id.btn_tawuran);
        btn_penganiayaan  = (ImageButton) rootView.findViewById(R.id.btn_penganiayaan);
        btn_kecelakaan  = (ImageButton) rootView.findViewById(R.id.btn_kecelakaan);
        btn_kemacetan  = (ImageButton) rootView.findViewById(R.id.btn_kemacetan);
        btn_pembunuhan  = (ImageButton) rootView.findViewById(R.id.btn_pembunuhan);
        btn_lain        = (ImageButton) rootView.findViewById(R.id.btn_lain);


        btn_kebakaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ket is set before execute because the task reads it on its background thread
                // when it builds the request parameters.
                Ket = "Terjadi Kebakaran";
                imgKet.setImageResource(R.drawable.kebakaran);
                // The caption and image change as soon as the button is tapped, before any reply
                // arrives. onResume later replaces the caption with the text from UserPref
                // whenever a description is stored there.
                txtKet.setText("Terjadi Kebakaran");
                new ProcessKeteranganNew().execute();
                imageName = String.valueOf(R.drawable.kebakaran);
            }
        });

        btn_perampokan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ket = "Terjadi Perampokan";
                imgKet.setImageResource(R.drawable.perampokan);
                txtKet.setText("Tejadi Perampokan");
                new ProcessKeteranganNew().execute();

                imageName = String.valueOf(R.drawable.perampokan);
            }
        });

        btn_kerusuhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ket = "Terjadi Kerusuhan";
                imgKet.setImageResource(R.drawable.kerusuhan);
                txtKet.setText("Tejadi Kerusuhan");
                new ProcessKeteranganNew().execute();

                imageName = String.valueOf(R.drawable.kerusuhan);
            }
        });

        btn_penganiayaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Ket = "Terjadi Penganiayaan";
                imgKet.setImageResource(R.drawable.penganiayaan);
                txtKet.setText("Tejadi Penganiayaan");
                new ProcessKeteranganNew().execute();

                imageName = String.valueOf(R.drawable.penganiayaan);

            }
        });

        btn_kecelakaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ket = "Terjadi Kecelakaan";
                imgKet.setImageResource(R.drawable.kecelakaan);
                txtKet.setText("Tejadi Kecelakaan");
                new ProcessKeteranganNew().execute();

                imageName = String.valueOf(R.drawable.kecelakaan);
            }
        });

        btn_kemacetan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ket = "Terjadi Kemacetan";
                imgKet.setImageResource(R.drawable.kemacetan);
                txtKet.setText("Tejadi Kemacetan");
                new ProcessKeteranganNew().execute();
                imageName = String.valueOf(R.drawable.kemacetan);
            }
        });

        btn_pembunuhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ket = "Terjadi Pembunuhan";
                imgKet.setImageResource(R.drawable.pembunuhan);
                txtKet.setText("Tejadi Pembunuhan");
                new ProcessKeteranganNew().execute();
                imageName = String.valueOf(R.drawable.pembunuhan);
            }
        });

        btn_lain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent from here. When the user returns from this activity, onResume
                // shows the summary panel if UserPref holds a non-empty description by then.
                Intent i = new Intent(getActivity(), KeteranganLainActivity.class);
                startActivity(i);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs every time the fragment becomes visible, including on return from
        // KeteranganLainActivity. A non-empty stored description replaces the grid with the
        // summary panel.
        if (!UserPref.getKet(getContext()).equals("")){
            GridKet.setVisibility(View.GONE);
            linearKet.setVisibility(View.VISIBLE);
            imgKet.setScaleType(ImageView.ScaleType.FIT_XY);
            // These sizes are raw pixels, not dp, so the image box is 600 by 300 pixels on every
            // screen density. FIT_XY stretches the decoded bitmap to fill that box regardless of
            // its aspect ratio.
            imgKet.getLayoutParams().height = 300;
            imgKet.getLayoutParams().width = 600;
            // The stored image is Base64 text, which decodeBase64 turns into a Bitmap.
            imgKet.setImageBitmap(decodeBase64(UserPref.getImageKet(getContext())));
            txtKet.setText(UserPref.getKet(getContext()));
        }
    }

    /**
     * A multipart variant of the submission. It encodes a drawable as PNG bytes, posts those bytes
     * together with the same text fields, and reports upload progress on a horizontal bar.
     */
    private class ProcessingKet extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and uses a 0 to 100 scale, which onProgressUpdate
            // fills from the percentages published during the upload.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim pengaduan. Mohon tunggu.");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Only the first value is read, because publishProgress is always called with a single
            // percentage.
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread. The returned string becomes the result argument of
            // onPostExecute.
            return uploadFile();

        }

        private String uploadFile() {

            try {
                Uri ImageUri;
                BitmapFactory.Options option;
                Bitmap bitmap;
                ByteArrayOutputStream bos;
                String FotoKet_ts = "";
                // imageName holds a numeric resource id, so the path ends in /drawable/ followed
                // by that number.
                ImageUri = Uri.parse("android.resource://com.lanridor.masyarakat/drawable/" + imageName);
                option = new BitmapFactory.Options();
                // inSampleSize 8 decodes the image at one eighth of each side. For example, an 800
                // by 600 source becomes 100 by 75, which is one sixty-fourth of the pixels.
                option.inSampleSize = 8;
                bitmap = BitmapFactory.decodeFile(ImageUri.getPath(), option);
                bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 80 has no effect on the encoded bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);

                imageByte = bos.toByteArray();

                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                // The name is IMG_KETERANGAN_, then the device clock formatted as yyyyMMdd_HHmmss
                // in the default locale, then .jpg.
                FotoKet_ts = "IMG_KETERANGAN_" + timeStamp + ".jpg";
                FotoKetName = ImageUri.getPath() + File.separator + FotoKet_ts;

            }
            catch (Exception e) {

            }

            String responseString = null;
            url_server = UserHttp.server_url;
            HttpClient httpclient = new DefaultHttpClient();
            // This is the same endpoint that sendHttp posts to, so both submission styles reach
            // one server address.
            HttpPost httppost = new HttpPost(url_server + "/index.php/api/Keteranga_help");

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Converts bytes written into a percentage of totalSize; for
                                // example, 512 of 2048 bytes gives 25. The float cast avoids
                                // integer division, which would give 0 until the final byte was
                                // sent.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                // These part names are what the server reads. sendHttp uses the same names, so a
                // rename has to be made in both places.
                entity.addPart("user_no_ktp", new StringBody(UserPref.getNoKtp(getContext())));
                entity.addPart("hina", new StringBody(UserPref.getMagicID(getContext())));
                entity.addPart("keterangan", new StringBody(Ket));
                entity.addPart("lat", new StringBody(String.valueOf(UserData.latitude)));
                entity.addPart("long", new StringBody(String.valueOf(UserData.longitude)));
                // If the encoding block above threw an exception, imageByte and FotoKetName keep
                // whatever values they held before this call.
                entity.addPart("foto", new ByteArrayBody(imageByte, FotoKetName));

                // This must be computed before execute, because the progress listener divides by
                // totalSize while the body is being written.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                responseString = EntityUtils.toString(r_entity);

                int statusCode = response.getStatusLine().getStatusCode();
                // With any status other than 200, the result becomes plain text naming the code,
                // such as "Error occurred! Http Status Code: 500".
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    MySnackBar.show(linearKet, "Gagal memproses ke server response : " + responseString);
                }

            } catch (ClientProtocolException e) {
                // Exceptions are turned into the result string, which is not the JSON object that
                // Gson expects in onPostExecute.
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
            // The dialog is dismissed before parsing, so the bar goes away whatever the reply
            // turns out to be.
            progressDialog.dismiss();
            try {
                final Gson gson = new Gson();
                // Gson maps the reply onto JSONBiasaRequest. A null result, or one that cannot be
                // parsed, ends in the catch below, which shows the generic #004 message.
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);
                if (jsonBiasaRequest.getResponse()) {
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                    // block immediately rather than posting it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle("Keterangan Kejadian Terkirim").setMessage("Keterangan Kejadian anda telah kami terima. Terimakasih atas kepercayaan anda.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();

                                    // Each of the seven known descriptions swaps the grid for the
                                    // summary panel. Any other value of Ket leaves both views
                                    // unchanged.
                                    if (Ket.equals("Terjadi Kebakaran")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Perampokan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Kerusuhan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Penganiayaan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Kecelakaan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Kemacetan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Pembunuhan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    }

                                }
                            });

                            alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(linearKet, jsonBiasaRequest.getMessage());
                        }
                    });
                }
            } catch (Exception e) {
                // One message covers every failure in the block above, whether a parse error, a
                // null reply or a missing activity.
                MySnackBar.show(linearKet, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }
            super.onPostExecute(result);
        }

    }

    /**
     * The submission started by the seven buttons. It sends the same fields as ProcessingKet
     * through the HttpRequest helper, but with an empty foto value instead of image bytes.
     */
    private class ProcessKeteranganNew extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The same cannot-cancel, horizontal, 0 to 100 dialog that ProcessingKet shows.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim pengaduan. Mohon tunggu.");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(String... params) {
            // params is ignored; every call site in this class runs execute() with no arguments.
            return sendHttp();
        }

        private String sendHttp() {
            url_server = UserHttp.server_url;
            // The path is appended to UserHttp.server_url on each call, so afterwards the field
            // holds the complete address.
            url_server +=  "/index.php/api/Keteranga_help";

            final ArrayList<Param> paramArrayList;
            paramArrayList = new ArrayList<Param>();

            try {
                // String.valueOf turns a null from UserPref, or a null Ket, into the text "null"
                // rather than leaving a null parameter value.
                paramArrayList.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getContext()))));
                paramArrayList.add(new Param("hina", String.valueOf(UserPref.getMagicID(getContext()))));
                paramArrayList.add(new Param("lat", String.valueOf(UserData.latitude)));
                paramArrayList.add(new Param("long", String.valueOf(UserData.longitude)));
                paramArrayList.add(new Param("keterangan", String.valueOf(Ket)));
                paramArrayList.add(new Param("foto", ""));

            } catch (Exception e) {

            }

            // Cleared before each request so that a reply from an earlier request is not returned
            // again. sendHttp returns whatever this field holds at the moment httpRequest.execute
            // returns.
            responseString = "";
            httpRequest = new HttpRequest<String>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(final String message) {

                    // ask before retrying the whole submission on failure; a fragment that has
                    // left its screen asks nothing
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilder = new AlertDialog.Builder(activity);
                            alertDialogBuilder.setTitle(activity.getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(activity.getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // An AsyncTask instance can run only once, so a retry
                                            // needs a fresh task. The retry resends every field
                                            // with the current value of Ket.
                                            new ProcessKeteranganNew().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", null);
                            alertDialog = alertDialogBuilder.create();
                            // The dialog cannot be cancelled, so back or a touch outside does not
                            // close it; the user has to choose "Ya" or "Tidak".
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    });
                }
            });
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();
            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, matching ProcessingKet, so the dialog closes whatever the
            // reply.
            progressDialog.dismiss();
            try {
                final Gson gson = new Gson();
                // Parsed the same way as in ProcessingKet. A null or unparsable result falls into
                // the catch below.
                final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);
                if (jsonBiasaRequest.getResponse()) {
                    // Already on the UI thread at this point, so this block runs immediately.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle("Keterangan Kejadian Terkirim").setMessage("Keterangan Kejadian anda telah kami terima. Terimakasih atas kepercayaan anda.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();

                                    // The same seven-way match as in ProcessingKet. A Ket value
                                    // outside the seven literals leaves the grid on screen.
                                    if (Ket.equals("Terjadi Kebakaran")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Perampokan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Kerusuhan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Penganiayaan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Kecelakaan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Kemacetan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    } else if (Ket.equals("Terjadi Pembunuhan")) {
                                        GridKet.setVisibility(View.GONE);
                                        linearKet.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the server's own message, so the wording of a rejection comes
                            // from the server rather than from this fragment.
                            MySnackBar.show(linearKet, jsonBiasaRequest.getMessage());
                        }
                    });
                }
            } catch (Exception e) {
                // Parse failures and a null reply both end here, producing the same #004 message.
                MySnackBar.show(linearKet, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }
            super.onPostExecute(result);
        }

    }

    /**
     * decodeByteArray returns null when the bytes are not a decodable
     * image, and setImageBitmap(null) then clears the view.
     */
    public static Bitmap decodeBase64(String input)
    {
        // DEFAULT expects standard Base64 and tolerates line breaks. Input with bad padding makes
        // decode throw IllegalArgumentException instead of returning null.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
