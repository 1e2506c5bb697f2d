/*
 * Holds the date labels, the selected index and the drawable ids that GridActivity reads to draw
 * each cell and to restore its selection.
 */
package com.dalsatec.android.widget;

import com.dalsatec.android.R;

public class GridItem {
	private String[] strDates;
	private int selection;
	public int images_normal = R.drawable.top_button_normal;
	public int images_select = R.drawable.top_button_select;
	public int background_normal;
	public int background_select;
	
	public void setSelection(int selection){
		this.selection = selection;
	}
	
	public int getSelection(){
		return this.selection;
	}

	public String[] getStrDates() {
		return strDates;
	}
	public void setStrDates(String[] strDates) {
		this.strDates = strDates;
	}

}
