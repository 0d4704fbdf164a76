/*
 * Binds Saudara items to selectable list rows showing a number, name, age, occupation and address,
 * and tracks the chosen positions. The checked overlay follows each item's isSelected() flag.
 * Selection calls update a separate map keyed by position and notify the host through
 * SelectionInterface. Every selection change, removal or reset calls notifyDataSetChanged so that
 * the list redraws.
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
import com.lanridor.masyarakat.entity.content.Pelayanan.SKCK.Saudara;

import java.util.ArrayList;
import java.util.List;

public class SaudaraAdapter extends ArrayAdapter<Saudara> {
    private Context context;
    private ArrayList<Saudara> listData = new ArrayList<Saudara>();
    /**
     * Static and shared by every instance. Each new adapter overwrites it with an inflater from
     * its own context.
     */
    private static LayoutInflater layoutInflater = null;
    private Activity activity;
    /**
     * A single holder serves all rows, and its fields are reassigned from the current row view
     * each time getView runs.
     */
    ViewHolder viewHolder = new ViewHolder();
    // Untuk SelectView Activity

    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    SelectionInterface selectionInterface;

    // Akhir Untuk SelectView Activity

    public SaudaraAdapter(Context context, int resturce, ArrayList<Saudara> arrayListData, SelectionInterface selectionInterface) {
        super(context, resturce, arrayListData);
        this.context = context;
        this.listData = arrayListData;
        this.layoutInflater = LayoutInflater.from(context);
        this.selectionInterface = selectionInterface;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Only a null convertView is inflated. Recycled rows keep their views and are fully
            // rebound below.
            view = layoutInflater.inflate(R.layout.row_skck_saudara, null);
        }

        viewHolder.urutan = (TextView) view.findViewById(R.id.txtRowUrutan);
        viewHolder.nama = (TextView) view.findViewById(R.id.txtRowNama);
        TextView txtUmur = (TextView) view.findViewById(R.id.txtRowUmur);
        TextView txtPekerjaan = (TextView) view.findViewById(R.id.txtRowPekerjaan);
        TextView txtAlamat = (TextView) view.findViewById(R.id.txtRowAlamat);

        viewHolder.layoutHover = (FrameLayout) view.findViewById(R.id.rowSaudaraHoverSelected);
        viewHolder.imgChecked = (ImageView) view.findViewById(R.id.imgRowChecked);

        // The number is 1-based, so position 2 shows "3".
        viewHolder.urutan.setText((position + 1) + "");
        viewHolder.nama.setText(listData.get(position).getNama());
        // Each optional field falls back to "-" when empty. Age, occupation and address must be
        // non-null, since length() is called on each.
        if (listData.get(position).getUmur().length() > 0) {
            txtUmur.setText(listData.get(position).getUmur());
        } else {
            txtUmur.setText("-");
        }
        if (listData.get(position).getPekerjaan().length() > 0) {
            txtPekerjaan.setText(listData.get(position).getPekerjaan());
        } else {
            txtPekerjaan.setText("-");
        }
        if (listData.get(position).getAlamat().length() > 0) {
            txtAlamat.setText(listData.get(position).getAlamat());
        } else {
            txtAlamat.setText("-");
        }

        // Hover SelectView
        if (listData.get(position).isSelected()) {
            // A selected row trades its number for the check icon and hover overlay.
            viewHolder.urutan.setVisibility(View.GONE);
            viewHolder.imgChecked.setVisibility(View.VISIBLE);
            viewHolder.layoutHover.setVisibility(View.VISIBLE);
        } else {
            // Every visibility is set explicitly so that a recycled row cannot keep the overlay
            // from a previous item.
            viewHolder.layoutHover.setVisibility(View.GONE);
            viewHolder.urutan.setVisibility(View.VISIBLE);
            viewHolder.imgChecked.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void remove(Saudara object) {
        // Drops the first element equal to object from the list the adapter displays. The position
        // keys in the selection map are left unchanged.
        listData.remove(object);
        notifyDataSetChanged();
    }

    public List<Saudara> getSaudara() {
        // Hands out the adapter's own list, so edits made through it change what the rows show.
        return listData;
    }

    // Untuk SelectView Activity
    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for an absent key, so the first toggle of a
        // position selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Swaps in an empty map without notifying SelectionInterface, and leaves each item's
        // isSelected flag as it was.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value) {
            // The callback runs after the map is updated, so the host sees the new selection
            // count.
            mSelectedItemsIds.put(position, value);
            listData.get(position);

            //Method dari interface dipanggil agar bisa digunakan di activity
            selectionInterface.check(position, true);
        } else {
            mSelectedItemsIds.delete(position);
            selectionInterface.check(position, false);
        }

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Counts only positions currently marked selected.
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live map, which removeSelection later replaces rather than clears.
        return mSelectedItemsIds;
    }

    // Akhir Untuk SelectView Activity

    private class ViewHolder {
        TextView urutan, nama, hubungan, pekerjaan, notelp;
        FrameLayout layoutHover;
        ImageView imgChecked;
    }

    // Untuk SelectView Activity
    public interface SelectionInterface {

        public void check(int position, boolean checked);
    }
    // Akhir Untuk SelectView Activity

}
