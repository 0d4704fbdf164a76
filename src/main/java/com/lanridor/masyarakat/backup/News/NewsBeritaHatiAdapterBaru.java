/*
 * Binds a list of Slider items to list rows, using a large row layout for every fifth position and
 * a smaller one for all other positions. getViewTypeCount and getItemViewType report the two row
 * types so that a view passed back for reuse already has the matching layout. getView inflates a
 * row only when none is passed in, sets title, date, category and intro text, and starts an
 * asynchronous thumbnail load with Picasso. getItem and getItemId both return the position itself,
 * not the Slider.
 */
package com.lanridor.masyarakat.backup.News;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.Slider;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsBeritaHatiAdapterBaru extends BaseAdapter {
    private Activity activity;
    private List<Slider> data;
    /**
     * Static, so each constructor call replaces the inflater shared by every instance of this
     * adapter.
     */
    private static LayoutInflater inflater=null;
    Context context;

    public NewsBeritaHatiAdapterBaru(Activity a, List<Slider> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The activity's base context; Picasso uses it to start each load and also as the request
        // tag.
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 5, 10 and so on get type 0, the full row; every other position gets type 1
        // (for example, 7 % 5 = 2, so type 1). This rule must match the layout choice in getView,
        // and the result must stay below the count of 2 returned above.
        return position % 5 == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if(convertView==null) {
            // The layout is chosen only when inflating. A view passed in for reuse is bound as it
            // is; the list passes one only for a position of the same view type.
            if(position % 5 == 0){//posisi per lima baris itu baris besar
                vi = inflater.inflate(R.layout.row_news_full_baru, null);
            }
            else {//posisi selain kelipatan lima baris kecil
                vi = inflater.inflate(R.layout.row_news_baru, null);
            }
        }

        // The same ids are looked up in either layout, so both row layouts must define all five
        // views, or a setText call below throws.
        ImageView thumbsnail = (ImageView)vi.findViewById(R.id.thumbImage); // thumb image
        TextView title = (TextView)vi.findViewById(R.id.txtNewsTitle); // title
        TextView date = (TextView)vi.findViewById(R.id.txtNewsDate); // date
        TextView kategori = (TextView)vi.findViewById(R.id.txtNewsKategori); // kategori
        TextView shortDescription = (TextView)vi.findViewById(R.id.txtNewsShortDescription); // intro

        String stringJudul = data.get(position).getJudul();

        title.setText(stringJudul); // title

        //thumbnail pakai picasso
        try {
            // The load runs asynchronously: ic_no_image is shown while loading and on failure, and
            // the image is scaled to fit a square of list_detail_image_size while keeping its
            // aspect ratio. An exception thrown while building the request is swallowed, so the
            // date, category and intro are still set.
            Picasso
                    .with(context)
                    .load(data.get(position).getImgOri())
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)                .centerInside()
                    .tag(context)
                    .into(thumbsnail);
        } catch (Exception e) {
            // Ignore error
        }

        date.setText(data.get(position).getTglCantik()); // date
        kategori.setText(data.get(position).getKategori()); // kategori
        shortDescription.setText(data.get(position).getIntro()); // intro

        return vi;
    }

}
