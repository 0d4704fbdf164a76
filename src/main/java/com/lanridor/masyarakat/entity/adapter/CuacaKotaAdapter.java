/*
 * Shows one row per weather Area: the area's description as the title, plus a text label and an
 * icon. Both come from one weather code read out of the area's nested parameter data. convertCuaca
 * and getIconDrawable map the same set of codes in parallel. A code neither of them knows gives an
 * empty label and a null icon.
 */
package com.lanridor.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.InfoCuaca.Area;

import java.util.List;

public class CuacaKotaAdapter extends BaseAdapter {
    private Activity activity;
    private List<Area> data;
    private static LayoutInflater inflater=null;
    Context context;

    public CuacaKotaAdapter(Activity a, List<Area> d) {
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

        View view = convertView;

        if(view==null) {
            // Only one layout is used, so any view passed in for reuse can be rebound directly.
            view = inflater.inflate(R.layout.row_cuaca, null);
        }

        TextView txtTitle = (TextView) view.findViewById(R.id.txtRowCuacaTitle);
        TextView txtDesc = (TextView) view.findViewById(R.id.txtRowCuacaDesc);
        ImageView imgCuaca = (ImageView) view.findViewById(R.id.imgCuacaThumbnail);

        // kode cuaca diambil dari parameter ke-7, rentang waktu pertama
        String convertCuaca = convertCuaca(String.valueOf(data.get(position).getParameter()[6].getTimerange()[0].getMyValue().get(0).getContent()));
        // The code is read a second time along the same path. Parameter index 6, time range 0 and
        // value 0 must all exist, or an index-out-of-bounds exception is thrown while binding the
        // row.
        Drawable drawable = getIconDrawable(data.get(position).getParameter()[6].getTimerange()[0].getMyValue().get(0).getContent());

        // String.valueOf turns a null description into the text "null" rather than throwing.
        txtTitle.setText(String.valueOf(data.get(position).getDescription()));
        txtDesc.setText(convertCuaca);
        // For an unknown code the drawable is null, which clears the icon, so a reused row does
        // not keep the previous area's icon.
        imgCuaca.setImageDrawable(drawable);

        return view;
    }

    /**
     * Matches the code as an exact string, so "05" or " 5" matches nothing and gives "". Some
     * labels are shared by two codes: "101" and "102" both give "Cerah Berawan", and "95" and "97"
     * both give "Hujan Petir". Keep this code list in step with getIconDrawable.
     */
    String convertCuaca(String kodeCuaca){
        String cuaca = "";
        if(kodeCuaca.equals("5")){
            cuaca = "Udara Kabur";
        }
        else if(kodeCuaca.equals("10")){
            cuaca = "Asap";
        }
        else if(kodeCuaca.equals("45")){
            cuaca = "Kabut";
        }
        else if(kodeCuaca.equals("60")){
            cuaca = "Hujan Ringan";
        }
        else if(kodeCuaca.equals("61")){
            cuaca = "Hujan Sedang";
        }
        else if(kodeCuaca.equals("63")){
            cuaca = "Hujan Lebat";
        }
        else if(kodeCuaca.equals("80")){
            cuaca = "Hujan Lokal";
        }
        else if(kodeCuaca.equals("95") || kodeCuaca.equals("97")){
            cuaca = "Hujan Petir";
        }
        else if(kodeCuaca.equals("100")){
            cuaca = "Cerah";
        }
        else if(kodeCuaca.equals("101") || kodeCuaca.equals("102")){
            cuaca = "Cerah Berawan";
        }
        else if(kodeCuaca.equals("103")){
            cuaca = "Berawan";
        }
        else if(kodeCuaca.equals("104")){
            cuaca = "Berawan Tebal";
        }
        return cuaca;
    }

    /**
     * Uses the same code branches as convertCuaca and returns null when no branch matches. Codes 5
     * and 45 share ic_weather_halimunkabut even though their labels differ. Drawables are resolved
     * through the adapter's context field.
     */
    Drawable getIconDrawable(String kodeCuaca){
        Drawable drawable = null;
        if(kodeCuaca.equals("5")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_halimunkabut);
        }
        else if(kodeCuaca.equals("10")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_asap);
        }
        else if(kodeCuaca.equals("45")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_halimunkabut);
        }
        else if(kodeCuaca.equals("60")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_hujanringan);
        }
        else if(kodeCuaca.equals("61")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_hujansedang);
        }
        else if(kodeCuaca.equals("63")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_hujanlebat);
        }
        else if(kodeCuaca.equals("80")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_hujanlokalsiang);
        }
        else if(kodeCuaca.equals("95") || kodeCuaca.equals("97")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_hujanpetir);
        }
        else if(kodeCuaca.equals("100")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_cerahsiang);
        }
        else if(kodeCuaca.equals("101") || kodeCuaca.equals("102")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_cerahberawansiang);
        }
        else if(kodeCuaca.equals("103")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_berawan);
        }
        else if(kodeCuaca.equals("104")){
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_weather_berawantebal);
        }
        return  drawable;
    }
}
