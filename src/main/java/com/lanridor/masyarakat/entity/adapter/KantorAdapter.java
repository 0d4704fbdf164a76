/*
 * Lists office records, showing each one's name and address. jenisKantor, fixed at construction,
 * picks one of four row layouts, so every row of an adapter uses the same layout and any reused
 * view matches it. getItem and getItemId return the position.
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

public class KantorAdapter extends BaseAdapter {
    private Activity activity;
    private List<KantorContent> data;
    private static LayoutInflater inflater=null;
    Context context;
    /**
     * Must be non-null, since getView calls contains and equals on it.
     */
    private String jenisKantor;

    public KantorAdapter(Activity a, List<KantorContent> d, String jenisKantor) {
        activity = a;
        data = d;
        this.jenisKantor = jenisKantor;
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
            // "Kantor Polisi" matches as a substring, so "Kantor Polisi Sektor" also selects the
            // police layout. The other two names must match exactly, including case. Any other
            // value falls through to the hospital layout.
            if(jenisKantor.contains("Kantor Polisi")){
                vi = inflater.inflate(R.layout.row_kantor_polisi, null);
            }
            else if(jenisKantor.equals("Kantor Pemerintahan")){
                vi = inflater.inflate(R.layout.row_kantor_pemerintah, null);
            }
            else if(jenisKantor.equals("Layanan Publik")){
                vi = inflater.inflate(R.layout.row_kantor_pelayanan, null);
            }
            else{
                vi = inflater.inflate(R.layout.row_kantor_hospital, null);
            }
        }

        // All four row layouts must define these two ids, or setText throws.
        TextView title = (TextView)vi.findViewById(R.id.txtRowKantorTitle); // title
        TextView alamat = (TextView)vi.findViewById(R.id.txtRowKantorAddress); // alamat

        String stringTitle = data.get(position).getNama();

        if (stringTitle.length() > 15) {
            stringTitle = stringTitle.substring(0, 15);
        }

        // set text
        title.setText(data.get(position).getNama());
        alamat.setText(data.get(position).getAlamat());

        return vi;
    }
}
