/*
 * Grid adapter that lists sports by name, each with an icon chosen from the sport's code. getView
 * recycles cell views through a tag holder, fills in the name from the Sport entry and hands the
 * code to setBackground, which maps it case-insensitively onto a drawable. An optional flag turns
 * the label colour white for every cell.
 */
package com.dalsatec.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.entity.Sport;

public class gvSportAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Backing array; its length is the cell count, and index i feeds cell i.
	 */
	private Sport[] sport;

	/**
	 * Fixed per adapter; only the three-argument constructor sets it.
	 */
	private Boolean isChild = false;

	/**
	 * Leaves isChild false, so labels keep the text colour from the inflated layout.
	 */
	public gvSportAdapter(Context context, Sport[] sport) {
		mInflater = LayoutInflater.from(context);
		this.sport = sport;
	}

	public gvSportAdapter(Context context, Sport[] sport, Boolean isChild) {
		mInflater = LayoutInflater.from(context);
		this.sport = sport;
		this.isChild = isChild;
	}

	public int getCount() {
		return sport.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// Ids are positions, since getItem returns nothing to key on.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gv_sport, null);
			holder.txtSport = (TextView) convertView
					.findViewById(R.id.txtSport);
			holder.imgSign = (ImageView) convertView.findViewById(R.id.imageSign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtSport.setText(sport[position].getName());
		// Only the white case is set here; recycled views stay consistent because the flag never
		// changes within one adapter.
		if(isChild){
			holder.txtSport.setTextColor(Color.WHITE);
		}
		setBackground(holder.imgSign,sport[position].getCode());
		return convertView;
	}

	/**
	 * Compares the lowercased code against fixed two-letter codes, so AR and ar pick the same
	 * drawable; most codes use the drawable of the same name.
	 */
	private void setBackground(ImageView imgSign, String code) {

		String s = code.toLowerCase();
		if (s.equals("ar")) {
			imgSign.setBackgroundResource(R.drawable.ar);
		} else if (s.equals("at")) {
			imgSign.setBackgroundResource(R.drawable.at);
		} else if (s.equals("bc")) {
			imgSign.setBackgroundResource(R.drawable.bc);
		} else if (s.equals("bd")) {
			imgSign.setBackgroundResource(R.drawable.bd);
		} else if (s.equals("bk")) {
			imgSign.setBackgroundResource(R.drawable.bk);
		} else if (s.equals("bv")) {
			imgSign.setBackgroundResource(R.drawable.bv);
		} else if (s.equals("bx")) {
			imgSign.setBackgroundResource(R.drawable.bx);
		} else if (s.equals("cb")) {
			imgSign.setBackgroundResource(R.drawable.cb);
		} else if (s.equals("cf")) {
			imgSign.setBackgroundResource(R.drawable.cf);
		} else if (s.equals("cm")) {
			imgSign.setBackgroundResource(R.drawable.cm);
		} else if (s.equals("cs")) {
			imgSign.setBackgroundResource(R.drawable.cs);
		} else if (s.equals("ct")) {
			imgSign.setBackgroundResource(R.drawable.ct);
		} else if (s.equals("dv")) {
			imgSign.setBackgroundResource(R.drawable.dv);
		} else if (s.equals("ev")) {
			imgSign.setBackgroundResource(R.drawable.ev);
		} else if (s.equals("fe")) {
			imgSign.setBackgroundResource(R.drawable.fe);
		} else if (s.equals("ft")) {
			imgSign.setBackgroundResource(R.drawable.ft);
		} else if (s.equals("ga")) {
			imgSign.setBackgroundResource(R.drawable.ga);
		} else if (s.equals("gr")) {
			imgSign.setBackgroundResource(R.drawable.gr);
		} else if (s.equals("gt")) {
			imgSign.setBackgroundResource(R.drawable.gt);
		} else if (s.equals("hb")) {
			imgSign.setBackgroundResource(R.drawable.hb);
		} else if (s.equals("ho")) {
			imgSign.setBackgroundResource(R.drawable.ho);
		} else if (s.equals("ju")) {
			imgSign.setBackgroundResource(R.drawable.ju);
		} else if (s.equals("mp")) {
			imgSign.setBackgroundResource(R.drawable.mp);
		} else if (s.equals("ro")) {
			imgSign.setBackgroundResource(R.drawable.ro);
		} else if (s.equals("sa")) {
			imgSign.setBackgroundResource(R.drawable.sa);
		} else if (s.equals("sh")) {
			imgSign.setBackgroundResource(R.drawable.sh);
		} else if (s.equals("sw")) {
			imgSign.setBackgroundResource(R.drawable.sw);
		} else if (s.equals("sy")) {
			imgSign.setBackgroundResource(R.drawable.sy);
		} else if (s.equals("te")) {
			imgSign.setBackgroundResource(R.drawable.te);
		} else if (s.equals("tk")) {
			imgSign.setBackgroundResource(R.drawable.tk);
		} else if (s.equals("tr")) {
			imgSign.setBackgroundResource(R.drawable.tr);
		} else if (s.equals("tt")) {
			imgSign.setBackgroundResource(R.drawable.tt);
		} else if (s.equals("vo")) {
			imgSign.setBackgroundResource(R.drawable.vo);
		} else if (s.equals("wf")) {
			imgSign.setBackgroundResource(R.drawable.wf);
		} else if (s.equals("wp")) {
			imgSign.setBackgroundResource(R.drawable.wp);
		} else if (s.equals("wl")) {
			imgSign.setBackgroundResource(R.drawable.wl);
		} else if (s.equals("rv")) {
			// A few codes reuse another code's drawable: rv uses vo, wt uses sw, cc uses cs, gm
			// uses ga and cr uses bc. Any code not listed falls back to wl.
			imgSign.setBackgroundResource(R.drawable.vo);
		} else if (s.equals("wt")) {
			imgSign.setBackgroundResource(R.drawable.sw);
		} else if (s.equals("cc")) {
			imgSign.setBackgroundResource(R.drawable.cs);
		} else if (s.equals("gm")) {
			imgSign.setBackgroundResource(R.drawable.ga);
		} else if (s.equals("cr")) {
			imgSign.setBackgroundResource(R.drawable.bc);
		} else
			imgSign.setBackgroundResource(R.drawable.wl);
	}

	private final class ViewHolder {
		public TextView txtSport;
		public ImageView imgSign;
	}

}
