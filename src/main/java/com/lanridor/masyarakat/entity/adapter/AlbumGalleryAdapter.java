/*
 * Binds gallery albums to one row layout, showing the album name, a shortened description and a
 * rounded thumbnail loaded by Picasso. A row passed in for reuse is rebound rather than inflated
 * again. getItem and getItemId return the position.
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
import com.lanridor.masyarakat.entity.content.Gallery.GalleryAlbumContent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AlbumGalleryAdapter extends BaseAdapter {
    private Activity activity;
    private List<GalleryAlbumContent> data;
    private static LayoutInflater inflater=null;
    Context context;

    public AlbumGalleryAdapter(Activity a, List<GalleryAlbumContent> d) {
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
            vi = inflater.inflate(R.layout.row_gallery_album_list, null);
        }

        RoundedImageView thumbsnail = (RoundedImageView)vi.findViewById(R.id.imgAlbumThumbnail); // thumb image
        TextView title = (TextView)vi.findViewById(R.id.txtRowAlbumTitle); // title
        TextView description = (TextView)vi.findViewById(R.id.txtRowAlbumDescription); // description

        // Both the description and the thumbnail URL must be non-null, because length() and
        // replaceAll are called on them below.
        String stringDescription = data.get(position).getDescription();
        String stringThmbUrl = data.get(position).getImageSmall();

        // Text longer than 15 characters keeps its first 15 characters and gets "..." appended, so
        // a 20-character description becomes 18 characters. Text of 15 characters or fewer is
        // shown as it is.
        if (stringDescription.length() > 15) {
            stringDescription = stringDescription.substring(0, 15) + "...";
        }

        // set text
        title.setText(data.get(position).getName());
        description.setText(stringDescription);

        // Only spaces are encoded: "a b.jpg" becomes "a%20b.jpg", and all other characters pass
        // through unchanged.
        String imageUrl = stringThmbUrl.replaceAll(" ", "%20");

        //thumbnail pakai picasso
        try {
            // The thumbnail loads asynchronously, with ic_no_image as both placeholder and error
            // image. Any exception thrown while building the request is swallowed, and the row is
            // still returned.
            Picasso
                    .with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)                .centerInside()
                    .tag(context)
                    .into(thumbsnail);
        } catch (Exception e) {
            // Ignore error
        }

        return vi;
    }

}
