/*
 * Shows the school history entries held in the shared static list UserData.riwayatSekolahList. It
 * switches between a list view and an empty-state layout, and lets the user add, edit or
 * bulk-delete entries. The add button and item taps both open PelayananSKCKTambahRiwayatSekolah,
 * which writes into that same list and then finishes. onResume then calls checkData, which
 * notifies the adapter and matches the views to the list's new size. A long-press starts a
 * contextual action mode in which the adapter tracks the chosen positions. Delete removes those
 * positions through the adapter, and closing the mode clears every entry's selected flag.
 */
package com.lanridor.masyarakat.activity.Pelayanan.RiwayatSekolah;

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
import com.lanridor.masyarakat.entity.adapter.skck.RiwayatSekolahAdapter;
import com.lanridor.masyarakat.entity.content.Pelayanan.SKCK.RiwayatSekolah;
import com.lanridor.masyarakat.utils.UserData;

public class PelayananSKCKDaftarRiwayatSekolah extends AppCompatActivity implements RiwayatSekolahAdapter.SelectionInterface{

    /**
     * These view handles are looked up in onCreate before the first checkData call, because
     * checkData uses the list view, both layouts and the coordinator.
     */
    LinearLayout linearLayoutData, linearLayoutDataKosong;
    CoordinatorLayout coordinatorLayout;
    RiwayatSekolahAdapter riwayatSekolahAdapter;
    ListView listViewData;
    FloatingActionButton fabAddRiwayatSekolah;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_skck_riwayat_sekolah_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText(getResources().getString(R.string.title_riwayat_sekolah));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listViewData = (ListView) findViewById(R.id.listRiwayatSekolah);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayoutRiwayatSekolah);
        linearLayoutData = (LinearLayout) findViewById(R.id.linearLayoutRiwayatSekolah);
        linearLayoutDataKosong = (LinearLayout) findViewById(R.id.linearLayoutDataKosong);

        // The adapter gets the shared list, and this activity as its SelectionInterface. It is
        // built before checkData, which attaches it to the list view only when the list has
        // entries.
        riwayatSekolahAdapter = new RiwayatSekolahAdapter(PelayananSKCKDaftarRiwayatSekolah.this, R.layout.row_skck_riwayat_sekolah, UserData.riwayatSekolahList, this);
        checkData();

        fabAddRiwayatSekolah = (FloatingActionButton) findViewById(R.id.fabAddRiwayatSekolah);
        fabAddRiwayatSekolah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PelayananSKCKDaftarRiwayatSekolah.this, PelayananSKCKTambahRiwayatSekolah.class);
                // The form activity calls equals on the "mode" extra without a null check, so
                // every launch must set it. "add" makes the form append a new entry.
                intent.putExtra("mode", "add");
                startActivity(intent);
            }
        });

        listViewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PelayananSKCKDaftarRiwayatSekolah.this, PelayananSKCKTambahRiwayatSekolah.class);
                intent.putExtra("mode", "edit");
                // Edit mode passes getNama, getTahunLulus and the row position. The form pre-fills
                // its fields from the first two and later replaces the list element at that
                // position.
                intent.putExtra("nama", UserData.riwayatSekolahList.get(position).getNama());
                intent.putExtra("tahun lulus", UserData.riwayatSekolahList.get(position).getTahunLulus());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        // Multiple-modal choice lets a long-press start the action mode set up by the listener
        // below. While that mode is active, taps toggle a row's checked state instead of calling
        // onItemClick.
        listViewData.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listViewData.setMultiChoiceModeListener(new ListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                final int checkedCount = listViewData.getCheckedItemCount();
                // The title count comes from the ListView's own checked state, so three checked
                // rows give "3 Selected". The adapter keeps a separate record through
                // toggleSelection, and the delete action reads that record.
                mode.setTitle(checkedCount + " Selected");
                riwayatSekolahAdapter.toggleSelection(position);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()){
                    case R.id.menu_delete :
                        // Calls getSelectedIds method from the adapter
                        SparseBooleanArray selected = riwayatSekolahAdapter
                                    .getSelectedIds();
                        // Captures all selected ids with a loop
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            // SparseBooleanArray keeps its keys in ascending order. Walking from
                            // the last index down therefore removes higher positions first, so
                            // earlier removals do not shift positions still to be read. With
                            // positions 1 and 3 chosen, 3 is removed before 1. Keys whose value is
                            // false are skipped.
                            if (selected.valueAt(i)) {
                                RiwayatSekolah selecteditem = riwayatSekolahAdapter
                                        .getItem(selected.keyAt(i));
                                // Remove selected items following the ids
                                riwayatSekolahAdapter.remove(selecteditem);
                            }
                        }
                        // Close CAB
                        mode.finish();
                        // Finishing the mode runs onDestroyActionMode below. Returning true
                        // reports the delete click as handled.
                        return  true;

                    default :
                        // Menu items other than delete are not handled here, and returning false
                        // reports that.
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_contextual, menu);
                // Returning true lets the action mode start with the inflated contextual menu.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the selected flag on every entry of the shared list through the adapter's
                // getItem, so no entry keeps it after the mode closes. removeSelection then drops
                // the adapter's own record of positions.
                for(int n = 0; n < UserData.riwayatSekolahList.size(); n++){
                    riwayatSekolahAdapter.getItem(n).setSelected(false);
                }
                riwayatSekolahAdapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed after creation.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again when the form activity finishes, so any entry the form
        // wrote into the shared list is picked up here.
        checkData();
    }

    /**
     * When the list has entries, this shows the list layout, hides the empty layout, notifies the
     * adapter and attaches it to the list view. When the list is empty, it shows only the empty
     * layout. Each branch also sets its own coordinator background colour.
     */
    void checkData(){
        if(UserData.riwayatSekolahList.size() > 0){
            linearLayoutData.setVisibility(View.VISIBLE);
            linearLayoutDataKosong.setVisibility(View.GONE);
            coordinatorLayout.setBackgroundColor(Color.parseColor("#2C3646"));
            riwayatSekolahAdapter.notifyDataSetChanged();
            listViewData.setAdapter(riwayatSekolahAdapter);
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
        // Home finishes the activity, but control still falls through to the superclass call, and
        // its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void check(int pos, boolean selected) {
        // Implements the adapter's SelectionInterface by setting the selected flag of the entry at
        // pos to the passed value.
        if (selected) riwayatSekolahAdapter.getItem(pos).setSelected(true);
        else riwayatSekolahAdapter.getItem(pos).setSelected(false);
    }
}
