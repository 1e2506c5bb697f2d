/*
 * Renders an array of Olympic events as rows of the item_sport_venues layout and lets the user
 * follow or unfollow each event. getView fills a row with its time range, item name, event name
 * and venue, plus China and final badges, reusing views through a ViewHolder kept in the view's
 * tag. The follow image's tag, "sel" or "unsel", mirrors the event's follow flag; a tap calls
 * changeAttention, which deletes the event's row from the "attention" table and, when following,
 * inserts a new row. That new row's notification time is the start time moved back by
 * MainApplication's ATTENTION_DATE minutes.
 */
package com.dalsatec.android.ui.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.android.R;
import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.entity.Olympic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class lvSportVenuesAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Backing events, indexed by position; getCount reads its length, so it must be non-null.
     */
    private Olympic[] olympic;

    private Context context;

    public lvSportVenuesAdapter(Context context, Olympic[] olympic) {
        this.mInflater = LayoutInflater.from(context);
        this.olympic = olympic;
        this.context = context;
    }

    @Override
    public int getCount() {
        return olympic.length;
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows read the array directly instead of going through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and looked up; recycled rows recover their holder from the
        // tag.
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

        // Without an end time the range ends in "?"; otherwise everything from index 11 on is
        // kept.
        String endTime = "?";
        if (olympic[position].getPlayEndTime() != null) {
            endTime = olympic[position].getPlayEndTime().substring(11, olympic[position].getPlayEndTime().length());
        }
        // Drops the first five characters of the start time; in the yyyy-MM-dd HH:mm form that
        // changeAttention parses, this removes the year and the dash after it.
        String startTime = olympic[position].getPlayTime().substring(5, olympic[position].getPlayTime().length());

        holder.txtPlayTime.setText(startTime + " - " + endTime);

        holder.txtTitle.setText(olympic[position].getLondonItem().getName());
        holder.txtName.setText(olympic[position].getName());
        holder.txtVenue.setText(olympic[position].getPlace().getName());

        // Visibility is set in both branches because recycled rows keep the badge state of their
        // previous event.
        if (olympic[position].getChina()) {
            holder.imgChina.setVisibility(View.VISIBLE);
        } else {
            holder.imgChina.setVisibility(View.GONE);
        }

        // When getFinaled is null, or the layout has no final badge, the badge keeps whatever
        // visibility the view already had.
        if (olympic[position].getFinaled() != null && holder.imgFinaled != null) {
            if (olympic[position].getFinaled()) {
                holder.imgFinaled.setVisibility(View.VISIBLE);
            } else {
                holder.imgFinaled.setVisibility(View.GONE);
            }
        }

        // The image and event are captured for the click listener, which is rebound on every
        // getView, so a recycled row acts on its current event.
        final ImageView imgAttention = holder.imgAttention;
        final Olympic item = olympic[position];
        // The tag is what changeAttention reads, so it must match the image set here.
        if (olympic[position].getIsAttention()) {
            imgAttention.setTag("sel");
            imgAttention.setImageResource(R.drawable.attention_sel);
        } else {
            imgAttention.setTag("unsel");
            imgAttention.setImageResource(R.drawable.attention_unsel);
        }
        imgAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAttention(imgAttention, item);
            }
        });

        return convertView;
    }


    /**
     * Toggles following for one event. Any "attention" row with the same sportId, playTime and
     * title is deleted first, so a later insert leaves a single row for that key. When the image
     * was unselected, the event is marked followed and a row is inserted with a computed
     * notification time. Otherwise the event is marked unfollowed and the delete alone removes it.
     */
    private void changeAttention(ImageView imgAttention, Olympic item) {
        Integer id = item.getId();
        String name = item.getName();
        String title = item.getLondonItem().getName();
        String playTime = item.getPlayTime();
        String playEndTime = item.getPlayEndTime();
        Boolean china = item.getChina();
        Boolean finaled = item.getFinaled();
        DatabaseHelper dbHelper = new DatabaseHelper(context, context.getString(R.string.db_name));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete arguments must be strings, so the id is converted here, while the insert
        // below stores the Integer itself.
        db.delete("attention", "sportId=? and playTime=? and title=?", new String[]{id.toString(), playTime, title});

        if (imgAttention.getTag().toString() == "unsel") {
            item.setIsAttention(true);
            imgAttention.setTag("sel");
            imgAttention.setImageResource(R.drawable.attention_sel);

            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("sportId", id);
            values.put("sportName", name);
            values.put("playTime", playTime);
            values.put("playEndTime", playEndTime);
            // Booleans are stored as text through concatenation: "true", "false", or "null" for a
            // null value.
            values.put("china", china + "");
            values.put("finaled", finaled + "");

			// notify ATTENTION_DATE minutes before the start time
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Parses the start time, then subtracts ATTENTION_DATE minutes through Calendar, which
			// rolls the hour and day as needed; with 15 minutes, a start at 10:05 becomes 09:50,
			// and a start at 00:10 moves to 23:55 on the previous day.
			Date date = null;
			try {
				date = sdf.parse(playTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.MINUTE, -MainApplication.getInstance().ATTENTION_DATE);
				date = cal.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Formats with the same pattern used for parsing, so the stored notification time has
			// the same form as playTime; lvAttentionAdapter later displays it.
			values.put("notificationTime", sdf.format(date));
            db.insert("attention", null, values);
            Toast.makeText(context, context.getString(R.string.attention_succ), Toast.LENGTH_SHORT).show();
        } else {
            item.setIsAttention(false);
            imgAttention.setTag("unsel");
            imgAttention.setImageResource(R.drawable.attention_unsel);
            Toast.makeText(context, context.getString(R.string.attention_cancle), Toast.LENGTH_SHORT).show();
        }
        // Database and helper are closed on both branches because each tap opens new ones.
        db.close();
        dbHelper.close();
    }

    /**
     * Holds a row's child views so that recycled rows need no further lookups.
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
