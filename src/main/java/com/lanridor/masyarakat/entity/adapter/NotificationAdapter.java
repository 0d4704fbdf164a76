/*
 * Lists NotificationContent items as rows showing the subject, code and creation date. Taps on a
 * row's detail button are passed, with that row's position, to the InterfaceDetailItem given to
 * the constructor. Rows are recycled, so each bind rewrites the texts and replaces the button's
 * listener.
 */
package com.lanridor.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.NotificationContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private Activity activity;
    private List<NotificationContent> data;
    /**
     * Static, so every instance shares this inflater and the newest constructor's activity
     * supplies it.
     */
    private static LayoutInflater inflater = null;
    InterfaceDetailItem interfaceDetailItem;
    InterfaceCancelItem interfaceCancelItem;
    Context context;

    public interface InterfaceDetailItem {
        void showDetail(int positionItem);
    }

    public interface InterfaceCancelItem {
        void cancelItem(int positionItem);
    }

    public NotificationAdapter(Activity a, List<NotificationContent> d, InterfaceCancelItem interfaceCancelItem, InterfaceDetailItem interfaceDetailItem) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = a.getBaseContext();
        this.interfaceCancelItem = interfaceCancelItem;
        this.interfaceDetailItem = interfaceDetailItem;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position rather than the item; callers needing the item read the list
        // they passed in.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null) vi = inflater.inflate(R.layout.row_notification_detail, null);

        TextView title = (TextView) vi.findViewById(R.id.txtNotificationTitle);
        TextView date = (TextView) vi.findViewById(R.id.txtNotificationDate);
        TextView code = (TextView) vi.findViewById(R.id.txtNotificationCode);
        Button btnDetail = (Button) vi.findViewById(R.id.btnNotifDetail);

        String titles = data.get(position).getSubject();
        // This one subject, matched ignoring case, is shown as the shorter label "Pengajuan SKCK";
        // every other subject is shown unchanged.
        if (titles.equalsIgnoreCase("Surat keterangan catatan kepolisian")) {
            titles = "Pengajuan SKCK";
        }
        title.setText(titles);

        code.setText(data.get(position).getCode());

        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date newDate = sf.parse(data.get(position).getCreateAt());

            // Only the day, month and year are shown, as dd/MM/yyyy. A parse failure is just
            // logged and leaves the label with the recycled row's text.
            date.setText(String.valueOf(new SimpleDateFormat("dd/MM/yyyy").format(newDate)));

        } catch (Exception ex) {
            Log.e("NotificationAdapter Exception", ex.getMessage().toString());
        }

        // Each bind sets a new listener that captures this position, so a reused button reports
        // the row it now shows.
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interfaceDetailItem.showDetail(position);
            }
        });


        return vi;


    }
}
