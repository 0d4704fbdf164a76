/*
 * Shows locally stored NotificationNewContent items and opens the screen each one points to. The
 * title is tested against four phrases in a fixed order, and the first match wins. The message is
 * split on "-split-" into positional fields, which give the row's subtitle and the extras for the
 * target activity. A tap on the detail button starts that activity, deletes the notification by id
 * through DatabaseHelper, removes it from the list and refreshes, so each notification opens once.
 * Unmatched titles are shown unchanged with an empty subtitle and open NewsActivity.
 */
package com.lanridor.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Kantor.KantorDetailChatActivity;
import com.lanridor.masyarakat.activity.News.NewsActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationDetailActivity;
import com.lanridor.masyarakat.activity.Pengaduan.PengaduanDetailActivity;
import com.lanridor.masyarakat.entity.content.NotificationNewContent;
import com.lanridor.masyarakat.utils.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationNewAdapter extends BaseAdapter {

    private Activity activity;
    private List<NotificationNewContent> data;
    private static LayoutInflater inflater = null;
    InterfaceDetailItem interfaceDetailItem;
    InterfaceCancelItem interfaceCancelItem;
    Context context;
    /**
     * Replaced on every bind. Click handlers read this field when tapped, so they use the helper
     * from the most recent bind.
     */
    DatabaseHelper databaseHelper;

    /**
     * Holds this adapter so the anonymous click listener can call notifyDataSetChanged on it.
     */
    NotificationNewAdapter adapter;

    public interface InterfaceDetailItem {
        void showDetail(int positionItem);
    }

    public interface InterfaceCancelItem {
        void cancelItem(int positionItem);
    }

    public NotificationNewAdapter(Activity a, List<NotificationNewContent> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = a.getBaseContext();
        adapter = this;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null) vi = inflater.inflate(R.layout.row_notification_detail, null);

        TextView title = (TextView) vi.findViewById(R.id.txtNotificationTitle);
        TextView date = (TextView) vi.findViewById(R.id.txtNotificationDate);
        TextView code = (TextView) vi.findViewById(R.id.txtNotificationCode);
        Button btnDetail = (Button) vi.findViewById(R.id.btnNotifDetail);
        databaseHelper = new DatabaseHelper(activity);
        // By default the raw title is shown and the subtitle stays empty.
        String titles = data.get(position).getTitle();
        String message = "";
        // Uses contains, not equals, so surrounding text still matches; the phrases are checked in
        // this order, the same order as in the click handler.
        if(String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari kantor polisi")){
            titles = "pesan dari chat operator";
            // Fields are positional: "a-split-b-split-c" splits into three parts, and indexes 1
            // and 2 are read here. A message with fewer parts throws
            // ArrayIndexOutOfBoundsException during the bind.
            String[] messageSplitter = data.get(position).getMessage().split("-split-");
            String kantorPolisNama = messageSplitter[1];
            String kantorPolisiId = messageSplitter[2];

            message = "pesan berasal dari "+kantorPolisNama;
        }else if(String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari response pengaduan")){
            titles = "pesan dari response pengaduan";
            String[] messageSplitter = data.get(position).getMessage().split("-split-");
        }else if(String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari komentar pengaduan")){
            titles = "pesan dari komentar pengaduan";
            String[] messageSplitter = data.get(position).getMessage().split("-split-");
            // Field 2, the comment text, becomes the subtitle; field 1 is read only on click.
            message = messageSplitter[2];
        }else if(String.valueOf(data.get(position).getTitle()).contains("laporan terkirim")){
            // A sent report: subject, booking code, report id, syarat id and office id.
            String[] messageSplitter = data.get(position).getMessage().split("-split-");
            // Fields 0 and 1 become the title and subtitle; the remaining fields are read only on
            // click.
            titles = messageSplitter[0];
            message = messageSplitter[1];
        }

        title.setText(titles);
        code.setText(message);

        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            // Shown as dd/MM/yyyy. On a parse failure the error is only logged, and the date label
            // keeps the recycled row's text.
            Date newDate = sf.parse(data.get(position).getCreate_at());

            date.setText(String.valueOf(new SimpleDateFormat("dd/MM/yyyy").format(newDate)));

        } catch (Exception ex) {
            Log.e("NotificationAdapter Exception", ex.getMessage().toString());
        }

        // The listener reads the item again at click time and repeats the title tests from above,
        // so a new phrase needs a branch in both places.
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari kantor polisi")){
                    String[] messageSplitter = data.get(position).getMessage().split("-split-");
                    String kantorPolisNama = messageSplitter[1];
                    String kantorPolisiId = messageSplitter[2];

                    // Office name and id come from fields 1 and 2 and are passed as
                    // "kantor_polisi_nama" and "kantor_polisi_id".
                    Intent intent = new Intent(activity, KantorDetailChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("kantor_polisi_nama", kantorPolisNama);
                    intent.putExtra("kantor_polisi_id", kantorPolisiId);
                    activity.startActivity(intent);
                    // The id is read before data.remove, because after removal the same position
                    // points to the next item or past the end.
                    databaseHelper.deleteDataNotif(data.get(position).getId());
                    data.remove(position);
                    // Rebinds every row so the remaining rows capture their new positions in fresh
                    // listeners.
                    adapter.notifyDataSetChanged();
                }else if(String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari response pengaduan")){
                    String[] messageSplitter = data.get(position).getMessage().split("-split-");
                    // Field 1 is passed as the "id" extra.
                    String pengaduanId = messageSplitter[1];

                    Intent intent = new Intent(activity, PengaduanDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", pengaduanId);
                    activity.startActivity(intent);
                    databaseHelper.deleteDataNotif(data.get(position).getId());
                    data.remove(position);
                    adapter.notifyDataSetChanged();
                }else if(String.valueOf(data.get(position).getTitle()).contains("pesan masuk dari komentar pengaduan")){
                    String[] messageSplitter = data.get(position).getMessage().split("-split-");
                    String pengaduanId = messageSplitter[1];
                    // Field 2, the comment, is passed alongside the id.
                    String komentar = messageSplitter[2];

                    Intent intent = new Intent(activity, PengaduanDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("komentar", komentar);
                    intent.putExtra("id", pengaduanId);
                    activity.startActivity(intent);
                    databaseHelper.deleteDataNotif(data.get(position).getId());
                    data.remove(position);
                    adapter.notifyDataSetChanged();
                }else if(String.valueOf(data.get(position).getTitle()).contains("laporan terkirim")){
                    String[] messageSplitter = data.get(position).getMessage().split("-split-");

                    Intent intent = new Intent(activity, NotificationDetailActivity.class);
                    // Fields 0 to 4 map to the extras mode, code, id, syarat and kantor_id, so
                    // this message needs five parts.
                    intent.putExtra("mode", messageSplitter[0]);
                    intent.putExtra("code", messageSplitter[1]);
                    intent.putExtra("id", messageSplitter[2]);
                    intent.putExtra("syarat", messageSplitter[3]);
                    intent.putExtra("kantor_id", messageSplitter[4]);
                    activity.startActivity(intent);
                    databaseHelper.deleteDataNotif(data.get(position).getId());
                    data.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(activity, NewsActivity.class);
                    // This fallback starts the activity from the base context rather than the
                    // activity, and starting from a non-activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens the news screen with the fixed mode "Informasi Dini".
                    intent.putExtra("mode", "Informasi Dini");
                    context.startActivity(intent);
                    databaseHelper.deleteDataNotif(data.get(position).getId());
                    data.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        return vi;


    }
}
