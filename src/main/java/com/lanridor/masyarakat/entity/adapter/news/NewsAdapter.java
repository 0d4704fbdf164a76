/*
 * Binds NewsContent items to news list rows and uses a larger layout for every fifth row.
 * getViewTypeCount and getItemViewType tell the list which rows may be recycled into which.
 * getView repeats the same modulo test when it inflates, so the two must stay in step. Rows show
 * title, office, a Picasso thumbnail, a relative date label and a shortened description.
 */
package com.lanridor.masyarakat.entity.adapter.news;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.News.NewsContent;
import com.lanridor.masyarakat.utils.DateCalculation;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends BaseAdapter {
	
	Context context;
	
	private Activity activity;
	private List<NewsContent> data;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater=null;
	
	public NewsAdapter (Activity act, List<NewsContent> d) {
		activity          = act;
		data              = d;
		inflater          = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context      = act.getBaseContext();
	}
	
	public int getCount() {
	    return data.size();
	}
	public Object getItem(int position) {
	    // Returns the position itself, not the NewsContent.
	    return position;
	}
	public long getItemId(int position) {
	    return position;
	}
	public int getViewTypeCount() {
	    return 2;
	}
	public int getItemViewType(int position) {
	    // Type 0 is for positions 0, 5, 10 and so on, and type 1 for the rest. It must agree with
	    // the test in getView, or a recycled row could come back with the wrong layout.
	    return (position % 5) == 0 ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    View vi = convertView;
	    
	    // The layout is picked only when inflating. A recycled row keeps the layout it was made
	    // with, and the list passes one back only for a position of the same view type.
	    if(convertView == null) {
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
	    TextView textNewsOffice      = (TextView) vi.findViewById(R.id.txtNewsOffice);
	    
	    String titles = String.valueOf(data.get(position).getJudul());
	    textNewsTitle.setText(titles);
	    
	    String kantor = String.valueOf(data.get(position).getKantorPolisi());
	    textNewsOffice.setText(kantor);
	    
	    // Spaces are encoded for the URL, so "my pic.jpg" becomes "my%20pic.jpg".
	    String smallPicUrl = String.valueOf(data.get(position).getSmallPic()).replace(" ", "%20");
	    
	    try {
	    	if (!smallPicUrl.isEmpty() && smallPicUrl != null) {
	    		// Tagging with the context lets Picasso pause or cancel these requests together.
	    		// The no-image drawable shows while the image loads and when loading fails.
	    		Picasso.with(context)
	    		.load(smallPicUrl)
	    		.placeholder(R.drawable.ic_no_image)
				.error(R.drawable.ic_no_image)
				.resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
	    		.centerInside()
	    		.tag(context)
	    		.into(thumbsnail);
	        } else {
		    	// With no URL, the no-image drawable still goes through Picasso with the same
		    	// sizing. This also replaces whatever a recycled row was showing.
		    	Picasso.with(context)
		    	.load(R.drawable.ic_no_image)
	    		.placeholder(R.drawable.ic_no_image)
				.error(R.drawable.ic_no_image)
				.resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
	    		.centerInside()
	    		.tag(context)
	    	    .into(thumbsnail);
		    }
		    
		    String dateAPI = data.get(position).getTanggal();
		    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		    // A date that fails to parse throws to the catch below, and the label then keeps a
		    // recycled row's old text. An exception from the image calls above also skips the
		    // date.
		    Date newDate = sf.parse(dateAPI);
		        		    
		    // The checks run in order: today, then yesterday, then the current week. A date from
		    // today therefore shows "today" even though it also falls in this week. Older dates
		    // show day, full month name and year.
		    if (DateCalculation.isToday(newDate)) {
		    	textNewsDate.setText(context.getResources().getString(R.string.today));
		    } else if (DateCalculation.isYesterday(newDate)) {
		    	textNewsDate.setText(context.getResources().getString(R.string.yesterday));
		    } else if (DateCalculation.isDateInCurrentWeek(newDate)) {
		    	SimpleDateFormat spf = new SimpleDateFormat("EEEE", Locale.getDefault());
		    	textNewsDate.setText(spf.format(newDate));
		    } else {
		    	SimpleDateFormat spf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
		    	textNewsDate.setText(spf.format(newDate));
		    }

	    } catch (Exception e) {
	    	Log.e("NewsAdapter", "Exception"+e.getMessage());
	    }

	    // getContent() must not be null, since toString() throws on null. Text over 25
	    // characters is cut, e.g. 30 characters show the first 25 plus "...".
	    String content = data.get(position).getContent().toString();
	    
	    if (content.length() > 25) {
	    	textNewsShortDesc.setText( content.substring(0, 25)+ "..." );
	    } else {
	    	textNewsShortDesc.setText( content );
	    }
	    
        return vi;

	}
}
