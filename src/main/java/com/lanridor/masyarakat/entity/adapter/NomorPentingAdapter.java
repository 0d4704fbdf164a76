/*
 * Shows each KantorContent as a row with its name and phone number. It inflates row_nomor_penting
 * only when no recycled view is offered, and looks both TextViews up again on every bind.
 */
package com.lanridor.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.KantorContent;

import java.util.List;

public class NomorPentingAdapter extends BaseAdapter {

    private Activity activity;
    private List<KantorContent> data;
    /**
     * Static, so all instances share one inflater, and each constructor replaces it with one from
     * its own activity.
     */
    private static LayoutInflater inflater = null;
    Context context;

    public NomorPentingAdapter(Activity a, List<KantorContent> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = a.getBaseContext();
    }

    public int getCount() {
        // Expects a non-null list, since getView reads it by index.
        return data.size();
    }

    /**
     * Returns the position, not the KantorContent; getView reads data by index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A recycled view is reused as is, and both texts are overwritten below for the current
        // item.
        if (convertView == null) vi = inflater.inflate(R.layout.row_nomor_penting, null);

        TextView title = (TextView) vi.findViewById(R.id.txtNamaNomorPenting);
        TextView noTelp = (TextView) vi.findViewById(R.id.txtNomorPenting);

        title.setText(data.get(position).getNama());
        noTelp.setText(data.get(position).getNoTelp());

        return vi;


    }
}
