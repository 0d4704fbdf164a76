/*
 * Binds comment rows from PengaduanKomentarContent: commenter name, comment text and creation
 * time. getView reuses or inflates a row and writes the raw creation value first. Unless that
 * value is the "Baru saja" marker, it then tries to replace it with a shorter day, month and time
 * form.
 */
package com.lanridor.masyarakat.entity.adapter.pengaduan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.Pengaduan.PengaduanKomentarContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PengaduanListKomentarAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<PengaduanKomentarContent> data;
	Context context;
	/**
	 * Public and static, so all instances share the inflater that the latest constructor set.
	 */
	public static LayoutInflater inflater       = null;
	
	public PengaduanListKomentarAdapter (Activity act, List<PengaduanKomentarContent> d) {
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
		// Returns the position itself, not the comment object.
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
			vi = inflater.inflate(R.layout.row_komentar, null);
		}
		TextView txtTitle       = (TextView) vi.findViewById(R.id.txtRowPengaduanCommentNama);		
		TextView txtDesc        = (TextView) vi.findViewById(R.id.txtRowPengaduanCommentIsi);
		TextView txtDate        = (TextView) vi.findViewById(R.id.txtRowPengaduanCommentTanggal);

		txtTitle.setText(data.get(i).getNama());
		txtDesc.setText(data.get(i).getKomentar());
		
		// Formatting Date
		// Each row shows its own date: "Baru saja" as it is, a server time formatted below, and a
		// date that is missing or does not parse as it came (empty for null).
		txtDate.setText(data.get(i).getCreateAt());
		// The constant goes first so that a null creation value does not throw here.
		if (!"Baru saja".equals(data.get(i).getCreateAt())) {
			try {
	            String dateAPI = data.get(i).getCreateAt();
	            // The input is read with a 24-hour hour field. The output pattern below keeps day,
	            // month, hours and minutes and drops the year and seconds.
	            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            Date newDate = sf.parse(dateAPI);
	            
	            // 24-hour, so 15:30 shows as "15:30".
	            SimpleDateFormat spf = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
	            txtDate.setText(spf.format(newDate));
	
	        } catch (Exception e) {}
		}
		
		return vi;
	}
}
