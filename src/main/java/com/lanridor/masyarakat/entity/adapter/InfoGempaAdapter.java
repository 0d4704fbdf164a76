/*
 * Lists earthquake records, one per row. Each row shows the last word of the region, latitude and
 * longitude joined by a space, the magnitude, and the time cut to hours and minutes followed by
 * the date. Rows use a single layout, and a view passed in for reuse is rebound.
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
import com.lanridor.masyarakat.entity.content.InfoGempa.Gempa;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InfoGempaAdapter extends BaseAdapter {
    private Activity activity;
    private List<Gempa> data;
    private static LayoutInflater inflater=null;
    Context context;

    public InfoGempaAdapter(Activity a, List<Gempa> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = a.getBaseContext();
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
            vi = inflater.inflate(R.layout.row_gempa, null);
        }

        TextView lokasi = (TextView)vi.findViewById(R.id.txtLokasiGempa);
        TextView koordinat = (TextView)vi.findViewById(R.id.txtKoordinatGempa);
        TextView magnitude = (TextView)vi.findViewById(R.id.txtMagnitudeGempa);
        TextView waktu = (TextView)vi.findViewById(R.id.txtWaktuGempa);

        // Keeps only the text after the last space: "abc def" becomes "def". With no space,
        // lastIndexOf returns -1, so the whole region text is kept.
        lokasi.setText(data.get(position).getWilayah().substring(data.get(position).getWilayah().lastIndexOf(" ") + 1));
        koordinat.setText(data.get(position).getLintang() + " " + data.get(position).getBujur());
        // This parser uses the default locale and is created anew for every row.
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
        try {
            // The " WIB" suffix is removed before parsing, so "14:05:33 WIB" parses as "14:05:33"
            // and is shown as "14:05" followed by the date. If parsing fails, the stack trace is
            // printed and waktu keeps whatever text it already had.
            Date newDate = sf.parse(data.get(position).getJam().replace(" WIB", ""));
            sf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String convertedDate = sf.format(newDate) + " " + data.get(position).getTanggal();
            waktu.setText(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Set after the time block, so the magnitude is shown even when parsing the time fails.
        magnitude.setText(data.get(position).getMagnitude());

        return vi;
    }

}
