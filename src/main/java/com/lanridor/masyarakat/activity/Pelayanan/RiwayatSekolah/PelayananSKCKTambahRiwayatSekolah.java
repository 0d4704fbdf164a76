/*
 * Form that either appends a school history entry to UserData.riwayatSekolahList or replaces one
 * at a given position, depending on the "mode" extra. In edit mode it pre-fills both fields from
 * the "nama" and "tahun lulus" extras. Saving needs both fields non-empty; it then builds a fresh
 * unselected entry, writes it to the shared list and finishes, so the list screen's onResume can
 * refresh.
 */
package com.lanridor.masyarakat.activity.Pelayanan.RiwayatSekolah;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.Pelayanan.SKCK.RiwayatSekolah;
import com.lanridor.masyarakat.utils.UserData;

public class PelayananSKCKTambahRiwayatSekolah extends AppCompatActivity {

    EditText inputNama, inputTahunLulus;
    Button btnSimpan;
    RiwayatSekolah riwayatSekolah;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_skck_riwayat_sekolah_add);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        // The title view is fetched here but set only below, once the mode is known.
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);

        inputNama = (EditText) findViewById(R.id.inputFormSKCKNamaSekolah);
        inputTahunLulus = (EditText) findViewById(R.id.inputFormSKCKTahunLulus);

        // equals is called directly on the "mode" extra, so a launch without that extra fails
        // here. Any value other than "edit" is treated as adding.
        if(getIntent().getStringExtra("mode").equals("edit")){
            txtToolbar.setText(getResources().getString(R.string.title_edit));
            inputNama.setText(getIntent().getStringExtra("nama"));
            inputTahunLulus.setText(getIntent().getStringExtra("tahun lulus"));
        }
        else{
            txtToolbar.setText(getResources().getString(R.string.title_tambah));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        btnSimpan = (Button) findViewById(R.id.btnFormSKCKTambahRiwayatSekolah);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected, so text made only of spaces passes.
                // The name is checked first, so with both fields empty only the name warning
                // shows.
                if(inputNama.getText().toString().equals("")){
                    Snackbar snackbar = Snackbar.make(v, "Anda belum memasukkan nama", Snackbar.LENGTH_LONG);
                    // The warning is styled by recolouring the snackbar's background and its
                    // built-in text view, which is found through the snackbar_text id.
                    snackbar.getView().setBackgroundColor(Color.parseColor("#ee4b5e"));
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    snackbar.show();
                }
                else if(inputTahunLulus.getText().toString().equals("")){
                    Snackbar snackbar = Snackbar.make(v, "Anda belum memasukkan tahun lulus", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.parseColor("#ee4b5e"));
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    snackbar.show();
                }
                else{
                    // The entry always starts unselected, so a replaced entry does not carry over
                    // any selected flag it had.
                    riwayatSekolah = new RiwayatSekolah(
                            inputNama.getText().toString(), inputTahunLulus.getText().toString(), false
                    );
                    if(getIntent().getStringExtra("mode").equals("edit")){
                        // Replaces the element at the position sent by the list screen.
                        // getIntExtra falls back to 0 when that extra is absent.
                        UserData.riwayatSekolahList.set(getIntent().getIntExtra("position", 0), riwayatSekolah);
                    }
                    else{
                        UserData.riwayatSekolahList.add(riwayatSekolah);
                    }
                    // Finishing returns to the list screen, whose onResume runs checkData again to
                    // show the change.
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Home closes the form without writing anything to the shared list.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
