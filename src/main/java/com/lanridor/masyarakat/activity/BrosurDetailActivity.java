package com.lanridor.masyarakat.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;

/**
 * Detail screen with a collapsing toolbar. All of its text comes from the launching intent's
 * extras.
 */
public class BrosurDetailActivity extends AppCompatActivity {

    CollapsingToolbarLayout collapsingToolbarLayout;
    TextView txtTitle,txtContent;
    String url_berita;
    ImageView imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brosur_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A zero inset keeps the title next to the up arrow instead of indented past it.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The collapsing title shows the "mode" extra and is empty if that extra is absent.
        collapsingToolbarLayout.setTitle(getIntent().getStringExtra("mode"));
        url_berita = getIntent().getStringExtra("url_berita");

        imageView = (ImageView) findViewById(R.id.imageNews);

        txtTitle = (TextView) findViewById(R.id.txtNewsDetailTitle);
        txtContent = (TextView) findViewById(R.id.txtNewsDetailContent);

    }
}
