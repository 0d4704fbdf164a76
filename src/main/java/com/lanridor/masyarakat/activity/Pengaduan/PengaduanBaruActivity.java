/*
 * Checks the typed complaint, then hands over to the office picker and finishes, so pressing back
 * from the picker does not return here. The text travels in the intent, while the identity
 * parameters travel through a static field that must be set before the next activity starts.
 */
package com.lanridor.masyarakat.activity.Pengaduan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.PilihPolresActivity;
import com.lanridor.masyarakat.customview.MySnackBar;
import com.lanridor.masyarakat.utils.App;
import com.lanridor.masyarakat.utils.UserPref;
import com.brixzen.request.Param;

import java.util.ArrayList;

/**
 * Writes a new complaint. The text goes to PilihPolresActivity in mode "pengaduan" as the extra
 * "contentPengaduan"; the identity (user_no_ktp, hina) goes through App.paramArrayList, which
 * PilihPolresActivity sends with Post_pengaduan.
 */
public class PengaduanBaruActivity extends AppCompatActivity {
    LinearLayout layoutPengaduanBaru;
    EditText editTextPengaduan;
    Button btnLanjut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaduan_baru);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText("Pengaduan Baru");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The snackbars anchor to this root layout.
        layoutPengaduanBaru = (LinearLayout) findViewById(R.id.layoutPengaduanBaru);
        editTextPengaduan = (EditText) findViewById(R.id.editTextPengaduan);
        btnLanjut = (Button) findViewById(R.id.btnLanjutPengaduan);

        btnLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so text made only of spaces or newlines counts as
                // empty and is refused with a snackbar.
                String pengaduan = editTextPengaduan.getText().toString().trim();
                if (pengaduan.isEmpty()) {
                    MySnackBar.show(layoutPengaduanBaru, "Anda belum menulis pengaduan");
                    return;
                }
                try {
                    // A new list is built on each tap, and assigning it replaces whatever list
                    // App.paramArrayList held before.
                    ArrayList<Param> paramList = new ArrayList<Param>();
                    paramList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
                    paramList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
                    App.paramArrayList = paramList;

                    Intent intent = new Intent(PengaduanBaruActivity.this, PilihPolresActivity.class);
                    intent.putExtra("mode", "pengaduan");
                    intent.putExtra("contentPengaduan", pengaduan);
                    startActivity(intent);
                    // Finishing here drops the editor; from then on the complaint text lives only
                    // in the intent extra.
                    finish();
                } catch (Exception e) {
                    // Any exception while reading the stored identity or starting the next screen
                    // lands here, and the user stays on the editor with the text intact.
                    MySnackBar.show(layoutPengaduanBaru, "Gagal memproses pengaduan, silahkan coba lagi");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up discards the typed text, because nothing here saves it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
