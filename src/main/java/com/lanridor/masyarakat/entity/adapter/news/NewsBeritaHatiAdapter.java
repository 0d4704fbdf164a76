package com.lanridor.masyarakat.entity.adapter.news;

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

/**
 * List of Slider items. It uses the same rows as the news list, with the category
 * in the title view and the headline in the description view.
 */
public class NewsBeritaHatiAdapter extends BaseAdapter {
	
	Context context;
	
	private Activity activity;
	private List<Slider> data;
	private static LayoutInflater inflater=null;
	
	public NewsBeritaHatiAdapter (Activity act, List<Slider> d) {
		activity          = act;
		data              = d;
		inflater          = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context      = act.getBaseContext();
	}
	
	public int getCount() {
	    return data.size();
	}
	public Object getItem(int position) {
	    return position;
	}
	public long getItemId(int position) {
	    return position;
	}
	public int getViewTypeCount() {
	    return 2;
	}
	public int getItemViewType(int position) {
	    return (position % 5) == 0 ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    View vi = convertView;
	    
	    if(convertView == null) {
	    	// Every fifth position starting at 0 gets the full layout. It is picked when a new row
	    	// is inflated; the list passes a row back only for a position of the same view type.
	    	if ((position % 5) == 0) {
		        vi = inflater.inflate(R.layout.row_news_content_latest_full, null);
	    	} else {
	    		vi = inflater.inflate(R.layout.row_news_content_latest_post_lite, null);
	    	}
	    }
	    
	    ImageView thumbsnail      = (ImageView) vi.findViewById(R.id.thumbImage);
	    TextView textNewsTitle    = (TextView) vi.findViewById(R.id.txtNewsTitle);
	    TextView textNewsDate     = (TextView) vi.findViewById(R.id.txtNewsDate);
	    TextView textNewsShortDesc   = (TextView) vi.findViewById(R.id.txtNewsShortDescription);
	    	    
	    String titles = data.get(position).getKategori();
	    textNewsTitle.setText(titles);	    
	    	    
	    try {
    		// The thumbnail URL is built from the item id. A failed load shows ic_no_image, and a
    		// thrown exception is swallowed so the date and headline are still set.
    		Picasso.with(context)
    		.load("http://beritahati.com/images/artikel/thumb/thumb_"+data.get(position).getId()+".jpg")
    		.placeholder(R.drawable.ic_no_image)
			.error(R.drawable.ic_no_image)
			.resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
    		.centerInside()
    		.tag(context)
    		.into(thumbsnail);
	        
	    } catch (Exception e) {
	    	
	    }
	    
	    // The date string is shown as received, without parsing.
	    textNewsDate.setText(data.get(position).getTglCantik());	    
	    textNewsShortDesc.setText(data.get(position).getJudul());
	    
        return vi;

	}
}
