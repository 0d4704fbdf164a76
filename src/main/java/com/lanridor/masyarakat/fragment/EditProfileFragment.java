/*
 * Lets a signed-in user view their profile, replace the identity-card photo and referral code, and
 * send the change to the server. When the view is created, the fields are filled from stored
 * preferences, and GetData posts the card number and the value stored as hina to the profile
 * endpoint. The reply fills the referral field, loads the current photo into the preview and
 * stores its file name in nama_foto_ktp. A new photo comes from the camera or the gallery: each
 * path records the file in UserData, shows a reduced preview and sets imageChanged, which
 * ProcessingUpdateProfileNew reads to decide whether the photo goes into the update. Both tasks
 * share the static progressDialog and the failure dialog, and each failure offers a retry that
 * starts a fresh task.
 */
package com.lanridor.masyarakat.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Registration.MarshMallowPermission;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.entity.content.ProfileContent;
import com.lanridor.masyarakat.entity.request.ProfileRequest;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;

/**
 * The screen is wired up in onCreateView. Every later step is driven by button clicks, dialog
 * choices and onActivityResult, which routes on the request codes declared below.
 */
public class EditProfileFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Passed to getOutputMediaFileUri. Any other type makes getOutputMediaFile return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Request code for the camera path used before N. On success, its result is previewed from
     * fileUri.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int REQUEST_READ_PHONE_STATE = 0;
    /**
     * Set in onCreateView. The static getOutputMediaFile reads it to reach the app's external
     * files directory, so that method works only after the view has been created.
     */
    public static Context context;
    /**
     * Gallery request code. It has the same value, 1, as MEDIA_TYPE_IMAGE, but the two are used in
     * unrelated places and are never compared with each other.
     */
    private static final int RESULT_LOAD_IMG = 1;
    /**
     * Request code for the camera path used from N on. onActivityResult tests it together with
     * RESULT_OK. A cancelled result with code 0 matches neither of the later branches (100 and 1),
     * so it ends without a message.
     */
    private static final int ACTIVITY_START_CAMERA_APP = 0;

    /**
     * Holds the last file named by getOutputMediaFile.
     */
    private static File mediaFile;
    private static final String IMAGE_DIRECTORY_NAME = "GOSIGAP";

    private static String nama;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    String url_server;
    /**
     * Photo name sent with a changed photo. Because it is static, it outlives the fragment
     * instance. takePhoto never sets it, so on that path it keeps whatever GetData or an earlier
     * pick stored.
     */
    static String nama_foto_ktp = "";
    String gotResponse = "";
    int sdkVersion = Build.VERSION.SDK_INT;
    long totalSize = 0;
    byte[] imageByte = new byte[0];
    /**
     * Set only after a new preview has been decoded. It gates both the re-encoding and the photo
     * params in uploadFile.
     */
    boolean imageChanged = false;

    EditText editTextReferral;
    ImageView imageFotoKTP, imageFotoKTPPreview;
    RelativeLayout rlUpdateProfile;
    AlertDialog.Builder alertDialogBuilderFoto;
    AlertDialog alertDialogFoto;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    /**
     * Shared by GetData and ProcessingUpdateProfileNew. It must exist before GetData runs, because
     * GetData shows it at once in onPreExecute.
     */
    static ProgressDialog progressDialog;

    private Uri fileUri;

    String responseString;
    HttpRequest httpRequest;

    /**
     * Absolute path of the file made by createImageFile, read back by setReducedImageSize when the
     * camera returns.
     */
    private String mImageFileLocation = "";

    MarshMallowPermission cameraMarshMallowPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_profile_2, container, false);

        Fabric.with(getActivity(), new Crashlytics());

        rlUpdateProfile = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutEditProfile);
        Button btnSimpan = (Button) rootView.findViewById(R.id.btnSave);
        editTextReferral = (EditText) rootView.findViewById(R.id.input_referral);

        TextView txtNoKTP = (TextView) rootView.findViewById(R.id.input_ktp);
        TextView txtNama = (TextView) rootView.findViewById(R.id.input_nama);
        TextView txtAlamat = (TextView) rootView.findViewById(R.id.input_alamat);
        TextView txtNoHp = (TextView) rootView.findViewById(R.id.input_phone);

        imageFotoKTP = (ImageView) rootView.findViewById(R.id.imageFotoKTP);
        imageFotoKTPPreview = (ImageView) rootView.findViewById(R.id.imageFotoKTPPreview);

        // These text fields show only values cached in preferences. Of the on-screen data, only
        // the referral field and the photo preview are refreshed from the server.
        txtNoKTP.setText(UserPref.getNoKtp(getActivity().getBaseContext()));
        txtNama.setText(UserPref.getNama(getActivity().getBaseContext()));
        txtAlamat.setText(UserPref.getAlamat(getActivity().getBaseContext()));
        txtNoHp.setText(UserPref.getNoHp(getActivity().getBaseContext()));

        // Must be set before any camera path runs, since getOutputMediaFile depends on this
        // static.
        context=this.getContext();
        alertDialogBuilderFailed = new AlertDialog.Builder(getActivity());

        // Created before GetData starts on the next line, because GetData's onPreExecute shows
        // this dialog.
        progressDialog = new ProgressDialog(getActivity());

        new GetData().execute();
        // A stored referral locks the field, so an existing referral cannot be edited here. The
        // save handler also locks it after each save.
        if(UserPref.hasReferral(getContext())){
            Log.e("has referral","yes");
            editTextReferral.setEnabled(false);
            // TYPE_NULL keeps the soft keyboard from opening for this field.
            editTextReferral.setInputType(InputType.TYPE_NULL);
        }
        imageFotoKTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilderFoto = new AlertDialog.Builder(getActivity());
                alertDialogBuilderFoto.setTitle("Pilih Metode Ambil Gambar")
                        .setMessage("Pilih Media Pengambilan?")
                        .setPositiveButton("Camera", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFoto.dismiss();
                                if(Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N) {
                                    takePhoto();
                                }else{
                                    mCaptureImage();
                                }
                            }
                        })
                        .setNegativeButton("Galery",new  DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialogFoto.dismiss();
                                choosePic();
                            }
                        });

                alertDialogFoto = alertDialogBuilderFoto.create();
                alertDialogFoto.show();
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is created for each click, because an AsyncTask instance can be
                // executed only once.
                ProcessingUpdateProfileNew processingUpdateProfileNew = new ProcessingUpdateProfileNew();
                processingUpdateProfileNew.execute();
                editTextReferral.setEnabled(false);
            }
        });

        return rootView;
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
     * Posts the card number, the stored id, the optional photo and the optional referral to the
     * update endpoint in the background, then reports the reply in a snackbar.
     */
    private class ProcessingUpdateProfileNew extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengupdate data profil. Mohon tunggu.");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Only the first value of each progress call is used, as a position on the 0 to 100
            // bar.
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {

            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            // Image
            if (imageChanged) {
                // inSampleSize 8 keeps every eighth pixel in each direction, so a 4000x3000 photo
                // becomes 500x375 before it is re-encoded as PNG into imageByte. Any failure here,
                // including a null bitmap from decodeFile, is swallowed and leaves imageByte as it
                // was.
                try {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inSampleSize = 8;
                    Bitmap original = BitmapFactory.decodeFile(UserData.fotoKTPFileName, option);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    original.compress(Bitmap.CompressFormat.PNG, 80, stream);
                    imageByte = stream.toByteArray();
                } catch (Exception e) {

                }
            }
                // The endpoint is the shared server base plus a fixed path. url_server is a field,
                // so this overwrites the value GetData left there.
                url_server = UserHttp.server_url;
                url_server += "/index.php/api/update_user_profil";

            // The photo and its name are added only when imageChanged is set. The referral is
            // added only when the field is non-empty, so a blank field adds no nrp_referral entry.
            ArrayList<Param> paramList = new ArrayList<>();
            try {
                paramList.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getActivity().getBaseContext()))));
                paramList.add(new Param("hina", String.valueOf(UserPref.getMagicID(getActivity().getBaseContext()))));
                if (imageChanged) {
                    paramList.add(new Param("foto_ktp", UserData.fotoKTPFile));
                    paramList.add(new Param("nama_foto_ktp", String.valueOf(nama_foto_ktp)));
                }
                if(editTextReferral.getText()!=null && !editTextReferral.getText().toString().equals("")){
                    paramList.add(new Param("nrp_referral", editTextReferral.getText().toString()));
                }
            } catch (Exception e) {

            }

            // Reset before each request, so text from an earlier attempt is not reported. Whatever
            // onFinish has stored by the time execute returns becomes the task result.
            responseString="";
            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String error) {
                    // Dialog work is posted through runOnUiThread so it runs on the main thread,
                    // whatever thread calls onError.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            alertDialogFailed.dismiss();
                                            // The retry starts a fresh task, because the failed
                                            // instance cannot be executed again.
                                            ProcessingUpdateProfileNew processingUpdateProfileNew = new ProcessingUpdateProfileNew();
                                            processingUpdateProfileNew.execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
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

            httpRequest.addParameterListParam(paramList);
            httpRequest.execute();
            return responseString;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            try{
                // String.valueOf turns a null result into the text "null", so a missing reply
                // falls into the failure branch instead of throwing. Success is judged only by the
                // word berhasil appearing anywhere in the reply.
                if (String.valueOf(result).contains("berhasil")) {
                    // The referral is stored only on success, which makes onCreateView lock the
                    // field on the next visit.
                    UserPref.setReferral(getContext(),editTextReferral.getText().toString());
                    MySnackBar.showSuccess(rlUpdateProfile, "Berhasil mengupdate profil");
                }else{
                    MySnackBar.show(rlUpdateProfile,"Gagal mengupdate profil");
                }
            }catch (Exception e){
                // Any exception thrown while handling either outcome ends here, with error code
                // #004.
                MySnackBar.show(rlUpdateProfile,"Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Loads the current profile. Its onPostExecute does nothing, so the progress dialog is closed
     * by the request listener in getDataProfilNew instead.
     */
    private class GetData extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            getDataProfilNew();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Called on GetData's background thread. It sends the same two identifying params as the
     * update request.
     */
    public void getDataProfilNew() {
            url_server = UserHttp.server_url;
            url_server += "/index.php/api/get_user_profil";

        ArrayList<Param> paramList = new ArrayList<>();
        try {
            paramList.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getActivity().getBaseContext()))));
            paramList.add(new Param("hina", String.valueOf(UserPref.getMagicID(getActivity().getBaseContext()))));

        } catch (Exception e) {

        }

        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                // Dismissed before parsing, so the dialog closes even when the reply cannot be
                // read.
                progressDialog.dismiss();
                final String stringRespon = object.toString();
                // handle response
                Gson gson = new Gson();
                try {
                    final ProfileRequest profileRequest = gson.fromJson(stringRespon, ProfileRequest.class);
                    // Only the first content entry is used. A reply that fails to parse, or has no
                    // content, throws into the catch below and shows a toast. A reply whose
                    // success flag is false changes nothing on screen.
                    if(profileRequest.getSuccess()){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                editTextReferral.setText(profileRequest.getContent().get(0).getNrp_referral());
                                Picasso.with(getActivity().getBaseContext())
                                        .load(profileRequest.getContent().get(0).getFotoKtp())
                                        .placeholder(R.drawable.ic_no_image)
                                        .placeholder(R.drawable.progress_animation)
                                        .error(R.drawable.ic_no_image)
                                        .tag(getActivity().getBaseContext())
                                        .into(imageFotoKTPPreview);
                                // Keeps only the file name. For a photo URL of the form
                                // server_url/asset/ktp/name.jpg this leaves name.jpg, which
                                // uploadFile sends back unless a new pick replaces it.
                                nama_foto_ktp = profileRequest.getContent().get(0).getFotoKtp().replace(UserHttp.server_url + "/asset/ktp/","");
                            }
                        });
                    }
                } catch (Exception e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                // Records the failure in gotResponse, then offers a retry that runs a new GetData,
                // which shows the progress dialog again.
                gotResponse = "HTTP Request Failure";
                progressDialog.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialogFailed.cancel();
                                        GetData getData = new GetData();
                                        getData.execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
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

        httpRequest.addParameterListParam(paramList);
        httpRequest.execute();
    }

    /**
     * Camera path used before N. On exactly API 23 it first calls the camera permission request,
     * and the capture intent is sent right after that call returns.
     */
    private void mCaptureImage(){

        if(sdkVersion == Build.VERSION_CODES.M) {
            cameraMarshMallowPermission = new MarshMallowPermission(getActivity());
            cameraMarshMallowPermission.requestPermissionForCamera();
        }
        Intent captureImageIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The target file sits in a GOSIGAP folder under the app's external Pictures directory. It
        // is named IMG_KTP_ plus a yyyyMMdd_HHmmss timestamp.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File external_File = new File(fileUri.getPath());
        // UserData is filled before the camera starts. uploadFile reads it only if the capture
        // succeeds and the preview sets imageChanged.
        UserData.fotoKTPFileName=fileUri.getPath();
        UserData.fotoKTPFile=external_File;
        // The server-side name is built from a yyyyMMdd_HHmmss timestamp formatted in the default
        // locale, under the asset/ktp/ prefix.
        nama_foto_ktp = "asset/ktp/IMG_KTP_"+timeStamp+ ".jpg";
        captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(captureImageIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Camera path used from N on. The photo goes to a temp file in the public Pictures directory,
     * shared with the camera app through the authority packageName.fileprovider. The result is
     * handled by setReducedImageSize.
     */
    public void takePhoto(){
            Intent callCameraApplicationIntent = new Intent();
            callCameraApplicationIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            // We give some instruction to the intent to save the image

            File photoFile = null;

            try {
                // If the createImageFile will be successful, the photo file will have the address of the file
                photoFile = createImageFile();
            } catch (IOException e) {
                // On failure photoFile stays null, and the check below returns before the camera.
                e.printStackTrace();
            }

            if (photoFile == null) {
                return;
            }

            String authorities = getContext().getPackageName() + ".fileprovider";
            Uri imageUri = FileProvider.getUriForFile(getContext(), authorities, photoFile);
            callCameraApplicationIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(callCameraApplicationIntent, ACTIVITY_START_CAMERA_APP);
    }

    /**
     * createTempFile puts generated characters between the prefix and .jpg so that names do not
     * collide. The path is kept in mImageFileLocation for when the camera returns.
     */
    File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMAGE_" + timeStamp + "_";
        File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDirectory);
        mImageFileLocation = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes the new photo at roughly the preview's size. The first pass with inJustDecodeBounds
     * reads only the dimensions, and the second pass decodes the pixels with the computed sample
     * size.
     */
    void setReducedImageSize() {
        int targetImageViewWidth = imageFotoKTPPreview.getWidth();
        int targetImageViewHeight = imageFotoKTPPreview.getHeight();
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageFileLocation, bmOptions);
        int cameraImageWidth = bmOptions.outWidth;
        int cameraImageHeight = bmOptions.outHeight;
        // The scale is the smaller of the two integer ratios. A 4000x3000 photo in an 800x400
        // preview gives min(5, 7) = 5. A photo smaller than the preview gives 0, which
        // BitmapFactory treats like 1. The preview needs a nonzero width and height here, because
        // both are divisors.
        int scaleFactor = Math.min(cameraImageWidth / targetImageViewWidth, cameraImageHeight / targetImageViewHeight);
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inJustDecodeBounds = false;
        // Points UserData at the captured file so that uploadFile re-encodes and sends it.
        UserData.fotoKTPFileName=mImageFileLocation;
        UserData.fotoKTPFile=new File(mImageFileLocation);
        Bitmap photoReducedSizeBitmp = BitmapFactory.decodeFile(mImageFileLocation, bmOptions);
        imageFotoKTPPreview.setImageBitmap(photoReducedSizeBitmp);
        // Set only after the preview is shown. nama_foto_ktp is left unchanged on this path.
        imageChanged = true;
    }

    /**
     * Picks from the device's image store. The result arrives in onActivityResult under
     * RESULT_LOAD_IMG.
     */
    private void choosePic(){
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The newer camera path is checked first and only with RESULT_OK. The older camera path
        // and the gallery path each report a cancellation or a failure with a toast.
        if(requestCode == ACTIVITY_START_CAMERA_APP && resultCode == getActivity().RESULT_OK){
            setReducedImageSize();
        }
        // if the result is capturing Image
        else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                mPreviewCapturedImage();

            } else if (resultCode == getActivity().RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getActivity().getApplicationContext(),
                        "Batal mengambil gambar", Toast.LENGTH_SHORT)
                        .show();

            } else {
                // failed to capture image
                Toast.makeText(getActivity().getApplicationContext(),
                        "Gagal mengambil gambar", Toast.LENGTH_SHORT)
                        .show();
            }
        }else if (requestCode == RESULT_LOAD_IMG) {
            // When an Image is picked
            if (resultCode == getActivity().RESULT_OK) {
                // Get the Image from data
                Uri selectedImage = data.getData();
                // Reads the file-system path from the DATA column of the picked row. The decode in
                // getImage needs a path, not a content URI.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Get the cursor
                Cursor cursor = getContext().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imgDecodableString = cursor.getString(columnIndex);
                cursor.close();
                fileUri = Uri.parse(imgDecodableString);
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                final File external_File =  new File(fileUri.getPath());
                // fotoKTPFile is set to the picked file itself, which uploadFile sends as
                // foto_ktp. fotoKTPFileName is the picked path with a generated IMG_KTP_ name
                // appended.
                UserData.fotoKTPFileName=fileUri.getPath() + File.separator + "IMG_KTP_" + timeStamp + ".jpg";
                UserData.fotoKTPFile=external_File;
                nama_foto_ktp = "asset/ktp/IMG_KTP_"+timeStamp+ ".jpg";
                Log.e("value fileNameFotoKTP",String.valueOf(UserData.fotoKTPFileName));
                Log.e("value fileFotoKTP",String.valueOf(UserData.fotoKTPFile));
                // The preview is decoded straight from the picked path.
                getImage(fileUri);
            } else if (resultCode == getActivity().RESULT_CANCELED) {
                // user cancelled choosing an image
                Toast.makeText(getActivity(),"User canceled choose image",Toast.LENGTH_SHORT).show();

            } else {
                // failed to choose image
                Toast.makeText(getActivity(),"Sorry! failed to choose image",Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Decodes at 1/8 scale in each direction, which cuts the pixel count about 64-fold. Only a
     * NullPointerException is caught. imageChanged is set once the bitmap has been handed to the
     * preview.
     */
    public void getImage(Uri imageUri){
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 8;
            final Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath(), option);

            imageFotoKTPPreview.setImageBitmap(bitmap);
            imageChanged = true;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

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

        // External storage location
        File mediaStorageDir = new File(
                context.getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If mkdirs fails, the method returns null before any file name is built.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        // Only MEDIA_TYPE_IMAGE yields a file. The File object only names the path; nothing is
        // written to disk here, and the camera app writes the image later.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_KTP_" + timeStamp + ".jpg");

        } else {
            return null;
        }

        return mediaFile;
    }


    /**
     * Previews the capture from fileUri, the same path that mCaptureImage put in EXTRA_OUTPUT, at
     * 1/8 scale in each direction.
     */
    private void mPreviewCapturedImage() {
        try {

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 8;
            final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), option);

            imageFotoKTPPreview.setImageBitmap(bitmap);
            imageChanged = true;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
