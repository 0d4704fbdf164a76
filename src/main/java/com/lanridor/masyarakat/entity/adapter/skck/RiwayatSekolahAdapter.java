/*
 * Binds RiwayatSekolah items to list rows that the user can select, and tracks which positions are
 * selected. getView numbers each row and fills its name and graduation year. It draws the checked
 * overlay from the item's own isSelected() flag. toggleSelection and selectView keep a separate
 * map keyed by position and report each change through SelectionInterface. Rows show a selection
 * only when the caller sets the items' flags in step with those callbacks.
 */
package com.lanridor.masyarakat.entity.adapter.skck;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.Pelayanan.SKCK.RiwayatSekolah;

import java.util.ArrayList;
import java.util.List;

public class RiwayatSekolahAdapter extends ArrayAdapter<RiwayatSekolah> {
    private Context context;
    private ArrayList<RiwayatSekolah> listData = new ArrayList<RiwayatSekolah>();
    /**
     * Static, so all instances share one inflater, and each constructor call replaces it with one
     * built from the newest context.
     */
    private static LayoutInflater layoutInflater = null;
    private Activity activity;
    /**
     * One holder is shared by all rows, and getView refills its fields from the row view on every
     * call, so it keeps no per-row state.
     */
    ViewHolder viewHolder = new ViewHolder();
    // Untuk SelectView Activity

    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    SelectionInterface selectionInterface;

    // Akhir Untuk SelectView Activity

    public RiwayatSekolahAdapter(Context context, int resturce, ArrayList<RiwayatSekolah> arrayListData, SelectionInterface selectionInterface) {
        super(context, resturce, arrayListData);
        this.context = context;
        this.listData = arrayListData;
        this.layoutInflater = LayoutInflater.from(context);
        this.selectionInterface = selectionInterface;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Recycled views skip inflation and are rebound below. The null parent means the
            // root's layout params are not applied.
            view = layoutInflater.inflate(R.layout.row_skck_riwayat_sekolah, null);
        }

        viewHolder.urutan = (TextView) view.findViewById(R.id.txtRowUrutan);
        viewHolder.nama = (TextView) view.findViewById(R.id.txtRowNamaSekolah);
        TextView txtTahunLulus = (TextView) view.findViewById(R.id.txtRowTahunLulus);


        viewHolder.layoutHover = (FrameLayout) view.findViewById(R.id.rowRiwayatSekolahHoverSelected);
        viewHolder.imgChecked = (ImageView) view.findViewById(R.id.imgRowChecked);

        viewHolder.urutan.setText((position + 1) + "");
        viewHolder.nama.setText(listData.get(position).getNama());
        // An empty year shows "-". getTahunLulus() must not return null, or this line throws.
        if (listData.get(position).getTahunLulus().length() > 0) {
            txtTahunLulus.setText(listData.get(position).getTahunLulus());
        } else {
            txtTahunLulus.setText("-");
        }

        // Hover SelectView
        if (listData.get(position).isSelected()) {
            viewHolder.urutan.setVisibility(View.GONE);
            viewHolder.imgChecked.setVisibility(View.VISIBLE);
            viewHolder.layoutHover.setVisibility(View.VISIBLE);
        } else {
            // All three visibilities are reset because a recycled view may still show an earlier
            // row's selected state.
            viewHolder.layoutHover.setVisibility(View.GONE);
            viewHolder.urutan.setVisibility(View.VISIBLE);
            viewHolder.imgChecked.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void remove(RiwayatSekolah object) {
        // Removes the first element equal to object. Selection keys are not shifted, so they still
        // hold positions from before the removal.
        listData.remove(object);
        notifyDataSetChanged();
    }

    public List<RiwayatSekolah> getRiwayatSekolah() {
        // Returns the live list rather than a copy, so changes made through it affect the adapter.
        return listData;
    }

    // Untuk SelectView Activity
    public void toggleSelection(int position) {
        // A missing key reads as false, so an unselected position flips to selected.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the map without calling SelectionInterface or clearing the items' flags. A map
        // obtained earlier from getSelectedIds keeps the old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
            listData.get(position);

            //Method dari interface dipanggil agar bisa digunakan di activity
            selectionInterface.check(position, true);
        } else {
            // Deleting the key instead of storing false keeps getSelectedCount equal to the number
            // of selected positions.
            mSelectedItemsIds.delete(position);
            selectionInterface.check(position, false);
        }

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    // Akhir Untuk SelectView Activity

    private class ViewHolder {
        TextView urutan, nama;
        FrameLayout layoutHover;
        ImageView imgChecked;
    }

    // Untuk SelectView Activity
    public interface SelectionInterface {

        public void check(int position, boolean checked);
    }
    // Akhir Untuk SelectView Activity

}
