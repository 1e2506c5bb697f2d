/*
 * The More tab offers two tappable rows. One starts Weibo authorization with an
 * AuthDialogListener; the other runs the update check on demand, apart from the once-per-run check
 * in MainActivity.
 */
package com.dalsatec.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.utils.AuthDialogListener;
import com.dalsatec.android.utils.CheckUpdates;
import com.weibo.net.Weibo;

/**
 * 更多: share to Weibo and check for updates.
 */
public class MoreActivity extends AbstractAsyncActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more);
		((TextView) findViewById(R.id.txtTitle)).setText(R.string.more);
		findViewById(R.id.txtShareWeibo).setOnClickListener(this);
		findViewById(R.id.txtCheckUpdate).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both rows, which are told apart by view id; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.txtShareWeibo:
			// This activity is the context both for the authorization dialog and for the listener
			// that handles its result.
			Weibo.getInstance().authorize(this, new AuthDialogListener(this));
			break;
		case R.id.txtCheckUpdate:
			new CheckUpdates(this).getCheckUpdate();
			break;
		default:
			break;
		}
	}
}
