/*
 * Shows one notification entry: the code passed in the intent, a QR image of that code, and a
 * syarat list and denah image fetched from the server. onCreate reads the intent extras, wires the
 * QR image and the cancel button, and starts GetData, whose background step calls
 * requestAllSyaratNew. That request's listener fills txtSyarat and imgDenah, or offers a retry
 * dialog on error. The cancel button asks for confirmation, then runs SendData, which calls
 * deleteLaporanNew; a successful reply returns to NotificationActivity. Both tasks show the shared
 * dialogLoading, and only the request listeners dismiss it.
 */
package com.lanridor.masyarakat.activity.Notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.QrcodeZoomActivity;
import com.lanridor.masyarakat.customview.MyLoadingDialog;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.request.JSONBiasaRequest;
import com.lanridor.masyarakat.entity.request.SyaratKehilanganRequest;
import com.lanridor.masyarakat.utils.UserHttp;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotificationDetailActivity extends AppCompatActivity
{
    /**
     * Requested QR size in pixels, passed to the ZXing encoder; encodeAsBitmap sizes the bitmap
     * from the returned matrix, not from these constants.
     */
    public final static int WIDTH=400;
    public final static int HEIGHT=400;
    /**
     * Opaque ARGB colours for set and unset QR modules, matching the ARGB_8888 bitmap config.
     */
    public final static int WHITE = 0xFFFFFFFF;
    public final static int BLACK = 0xFF000000;

    ProgressDialog progressDialog;
    LinearLayout linearLayoutNotificaton, layoutSyarat;
    ImageView imgDenah;
    /**
     * Holds the "code" extra, shown as text and encoded when the QR image is tapped.
     */
    String qrcode = "";
    TextView txtSyarat;

    /**
     * Written only by the request error callbacks in this class.
     */
    String gotResponse = "";
    boolean isLoading = false;

    /**
     * Shared by both request methods; each call rebuilds it from UserHttp.server_url, so the last
     * request started owns the value.
     */
    String url_server = "";
    HttpRequest httpRequest;

    /**
     * One loading dialog shared by GetData and SendData; txtLoading is its message view, so each
     * task sets its own text before showing it.
     */
    Dialog dialogLoading;
    TextView txtLoading;

    /**
     * The builders are kept as fields and reused; each click sets title, message and buttons
     * again, so earlier settings are overwritten rather than piled up.
     */
    AlertDialog.Builder alertDialogBuilder, alertDialogBuilderFailed, alertDialogBuilderLoading;
    AlertDialog alertDialog, alertDialogFailed;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        // The toolbar title comes from the "mode" extra.
        txtToolbar.setText(getIntent().getStringExtra("mode"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressDialog = new ProgressDialog(this);

        linearLayoutNotificaton = (LinearLayout) findViewById(R.id.layoutNotificationDetail);

        qrcode = getIntent().getStringExtra("code");

        TextView txtCodeBooking = (TextView)findViewById(R.id.txtNotifDetailCode);
        txtSyarat = (TextView) findViewById(R.id.txtSyarat);

        layoutSyarat = (LinearLayout) findViewById(R.id.layoutSyarat);

        txtCodeBooking.setText(qrcode);

        imgDenah = (ImageView) findViewById(R.id.imgNotificationDetailDenah);

        ImageView imgQRCode = (ImageView) findViewById(R.id.imgNotifDetailQRCode);
        // The bitmap is passed to QrcodeZoomActivity through its static field before starting it.
        // If encodeAsBitmap returns null, the activity is still started with a null bitmap. If it
        // throws WriterException, the catch swallows it and nothing opens.
        imgQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    QrcodeZoomActivity.qrcodeBitmap = encodeAsBitmap(qrcode);
                    startActivity(new Intent(NotificationDetailActivity.this, QrcodeZoomActivity.class));

                } catch (WriterException e) { }
            }
        });

        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);

        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);
        progressDialog = new ProgressDialog(this);

        Button btnBatal = (Button) findViewById(R.id.btnNotifDetailCancel);
        btnBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button listeners read the alertDialog field, which holds the dialog created
                // just below, so dismiss and cancel act on the dialog that is currently shown.
                alertDialogBuilder.setTitle("Batalkan laporan")
                        .setMessage("Apakah anda yakin akan menghapus pengajuan / laporan ini?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();

                                // Passes the "deleteData" command and the report id from the "id"
                                // extra; SendData reads them as param[0] and param[1].
                                new SendData().execute("deleteData", getIntent().getStringExtra("id"));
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
        });

        // Starts loading the syarat list as soon as the screen is built; the loading dialog stays
        // up until the request listener dismisses it.
        new GetData().execute("requestAllSyarat");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home (the up arrow) finishes the activity and still falls through to the superclass
        // handler.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void deleteLaporan(String id)
    {
    }

    /**
     * Posts the id to the Delete_laporan endpoint. The HTTP call is only started here; its result
     * comes back through the listener, which dismisses dialogLoading in both the success and error
     * paths.
     */
    public void deleteLaporanNew(String id)
    {
        url_server = UserHttp.server_url;
        url_server = url_server + "/index.php/api/Delete_laporan";

        ArrayList<Param> paramArrayList = new ArrayList<>();
        try
        {
            paramArrayList.add(new Param("id", id));
        }
        catch (Exception e){ }

        // The listener is the only place the delete outcome is handled; SendData.onPostExecute
        // does nothing with it.
        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object response) {
                dialogLoading.dismiss();

                final String responseData = response.toString();

                Gson gson = new Gson();
                try
                {
                    final JSONBiasaRequest jsonBiasaRequest = gson.fromJson(responseData, JSONBiasaRequest.class);

                    // A true response flag means the server accepted the deletion; otherwise the
                    // server's own message is shown in a snackbar.
                    if (jsonBiasaRequest.getResponse())
                    {
                        Intent intent = new Intent(NotificationDetailActivity.this, NotificationActivity.class);
                        // CLEAR_TOP brings an existing NotificationActivity to the top and clears
                        // the activities above it. This activity also calls finish, so back does
                        // not return to the removed entry.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                    }
                    else
                    {
                        MySnackBar.show(linearLayoutNotificaton, jsonBiasaRequest.getMessage());
                    }
                }
                catch (Exception e)
                {
                    // Any parse failure, including a body that Gson cannot map, ends up here with
                    // a generic connection message.
                    MySnackBar.show(linearLayoutNotificaton, "Gagal terhubung ke server, silahkan coba lagi");
                }
            }

            @Override
            public void onError(String error) {
                // The error path posts its snackbar with runOnUiThread, while onFinish shows its
                // snackbar directly.
                gotResponse = "HTTP Request Failure";
                dialogLoading.dismiss();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MySnackBar.show(linearLayoutNotificaton, "Gagal terhubung ke server, silahkan coba lagi");
                    }
                });
            }
        });

        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * Returns null when the encoder rejects the contents with IllegalArgumentException.
     * WriterException is passed on to the caller.
     */
    Bitmap encodeAsBitmap(String contents) throws WriterException
    {
        Bitmap bitmap = null;
        BitMatrix result = null;
        try
        {
            // Null hints means ZXing's default error correction and margin are used.
            result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, null);
        }
        catch (IllegalArgumentException iae)
        {
            return bitmap;
        }

        // Width and height come from the matrix the encoder returned.
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];

        for(int y = 0; y < h; y++)
        {
            // Pixels are stored row by row: with w = 400, module (x = 3, y = 2) goes to index 2 *
            // 400 + 3 = 803.
            int offset = y * w;
            for(int x = 0; x < w; x++)
            {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        // The stride passed to setPixels equals w, matching the row-major layout filled above.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0 , w, 0, 0, w, h);

        return bitmap;
    }

    public void requestAllSyarat()
    {
    }

    /**
     * Posts the "syarat" and "kantor_id" intent extras to the syarat_detail endpoint, then fills
     * the syarat text and denah image from the reply.
     */
    public void requestAllSyaratNew()
    {
        url_server = UserHttp.server_url;
        url_server = url_server + "/index.php/api/syarat_detail";

        ArrayList<Param> paramArrayList = new ArrayList<>();
        try
        {
            // Any exception while adding a parameter is caught, so the request is still sent with
            // whatever parameters were added.
            paramArrayList.add(new Param("syarat_kehilangan_id", getIntent().getStringExtra("syarat")));
            paramArrayList.add(new Param("kantor_id", getIntent().getStringExtra("kantor_id")));
        }
        catch (Exception e){ }

        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
             @Override
             public void onFinish(Object response) {
                        dialogLoading.dismiss();

                        final String responseData = response.toString();

                        Gson gson = new Gson();
                        try
                        {
                            final SyaratKehilanganRequest syaratKehilanganRequest = gson.fromJson(responseData, SyaratKehilanganRequest.class);
                            // When success is false, nothing is shown; only the loading dialog has
                            // been dismissed.
                            if (syaratKehilanganRequest.getSuccess())
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                            String syarat = "";
                                            // Numbers the items from 1 and puts a blank line only
                                            // between items: for names A and B the text is "1. A
                                            // \n\n2. B". An empty list gives "".
                                            for (int n = 0; n < syaratKehilanganRequest.getContent().size(); n++)
                                            {
                                                syarat += (n+1) + ". " + syaratKehilanganRequest.getContent().get(n).getNama();

                                                if (n < syaratKehilanganRequest.getContent().size()-1)
                                                {
                                                    syarat += " \n\n";
                                                }
                                            }

                                            txtSyarat.setText(syarat);

                                            // The section is made visible only when at least one
                                            // item exists; otherwise its visibility stays as it
                                            // was.
                                            if (!syarat.equals(""))
                                            {
                                                layoutSyarat.setVisibility(View.VISIBLE);
                                            }

                                            // Uses only the first denah entry. If the list is
                                            // empty, get(0) throws, the catch ignores it, and
                                            // imgDenah is left as it was.
                                            try
                                            {
                                                Picasso.with(getBaseContext())
                                                        .load(syaratKehilanganRequest.getDenah().get(0).getFotoDenah())
                                                        .placeholder(R.drawable.ic_no_image)
                                                        .error(R.drawable.ic_no_image)
                                                        .placeholder(R.drawable.progress_animation)
                                                        .tag(getBaseContext())
                                                        .into(imgDenah);
                                            }
                                            catch (Exception ee){}
                                    }
                                });
                            }
                        }
                        catch (Exception e)
                        {
                            // Reached when the body cannot be parsed or a value it depends on is
                            // missing.
                            MySnackBar.show(linearLayoutNotificaton, "Gagal terhubung ke server, silahkan coba lagi. (Error code: #003)");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        gotResponse = "HTTP Request Failure";
                        dialogLoading.dismiss();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failure dialog cannot be cancelled, so the user has to pick
                                // retry or leave.
                                alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                        .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                alertDialogFailed.dismiss();

                                                // Retry starts a new GetData, which shows the
                                                // loading dialog again and repeats the whole
                                                // request.
                                                new GetData().execute("requestAllSyarat");
                                            }
                                        })
                                        .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                alertDialogFailed.cancel();

                                                // Declining the retry closes the screen, since it
                                                // has no data to show.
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
    }

    /**
     * Runs deleteLaporanNew off the UI thread. onPreExecute runs on the UI thread first, so the
     * loading dialog appears before the request starts.
     */
    private class SendData extends AsyncTask<String, Void, Void>
    {
        protected void onPreExecute()
        {
            super.onPreExecute();

            // isLoading is set here and by GetData.
            isLoading = true;
            txtLoading.setText("Memproses data. Mohon tunggu.");
            dialogLoading.show();
        }

        protected Void doInBackground(String... param)
        {
            // Only the "deleteData" command is handled. It needs a second argument, the report id.
            if (param[0].equals("deleteData"))
            {
                deleteLaporanNew(param[1]);
            }

            return null;
        }

        /**
         * Nothing is done here; the loading dialog is dismissed by the request listener instead.
         */
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }

    /**
     * Same pattern as SendData, with a different loading message and the "requestAllSyarat"
     * command.
     */
    private class GetData extends AsyncTask<String, Void, Void>
    {
        protected void onPreExecute()
        {
            super.onPreExecute();

            isLoading = true;
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        /**
         * Any other command makes doInBackground return without starting a request.
         */
        protected Void doInBackground(String... param)
        {
            if (param[0].equals("requestAllSyarat"))
            {
                requestAllSyaratNew();
            }

            return null;
        }

        /**
         * The syarat result is handled in the requestAllSyaratNew listener, not here.
         */
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }
}
