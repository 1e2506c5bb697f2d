/*
 * Callback to load a news page, given its triggering button.
 */
package com.dalsatec.android.utils;

import android.widget.Button;

public interface MoreNewsListener {
	public void moreNews(Button btnMoreNews, int page);
}
