/*
 * Recycles row views through convertView and writes only the city name into each, so a reused row
 * shows the name for its new position. getItem and getItemId both return the position itself, not
 * a KotaContent.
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
import com.lanridor.masyarakat.entity.content.KotaContent;

import java.util.List;

/**
 * City list adapter. Each row shows the city name; row i is list item i.
 */
public class KotaAdapter extends BaseAdapter {
    private Activity activity;
    private List<KotaContent> data;
    /**
     * Because it is static, one inflater is shared by every instance and replaced by each
     * constructor.
     */
    private static LayoutInflater inflater=null;

    public KotaAdapter(Activity a, List<KotaContent> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView==null) {
            // With a null root, the row's top-level layout_ attributes are ignored.
            vi = inflater.inflate(R.layout.row_kota, null);
        }

        TextView nama = (TextView)vi.findViewById(R.id.txtRowKotaNama); // nama kota
        nama.setText(data.get(position).getNama());

        return vi;
    }
}
