/*
 * Fills each recycled row from the person at that position: first three text fields, then a
 * thumbnail. The thumbnail is reset to ic_no_image before Picasso loads the full picture of the
 * first photo. The data and the inflater are fixed at construction, and Picasso uses the
 * activity's base context.
 */
package com.lanridor.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.Pelayanan.OrangHilang.OrangHilangContent;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Missing and wanted persons list. Each row shows the first photo, name, age and address.
 */
public class OrangHilangAdapter extends BaseAdapter {
    private Activity activity;
    private List<OrangHilangContent> data;
    private static LayoutInflater inflater=null;
    Context context;

    public OrangHilangAdapter(Activity a, List<OrangHilangContent> d) {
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
            vi = inflater.inflate(R.layout.row_orang_hilang, null);
        }

        ImageView thumbsnail = (ImageView)vi.findViewById(R.id.imgOrangHilangThumbnail); // foto
        TextView nama = (TextView)vi.findViewById(R.id.txtRowOrangHilangNama); // nama
        TextView usia = (TextView)vi.findViewById(R.id.txtRowOrangHilangUsia); // usia
        TextView alamat = (TextView)vi.findViewById(R.id.txtRowOrangHilangAlamat); // alamat

        // Prefixing "" makes each value a String, so setText treats it as text even if a getter
        // returns a number (setText(int) would read it as a resource id); a null shows as "null".
        nama.setText("" + data.get(position).getNama());
        usia.setText("" + data.get(position).getUmur());
        alamat.setText("" + data.get(position).getAlamat());

        // A person without photos keeps ic_no_image, not the photo of a recycled row.
        thumbsnail.setImageResource(R.drawable.ic_no_image);
        // getFoto().get(0) throws on an empty or null photo list; the catch then leaves the
        // ic_no_image set just above.
        try {
            Picasso
                    .with(context)
                    .load("" + data.get(position).getFoto().get(0).getFullPic())
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
                    .centerInside()
                    .tag(context)
                    .into(thumbsnail);
        } catch (Exception e) {
            // Ignore error
        }

        return vi;
    }
}
