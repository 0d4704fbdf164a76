package com.lanridor.masyarakat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.customview.MyLoadingDialog;

/**
 * Shows the bundled privacy policy page from the app's assets. A progress bar and a loading dialog
 * follow the WebView's load progress.
 */
public class KebijakanPrivasiActivity extends AppCompatActivity {

    private ProgressBar progress;

    Dialog dialogLoading;
    TextView txtLoading;
    AlertDialog.Builder alertDialogBuilderLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kebijakan_privasi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        ((TextView)toolbar.findViewById(R.id.txtToolbarTitle)).setText("Kebijakan Privasi");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progress= (ProgressBar) findViewById(R.id.progressBar);
        progress.setMax(100);

        alertDialogBuilderLoading = new AlertDialog.Builder(KebijakanPrivasiActivity.this);

        dialogLoading = new MyLoadingDialog(KebijakanPrivasiActivity.this,R.layout.dialog_loading);

        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);


        WebView myWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


        myWebView.setWebChromeClient(new MyWebChromeClient());
        myWebView.loadUrl("file:///android_asset/kebijakanprivasi.htm");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The WebView reports progress as 0 to 100. Only exactly 100 hides the bar and dismisses the
     * dialog.
     */
    public void setValue(int progress) {
        this.progress.setProgress(progress);
        if(progress == 100){
            this.progress.setVisibility(View.GONE);
            dialogLoading.dismiss();
        }

    }

    /**
     * onProgressChanged is only delivered to a chrome client.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // The dialog is shown before the progress is applied, so that 100 dismisses it.
            super.onProgressChanged(view, newProgress);
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
            KebijakanPrivasiActivity.this.setValue(newProgress);
        }
    }

}
