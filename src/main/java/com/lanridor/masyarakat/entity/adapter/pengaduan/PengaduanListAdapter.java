/*
 * Binds complaint rows from PengaduanListContent: office name as the title, the complaint text, a
 * relative date label and a thumbnail from getFoto loaded by Picasso. getView reuses the row the
 * list passes back, or inflates a new one, and then writes the row for the new position.
 */
package com.lanridor.masyarakat.entity.adapter.pengaduan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.Pengaduan.PengaduanListContent;
import com.lanridor.masyarakat.utils.DateCalculation;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PengaduanListAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<PengaduanListContent> data;
	Context context;
	/**
	 * Public and static, so all instances and any outside code share the inflater that the latest
	 * constructor set.
	 */
	public static LayoutInflater inflater       = null;
	
	public PengaduanListAdapter (Activity act, List<PengaduanListContent> d) {
		activity = act;    
		data  = d;		
		context = act.getBaseContext();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {  
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the PengaduanListContent.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View vi = view;
		if (view == null) {
			vi = inflater.inflate(R.layout.row_pengaduan, null);
		}
		
		ImageView imgThumbnail   = (ImageView) vi.findViewById(R.id.imgPengaduanThumbnail);
		
		TextView txtTitle       = (TextView) vi.findViewById(R.id.txtRowPengaduanTitle);		
		TextView txtDesc        = (TextView) vi.findViewById(R.id.txtRowPengaduanDesc);
		TextView txtDate        = (TextView) vi.findViewById(R.id.txtRowPengaduanDate);
		
		txtTitle.setText(String.valueOf(data.get(i).getNamaKantor()));
		txtDesc.setText(data.get(i).getPengaduan());
		
        try {
            String dateAPI = data.get(i).getTanggal();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            // A date that does not parse jumps to the empty catch. That skips both the date label
            // and the image load below.
            Date newDate = sf.parse(dateAPI);
		    
            // Today and yesterday use string resources. Other days of the current week show the
            // weekday name in the default locale, and anything older shows day, full month name
            // and year.
            if (DateCalculation.isToday(newDate)) {
		    	txtDate.setText(context.getResources().getString(R.string.today));
		    } else if (DateCalculation.isYesterday(newDate)) {
		    	txtDate.setText(context.getResources().getString(R.string.yesterday));
		    } else if (DateCalculation.isDateInCurrentWeek(newDate)) {
		    	SimpleDateFormat spf = new SimpleDateFormat("EEEE", Locale.getDefault());
                txtDate.setText(spf.format(newDate));
		    } else {
		    	SimpleDateFormat spf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
		    	txtDate.setText(spf.format(newDate));
		    }

            // Appending "" turns the photo value into a String for load. The context tag groups
            // these requests so they can be paused or cancelled together.
            Picasso.with(context)
                    .load(data.get(i).getFoto()+"")
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
                    .centerInside()
                    .tag(context)
                    .into(imgThumbnail);

        } catch (Exception e) {}
		
		return vi;
	}
}
