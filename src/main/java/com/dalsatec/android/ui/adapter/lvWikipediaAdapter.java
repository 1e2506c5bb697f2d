/*
 * Lists Wikipedia entries and, while more remain to load, appends one extra row holding a
 * load-more button. getCount adds that row unless isEnd is set, and getView builds the button for
 * the position equal to the array length. A tap changes the button's text and hands the button and
 * position to the MoreNewsListener. Entry rows show title, description, date and a thumbnail taken
 * from the ImageCache passed to downLoadImgs, or a default image while it is not cached.
 * updateData swaps the array and end flag but does not itself notify the list.
 */
package com.dalsatec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.entity.Wikipedia;
import com.dalsatec.android.utils.ImageCache;
import com.dalsatec.android.utils.MoreNewsListener;

public class lvWikipediaAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private Wikipedia[] wikipedias;
    /**
     * False means more entries can be loaded, which adds the trailing button row.
     */
    private Boolean isEnd = false;
    private ImageCache cache;
    private MoreNewsListener listener;

    public lvWikipediaAdapter(Context context, Wikipedia[] wikipedias) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.wikipedias = wikipedias;
    }

    /**
     * Only stores the cache; thumbnails are looked up in it later during getView.
     */
    public void downLoadImgs(ImageCache cache) {
        this.cache = cache;
    }

    @Override
    public int getCount() {
        // A null array gives 0 rows; 10 entries give 11 rows while isEnd is false and 10 once it
        // is true.
        return wikipedias == null ? 0 : (isEnd ? wikipedias.length : wikipedias.length + 1);
    }


    public void updateData(Wikipedia[] wikipedias, Boolean isEnd) {
        this.wikipedias = wikipedias;
        this.isEnd = isEnd;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Only the single position just past the last entry becomes the button, and only while
        // isEnd is false.
        if (position == wikipedias.length && !isEnd) {
            //更多
            final int p = position;
            // A new button is built on each call; convertView is ignored here and in the entry
            // branch, so rows are never recycled.
            final Button btnMore = new Button(context);
            btnMore.setPadding(15, 15, 15, 15);
            btnMore.setBackgroundResource(R.drawable.btn_more);
            btnMore.setText("查看更多");
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnMore.setText("正在加载");
                    if (listener != null) {
                        // The button is passed along so the listener can update it after loading;
                        // p equals the array length at bind time.
                        listener.moreNews(btnMore, p);
                    }
                }
            });
            view = btnMore;
        } else {
            // The holder is used only during this call and is not stored as a tag.
            ViewHolder holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_wikipedia, null);

            holder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            holder.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            holder.txtDate = (TextView) view.findViewById(R.id.txtDate);
            holder.imgNews = (ImageView) view.findViewById(R.id.imgNews);
            holder.txtTitle.setText(wikipedias[position].getTitle());
            holder.txtDescription.setText(wikipedias[position].getDescription());
            holder.txtDate.setText(wikipedias[position].getCrtDate());
            // The cache key is the thumbnail with spaces removed, so "a b.jpg" becomes "ab.jpg",
            // and it must match the keys used when filling the cache. With no cache or no
            // thumbnail, the image keeps the layout's default.
            if (cache != null && wikipedias[position].getThumbnail() != null) {
                if (cache.get(wikipedias[position].getThumbnail().replace(" ", "")) != null) {
                    holder.imgNews.setImageBitmap(cache.get(wikipedias[position].getThumbnail().replace(" ", "")));
                } else {
                    holder.imgNews.setImageResource(R.drawable.img_load_default);
                }
            }

        }
        return view;
    }

    public void setListener(MoreNewsListener listener) {
        this.listener = listener;
    }

    /**
     * Groups one entry row's views while they are filled in.
     */
    private final class ViewHolder {
        private TextView txtTitle;
        private TextView txtDescription;
        private TextView txtDate;
        private ImageView imgNews;
    }
}
