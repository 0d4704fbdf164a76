/*
 * Binds a list of ChatContent messages to chat-bubble rows of a ListView. getView reuses rows
 * through a ViewHolder kept in each row's tag. On every bind, setChatAligment restyles the bubble
 * for the sender, the body is filled either as text or as an image file loaded by Picasso, and the
 * footer shows a relative timestamp. The list is held by reference, so add writes into the
 * caller's list, and the caller must call notifyDataSetChanged for rows to update.
 * decodeSampleImage is a standalone static helper that decodes an image file at reduced
 * resolution.
 */
package com.lanridor.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.ChatContent;
import com.lanridor.masyarakat.utils.DateCalculation;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KantorChatAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Shared with the caller rather than copied, so add and any outside change both touch this
     * same list.
     */
    private final List<ChatContent> chatContents;

    public KantorChatAdapter(Activity context, List<ChatContent> chatContents) {
        this.context = context;
        this.chatContents = chatContents;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of an exception.
        return this.chatContents != null ? this.chatContents.size() : 0;
    }

    @Override
    public ChatContent getItem(int position) {
        return this.chatContents != null ? this.chatContents.get(position) : null;
    }

    @Override
    public long getItemId(int position) {        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        final ChatContent chatContent = getItem(position);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated and its child views are looked up once, with the holder kept in
        // the tag. A recycled row reuses that holder, which is why the steps below reset anything
        // an earlier message may have set.
        if (convertView == null) {
            v = vi.inflate(R.layout.row_chat, null);
            holder = createViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean myMsg = chatContent.isMe() ;

        // This runs on every bind because a recycled row may still be styled for the other sender.
        setChatAligment(holder , myMsg);

        // For "text" rows the image is cleared, so a bitmap left by a recycled image row does not
        // show under the text.
        if(chatContent.getType().equals("text")) {
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.imgPicture.setImageBitmap(null);
            holder.txtMessage.setText(String.valueOf(chatContent.getMessage()));

        } else if(chatContent.getType().equals("image")) {
            // Hides the text and clears the old picture before the asynchronous load, so the
            // reused row does not briefly show an earlier image.
            holder.txtMessage.setVisibility(View.GONE);
            holder.imgPicture.setImageURI(null);
            // For "image" rows the message holds a local file path, not text.
            File imgFile = new File(String.valueOf(chatContent.getMessage()));

            // Picasso decodes the file off the main thread and fits it inside a square of
            // list_chat_image_size per side, keeping its aspect ratio. It tags the request with
            // the activity, so requests can be paused or cancelled by that tag.
            Picasso.with(context).load(imgFile).resizeDimen(R.dimen.list_chat_image_size,R.dimen.list_chat_image_size).centerInside().tag(context).into(holder.imgPicture);

        }
        try
        {
            // create_at is expected as "yyyy-MM-dd HH:mm:ss" (24-hour, as the app and the server
            // write it). A parse failure is only logged, and the label keeps its previous text.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date newDate = sf.parse(chatContent.getCreate_at());
            // Picks the footer form. Today shows only the time in 12-hour form with an AM/PM
            // marker. Yesterday adds the yesterday string and a comma before that time. A date in
            // the current week shows the weekday name. Anything older shows the day, the full
            // month name and the year, both of the last two in the default locale.
            if(DateCalculation.isToday(newDate)){
                holder.txtInfo.setText(String.valueOf(new SimpleDateFormat("hh:mm aa").format(newDate)));
            } else if (DateCalculation.isYesterday(newDate)){
                holder.txtInfo.setText(context.getResources().getString(R.string.yesterday)+", "+String.valueOf(new SimpleDateFormat("hh:mm aa").format(newDate)));
            } else {
                if (DateCalculation.isDateInCurrentWeek(newDate)){
                    holder.txtInfo.setText(String.valueOf(new SimpleDateFormat("EEEE",Locale.getDefault()).format(newDate)));
                } else {
                    holder.txtInfo.setText(String.valueOf(new SimpleDateFormat("dd MMMM yyyy",Locale.getDefault()).format(newDate)));
                }
            }

        }catch (Exception ex)
        {
            Log.e("NewsAdapter", "Exception"+ex.getMessage());
        }
        return v;

    }

    /**
     * Appends without notifying; the caller must call notifyDataSetChanged afterwards.
     */
    public void add(ChatContent message) {
        chatContents.add(message);
    }

    public void add(List<ChatContent> messages) {
        chatContents.addAll(messages);
    }

    /**
     * Own messages get the dark blue background, right gravity and white text; others get the
     * white background, left gravity and dark gray text. Each changed LayoutParams object is
     * passed back through setLayoutParams so the layout applies it.
     */
    private void setChatAligment(ViewHolder holder , boolean isMessageFromMe)
    {
        if (isMessageFromMe)
        {
            holder.contentWithBg.setBackgroundResource(R.drawable.in_darkblue_message_bg);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBg.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            // Margins in LayoutParams are pixels; this keeps a gap under each bubble.
            layoutParams.bottomMargin = 20;

            holder.contentWithBg.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            // Passing 0 removes the opposite parent-edge rule, which a recycled row may still
            // carry from the other sender, so only one edge rule is in force.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.content.setLayoutParams(lp);

            layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.txtMessage.setLayoutParams(layoutParams);

            holder.txtMessage.setTextColor(Color.WHITE);
            // The image gets the very same params object as txtMessage, so it shares that gravity.
            holder.imgPicture.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.txtInfo.setLayoutParams(layoutParams);


        }
        else
        {
            holder.contentWithBg.setBackgroundResource(R.drawable.out_white_message_bg);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBg.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.bottomMargin = 20;
            holder.contentWithBg.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.content.setLayoutParams(lp);

            layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.txtMessage.setLayoutParams(layoutParams);

            holder.txtMessage.setTextColor(Color.DKGRAY);
            holder.imgPicture.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.txtInfo.setLayoutParams(layoutParams);


        }
    }

    /**
     * Looks up the five child views of row_chat once per inflated row, so later binds skip
     * findViewById.
     */
    private ViewHolder createViewHolder(View v)
    {
        ViewHolder holder = new ViewHolder();
        holder.txtMessage = (TextView) v.findViewById(R.id.txtLaporanMessage);
        holder.content = (LinearLayout) v.findViewById(R.id.contentLaporan);
        holder.contentWithBg = (LinearLayout) v.findViewById(R.id.contentLaporanWithBackground);
        holder.txtInfo = (TextView) v.findViewById(R.id.txtLaporanInfo);
        holder.imgPicture = (ImageView) v.findViewById(R.id.imageLaporanMessage);

        return holder;
    }

    //region PENGATURAN KURANG RESOLUSI GAMBAR
    /**
     * Gets scaled image with certain width and height for less resolution
     *
     * @param f
     * @param requiredWidth
     * @param requiredHeight
     * @return bitmap
     */
    public static Bitmap decodeSampleImage(File f, int requiredWidth,
                                           int requiredHeight) {
        Bitmap b = null;
        Bitmap smallBitmap = null;
        Bitmap bitmap=null;
        int sampleScaleSize = 1;

        try {
            // frees all strong java references to bitmap objects that have
            // already been discarded, but not yet cleared by the background
            // finalizer thread
            System.gc();

            // read only the image bounds
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
            // outHeight.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            // Find the correct scale value. It should be the power of 2.
            while (true) {
                // Doubles the sample size while one more halving still leaves both sides at or
                // above the required size. Example: a 4000x3000 image with 500x500 required goes
                // 1, 2, 4, then stops because 3000/4/2 = 375 is under 500. The decode is then
                // about 1000x750.
                if (o.outWidth / sampleScaleSize / 2 >= requiredWidth
                        && o.outHeight / sampleScaleSize / 2 >= requiredHeight) {
                    sampleScaleSize *= 2;
                } else {
                    break;
                }
            }

            // Decode with optimum sample scale
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The second pass decodes the pixels, keeping one pixel in every sampleScaleSize along
            // each side.
            o2.inSampleSize = sampleScaleSize;
            smallBitmap = BitmapFactory.decodeStream(new FileInputStream(f),
                    null, o2);

            bitmap=smallBitmap;

            b=bitmap;

        } catch (Exception e) {}
        // Any failure while opening or decoding the file leaves the result null.
        return b;
    }
    //endregion

    private static class ViewHolder
    {
        /**
         * Child views of one row, found once by createViewHolder and reused on every later bind of
         * that row.
         */
        public TextView txtInfo;
        public TextView txtMessage;
        public LinearLayout content;
        public LinearLayout contentWithBg;
        public ImageView imgPicture;
    }
}
