/*
 * Fills rows of a nearest-office help list from a list of KantorContent: office name, phone number
 * and distance. getView reuses the row the list passes back, or inflates a new one, and then
 * writes the three text views from the item at that position.
 */
package com.lanridor.masyarakat.entity.adapter.help;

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

public class HelpKantorTerdekatAdapter extends BaseAdapter {
	
	Context context;
	
	private Activity activity;
	private List<KantorContent> data;
	/**
	 * Static, so all instances share one inflater, and each constructor replaces it with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater=null;
	
	public HelpKantorTerdekatAdapter (Activity act, List<KantorContent> d) {
		activity          = act;
		data              = d;
		inflater          = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context      = act.getBaseContext();
	}
	
	public int getCount() {
	    return data.size();
	}
	public Object getItem(int position) {
	    // Returns the position as an Integer, not the KantorContent; callers look the item up in
	    // their own list.
	    return position;
	}
	public long getItemId(int position) {
	    return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    View vi = convertView;
	    
	    if(convertView == null) {
	    	vi = inflater.inflate(R.layout.row_help_kantorterdekat, null);
	    }
	    
	    TextView textNamaKantor   = (TextView) vi.findViewById(R.id.txtHelpNamaKantor);
	    TextView textNomorTelp    = (TextView) vi.findViewById(R.id.txtHelpNomorKantor);
	    TextView textJarakKantor  = (TextView) vi.findViewById(R.id.txtHelpJarakKantor);
	    
	    textNamaKantor.setText(data.get(position).getNama());
	    textNomorTelp.setText(data.get(position).getNoTelp());
	    
	    // set distance in km with one decimal place
	    double distance = Double.parseDouble(data.get(position).getDistance());
	    
	    // getDistance must hold a number string, because parseDouble throws on null or other text.
	    // The format uses the default locale, so 3.14159 shows as "3.1 km", or as "3,1 km" where a
	    // comma is the decimal mark.
	    textJarakKantor.setText( String.format("%.1f", distance) + " km" );	    
	    
        return vi;
	}
}
