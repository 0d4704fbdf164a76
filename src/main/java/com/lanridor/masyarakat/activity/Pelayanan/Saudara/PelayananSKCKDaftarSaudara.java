/*
 * Shows the sibling entries held in the shared static list UserData.saudaraList, switching between
 * a list view and an empty-state layout. The add button and item taps open
 * PelayananSKCKTambahSaudara, which writes into that list and finishes; onResume then calls
 * checkData to notify the adapter and refresh the views. A long-press enters a contextual action
 * mode in which the adapter records chosen positions. Delete removes those positions, and closing
 * the mode resets the selected flag on all entries.
 */
package com.lanridor.masyarakat.activity.Pelayanan.Saudara;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.adapter.skck.SaudaraAdapter;
import com.lanridor.masyarakat.entity.content.Pelayanan.SKCK.Saudara;
import com.lanridor.masyarakat.utils.UserData;

public class PelayananSKCKDaftarSaudara extends AppCompatActivity implements SaudaraAdapter.SelectionInterface {

    /**
     * These handles are all assigned in onCreate before checkData first runs, since checkData
     * touches the list view, both layouts and the coordinator.
     */
    LinearLayout linearLayoutData, linearLayoutDataKosong;
    CoordinatorLayout coordinatorLayout;
    SaudaraAdapter saudaraAdapter;
    ListView listViewData;
    FloatingActionButton fabAddSaudara;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_skck_saudara_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText(getResources().getString(R.string.title_daftar_saudara));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listViewData = (ListView) findViewById(R.id.listSaudara);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayoutKeluarga);
        linearLayoutData = (LinearLayout) findViewById(R.id.linearLayoutSaudara);
        linearLayoutDataKosong = (LinearLayout) findViewById(R.id.linearLayoutDataKosong);

        // The adapter is built over the shared list, with this activity as its SelectionInterface,
        // and before checkData. checkData attaches it to the list view only when the list is
        // non-empty.
        saudaraAdapter = new SaudaraAdapter(PelayananSKCKDaftarSaudara.this, R.layout.row_skck_saudara, UserData.saudaraList, this);
        checkData();

        fabAddSaudara = (FloatingActionButton) findViewById(R.id.fabAddSaudara);
        fabAddSaudara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PelayananSKCKDaftarSaudara.this, PelayananSKCKTambahSaudara.class);
                // The form reads the "mode" extra with equals and no null check, so every launch
                // must set it. "add" makes the form append.
                intent.putExtra("mode", "add");
                startActivity(intent);
            }
        });

        listViewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PelayananSKCKDaftarSaudara.this, PelayananSKCKTambahSaudara.class);
                intent.putExtra("mode", "edit");
                // Edit mode sends the four field values read from the entry at the tapped
                // position, plus that position. The form pre-fills from the values and later
                // overwrites the list element at the position.
                intent.putExtra("nama", UserData.saudaraList.get(position).getNama());
                intent.putExtra("pekerjaan", UserData.saudaraList.get(position).getPekerjaan());
                intent.putExtra("alamat", UserData.saudaraList.get(position).getAlamat());
                intent.putExtra("umur", UserData.saudaraList.get(position).getUmur());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        // With multiple-modal choice, a long-press opens the action mode handled by the listener
        // below. While the mode is open, taps toggle checks instead of reaching onItemClick.
        listViewData.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listViewData.setMultiChoiceModeListener(new ListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                final int checkedCount = listViewData.getCheckedItemCount();
                // The count shown comes from the ListView's checked items, so two checked rows
                // give "2 Selected". toggleSelection updates the adapter's separate record, which
                // the delete action uses.
                mode.setTitle(checkedCount + " Selected");
                saudaraAdapter.toggleSelection(position);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()){
                    case R.id.menu_delete :
                        // Calls getSelectedIds method from the adapter
                        SparseBooleanArray selected = saudaraAdapter
                                    .getSelectedIds();
                        // Captures all selected ids with a loop
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            // SparseBooleanArray holds its keys in ascending order, so iterating
                            // from the end removes the highest positions first and keeps lower
                            // positions valid. With positions 0 and 2 chosen, 2 goes before 0.
                            // Keys mapped to false are left in place.
                            if (selected.valueAt(i)) {
                                Saudara selecteditem = saudaraAdapter
                                        .getItem(selected.keyAt(i));
                                // Remove selected items following the ids
                                saudaraAdapter.remove(selecteditem);
                            }
                        }
                        // Close CAB
                        mode.finish();
                        // Finishing the mode runs onDestroyActionMode. Returning true reports the
                        // click as handled.
                        return  true;

                    default :
                        // Items other than delete are reported as not handled.
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_contextual, menu);
                // Returning true allows the action mode to start with the inflated contextual
                // menu.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Resets the selected flag of every entry in the shared list through the adapter's
                // getItem. removeSelection then discards the adapter's stored positions.
                for(int n = 0; n < UserData.saudaraList.size(); n++){
                    saudaraAdapter.getItem(n).setSelected(false);
                }
                saudaraAdapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the menu needs no update after creation.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and after the form activity finishes, so entries written by the
        // form into the shared list are shown.
        checkData();
    }

    /**
     * A non-empty list shows the list layout, notifies the adapter and attaches it. An empty list
     * shows only the empty-state layout. Each branch sets its own coordinator background colour.
     */
    void checkData(){
        if(UserData.saudaraList.size() > 0){
            linearLayoutData.setVisibility(View.VISIBLE);
            linearLayoutDataKosong.setVisibility(View.GONE);
            coordinatorLayout.setBackgroundColor(Color.parseColor("#2C3646"));
            saudaraAdapter.notifyDataSetChanged();
            listViewData.setAdapter(saudaraAdapter);
        }
        else{
            coordinatorLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            linearLayoutData.setVisibility(View.GONE);
            linearLayoutDataKosong.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Home finishes the activity and then still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void check(int pos, boolean selected) {
        // Implements the adapter's SelectionInterface by setting the selected flag of the entry at
        // pos to the given value.
        if (selected) saudaraAdapter.getItem(pos).setSelected(true);
        else saudaraAdapter.getItem(pos).setSelected(false);
    }
}
