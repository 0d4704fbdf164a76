/*
 * Loads the URL once in onCreate. After that, the chrome client drives both progress indicators
 * from the percentage the WebView reports. The toolbar up button finishes the activity.
 */
package com.lanridor.masyarakat.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.customview.MyLoadingDialog;

/**
 * Shows the web page of the "url" extra under the "title" extra. A progress bar and a loading
 * dialog follow the load, as in KebijakanPrivasiActivity.
 */
public class MyWebviewActivity extends AppCompatActivity {

    private ProgressBar progress;

    Dialog dialogLoading;
    TextView txtLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        ((TextView)toolbar.findViewById(R.id.txtToolbarTitle)).setText(getIntent().getStringExtra("title"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progress = (ProgressBar) findViewById(R.id.progressBar);
        // WebChromeClient reports progress from 0 to 100, so a maximum of 100 lets each value pass
        // through unchanged.
        progress.setMax(100);

        dialogLoading = new MyLoadingDialog(MyWebviewActivity.this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);
        // This text is set once, and the dialog shows it every time the dialog is shown.
        txtLoading.setText("Menyiapkan data. Mohon tunggu.");

        WebView myWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = myWebView.getSettings();
        // A WebView has JavaScript and DOM storage off by default, and pages that rely on scripts
        // or local storage need both.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Links and redirects stay in this WebView instead of opening a browser.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new MyWebChromeClient());
        myWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each report below 100 shows the modal dialog, and 100 hides both indicators: reports
            // of 35 and then 80 keep the dialog up, and 100 dismisses it.
            progress.setProgress(newProgress);
            if (newProgress == 100) {
                // Nothing here makes the bar visible again, so for a later page load inside the
                // WebView only the dialog shows progress.
                progress.setVisibility(View.GONE);
                dialogLoading.dismiss();
            } else {
                dialogLoading.show();
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
