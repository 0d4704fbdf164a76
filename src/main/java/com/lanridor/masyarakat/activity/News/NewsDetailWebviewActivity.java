package com.lanridor.masyarakat.activity.News;

/**
 * The "Berita" article screen that NewsActivity and MainFragment's slider open (extras "id",
 * "mode" = "Berita", "url_berita"). NewsDetailActivity already shows a Berita article from
 * API-Berita.php?id= and shares "url_berita", so this screen is that one.
 */
public class NewsDetailWebviewActivity extends NewsDetailActivity {
}
