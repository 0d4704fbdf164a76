/*
 * Form that appends a sibling entry to UserData.saudaraList or replaces the one at a given
 * position, chosen by the "mode" extra. Edit mode pre-fills all four fields from extras. Only the
 * name is required; on save a fresh unselected entry is written to the shared list and the form
 * finishes, so the list screen refreshes in onResume.
 */
package com.lanridor.masyarakat.activity.Pelayanan.Saudara;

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
import com.lanridor.masyarakat.entity.content.Pelayanan.SKCK.Saudara;
import com.lanridor.masyarakat.utils.UserData;

public class PelayananSKCKTambahSaudara extends AppCompatActivity {

    EditText inputNama, inputPekerjaan, inputUmur, inputAlamat;
    Button btnSimpan;
    Saudara saudara;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_skck_saudara_add);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        // The title view is set below, once the mode has been read.
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);

        inputNama = (EditText) findViewById(R.id.inputFormSKCKNamaSaudara);
        inputAlamat = (EditText) findViewById(R.id.inputFormSKCKAlamatSaudara);
        inputPekerjaan = (EditText) findViewById(R.id.inputFormSKCKPekerjaanSaudara);
        inputUmur = (EditText) findViewById(R.id.inputFormSKCKUmurSaudara);

        // equals is called directly on the "mode" extra, so it must be present. Anything other
        // than "edit" means add.
        if(getIntent().getStringExtra("mode").equals("edit")){
            txtToolbar.setText(getResources().getString(R.string.title_edit));
            inputNama.setText(getIntent().getStringExtra("nama"));
            inputAlamat.setText(getIntent().getStringExtra("alamat"));
            inputPekerjaan.setText(getIntent().getStringExtra("pekerjaan"));
            inputUmur.setText(getIntent().getStringExtra("umur"));
        }
        else{
            txtToolbar.setText(getResources().getString(R.string.title_tambah));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        btnSimpan = (Button) findViewById(R.id.btnFormSKCKTambahSaudara);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is checked, and only against an exactly empty string. Age,
                // occupation and address may be saved empty.
                if(inputNama.getText().toString().equals("")){
                    Snackbar snackbar = Snackbar.make(v, "Anda belum memasukkan nama", Snackbar.LENGTH_LONG);
                    // The snackbar is recoloured, and its built-in text view is found by the
                    // snackbar_text id to recolour the text.
                    snackbar.getView().setBackgroundColor(Color.parseColor("#ee4b5e"));
                    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    snackbar.show();
                }
                else{
                    // The constructor takes name, umur, pekerjaan and alamat in that order, then a
                    // selected flag that is always false here.
                    saudara = new Saudara(
                            inputNama.getText().toString(), inputUmur.getText().toString(),
                            inputPekerjaan.getText().toString(), inputAlamat.getText().toString(), false
                    );
                    if(getIntent().getStringExtra("mode").equals("edit")){
                        // Overwrites the element at the position sent by the list screen. The
                        // position falls back to 0 when the extra is absent.
                        UserData.saudaraList.set(getIntent().getIntExtra("position", 0), saudara);
                    }
                    else{
                        UserData.saudaraList.add(saudara);
                    }
                    // Finishing resumes the list screen, whose checkData shows the change.
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Home leaves the form without changing the shared list.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
