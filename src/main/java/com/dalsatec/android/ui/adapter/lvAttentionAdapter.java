/*
 * Renders an array of Attention entries as rows of the item_sport_venues layout and lets the user
 * unfollow or re-follow each one. getView fills a row from the entry at its position, reusing
 * views through a ViewHolder stored as the view's tag, and wires the follow image to
 * changeAttention. The follow image's tag string, "sel" or "unsel", holds the row's follow state:
 * getView sets it from the entity, and changeAttention reads it to decide whether to re-insert the
 * entry into the "attention" table. Each tap deletes the matching table row first, so only the
 * selecting branch writes data back.
 */
package com.dalsatec.android.ui.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.android.R;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.entity.Attention;

public class lvAttentionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Backing data, indexed directly by position in getView; getCount reads its length, so it must
     * be non-null.
     */
    private Attention[] attentions;

    /**
     * Used to open the database and show toasts when the follow state changes.
     */
    private Context context;

    public lvAttentionAdapter(Context context, Attention[] attentions) {
        this.mInflater = LayoutInflater.from(context);
        this.attentions = attentions;
        this.context = context;
    }

    @Override
    public int getCount() {
        return attentions.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so nothing can be fetched through getItem; rows read
        // the array directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating and looking up views happens only for a new row; a recycled row gets its
        // holder back from the tag set below, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sport_venues, null);

            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtPlayTime = (TextView) convertView.findViewById(R.id.txtPlayTime);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtVenue = (TextView) convertView.findViewById(R.id.txtVenue);
            holder.imgAttention = (ImageView) convertView.findViewById(R.id.imgAttention);
            holder.imgChina = (ImageView) convertView.findViewById(R.id.imgChina);
            holder.imgFinaled = (ImageView) convertView.findViewById(R.id.imgFinaled);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The end time shows "?" when missing; otherwise everything from index 11 on is kept, so a
        // 16-character value leaves its last 5 characters.
        String endTime = "?";
        if (attentions[position].getPlayEndTime() != null) {
            endTime = attentions[position].getPlayEndTime().substring(11,
                    attentions[position].getPlayEndTime().length());
        }

        String startTime = attentions[position].getPlayTime();
        holder.txtPlayTime.setText(startTime + " - " + endTime);
        holder.txtTitle.setText(attentions[position].getTitle());
        holder.txtName.setText(attentions[position].getName());
        // A live entry shows its stored notification time in black; an expired one shows a fixed
        // message in red.
        if (!attentions[position].getIsOut()) {
			holder.txtVenue.setText("于" + attentions[position].getNotificationTime() + "通知");
			holder.txtVenue.setTextColor(Color.BLACK);
        } else {
            holder.txtVenue.setText("通知已过期");
            holder.txtVenue.setTextColor(Color.RED);
        }

        // Both branches set visibility because a recycled row still carries the badge state of the
        // entry it last showed.
        if (attentions[position].getChina()) {
            holder.imgChina.setVisibility(View.VISIBLE);
        } else {
            holder.imgChina.setVisibility(View.GONE);
        }

        if (attentions[position].getFinaled()) {
            holder.imgFinaled.setVisibility(View.VISIBLE);
        } else {
            holder.imgFinaled.setVisibility(View.GONE);
        }

        // Final copies let the click listener capture the image and entity; the listener is
        // replaced on every bind, so a recycled row always acts on its current entry.
        final ImageView imgAttention = holder.imgAttention;
        final Attention attention = attentions[position];
        // Sets the tag as well as the image, because changeAttention reads the state from the tag
        // rather than from the entity.
        if (attentions[position].getIsAttention()) {
            imgAttention.setTag("sel");
            imgAttention.setImageResource(R.drawable.attention_sel);
        } else {
            imgAttention.setTag("unsel");
            imgAttention.setImageResource(R.drawable.attention_unsel);
        }
        imgAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAttention(imgAttention, attention);
            }
        });

        return convertView;
    }


    /**
     * Flips the follow state of one entry, updating the entity flag, the image and its tag, and
     * the "attention" table together. The row keyed by sportId, playTime and title is always
     * deleted first; only when the image was unselected is a fresh row inserted. This leaves at
     * most one row per key after a tap. A new DatabaseHelper is opened per call and closed at the
     * end.
     */
    private void changeAttention(ImageView imgAttention, Attention attention) {
        String id = "" + attention.getId();
        String name = attention.getName();
        String title = attention.getTitle();
        String playTime = attention.getPlayTime();
        String playEndTime = attention.getPlayEndTime();
        Boolean china = attention.getChina();
        Boolean finaled = attention.getFinaled();
        final String notificationTime = attention.getNotificationTime();
        DatabaseHelper dbHelper = new DatabaseHelper(context, context.getString(R.string.db_name));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("attention", "sportId=? and playTime=? and title=?", new String[]{id, playTime, title});

        // The tag was set in getView or by an earlier tap, so it reflects the state shown on
        // screen.
        if (imgAttention.getTag().toString() == "unsel") {
            attention.setIsAttention(true);
            imgAttention.setTag("sel");
            imgAttention.setImageResource(R.drawable.attention_sel);

            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("sportId", id);
            values.put("sportName", name);
            values.put("playTime", playTime);
            values.put("playEndTime", playEndTime);
            // The Boolean flags are stored as text through string concatenation, giving "true",
            // "false", or "null" for a null value.
            values.put("china", china + "");
            values.put("finaled", finaled + "");
			// The notification time is copied from the entity unchanged, whereas
			// lvSportVenuesAdapter computes it from the start time.
			values.put("notificationTime", notificationTime);
            db.insert("attention", null, values);
            Toast.makeText(context, context.getString(R.string.attention_succ), Toast.LENGTH_SHORT).show();
        } else {
            // Unfollowing needs no database write here because the delete above already removed
            // the row.
            attention.setIsAttention(false);
            imgAttention.setTag("unsel");
            imgAttention.setImageResource(R.drawable.attention_unsel);
            Toast.makeText(context, context.getString(R.string.attention_cancle), Toast.LENGTH_SHORT).show();
        }
        // Closes the database and its helper on both branches, since each tap opens them anew.
        db.close();
        dbHelper.close();
    }

    /**
     * Caches a row's child views so that recycled rows skip the lookups.
     */
    private final class ViewHolder {

        public TextView txtTitle;
        public TextView txtPlayTime;
        public TextView txtName;
        public TextView txtVenue;

        public ImageView imgAttention;
        public ImageView imgChina;
        public ImageView imgFinaled;

    }
}
