/*
 * Dialog-styled activity that lets the user pick a reminder lead time from six preset minute
 * values. On creation it reads the current value from the application object, highlights the
 * matching row through the adapter and mirrors that row's label in the text view. Row taps only
 * change a pending minute value; the OK button alone publishes it to the static CURRENT before
 * closing, while Cancel closes without touching it.
 */
package com.dalsatec.android.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.ui.adapter.lvSetAttentionAdapter;
import com.dalsatec.android.widget.ListViewEx;

/**
 * 设置提醒时间
 * @ClassName: AttentionDateDialog
 */
public class AttentionDateDialog extends Activity implements OnItemClickListener, OnClickListener{
	
	/**
	 * Last confirmed lead time in minutes, shared statically; written only when OK is pressed.
	 */
	public static int CURRENT = 0;
	private ListViewEx mList;
	private lvSetAttentionAdapter adapter;
	private TextView txtCurrentSet;
	private String[] strArr;
	/**
	 * Pending choice in minutes; init replaces it with the application value, so 15 holds only
	 * until then.
	 */
	private int selMinute = 15;// 默认15
	private Button btnOk, btnCancle;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		setContentView(R.layout.dialog_attention);
		strArr = getResources().getStringArray(R.array.arr_notification);
		init();
	}

	private void init(){
		mList = (ListViewEx) findViewById(R.id.mList);
		adapter = new lvSetAttentionAdapter(this, strArr);
		txtCurrentSet = (TextView) findViewById(R.id.txtCurrentSet);
		selMinute = MainApplication.getInstance().ATTENTION_DATE;
		changeAttention(txtCurrentSet, adapter, selMinute);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		btnCancle = (Button) findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(this);
	}
	
	/**
	 * Maps a minute value to its row index, then shows that row's label and highlights it; any
	 * value outside the six presets falls back to row 0. Example: 120 gives row 3, so strArr[3] is
	 * shown and row 3 is highlighted.
	 */
	private void changeAttention(TextView txtTime, lvSetAttentionAdapter adapter, int time){
		int sel = 0;
		switch (time) {
		case 15:
			sel = 0;
			break;
		case 30:
			sel = 1;
			break;
		case 60:
			sel = 2;
			break;
		case 120:
			sel = 3;
			break;
		case 240:
			sel = 4;
			break;
		case 1440:
			sel = 5;
			break;
		default:
			break;
		}
		txtTime.setText(strArr[sel]);
		adapter.setSelectedPosition(sel);
	}

	/**
	 * Inverse of changeAttention, turning a row index into minutes (row 5 gives 1440); it relies
	 * on arr_notification listing the presets in this same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			selMinute = 15;
			break;
		case 1:
			selMinute = 30;
			break;
		case 2:
			selMinute = 60;
			break;
		case 3:
			selMinute = 120;
			break;
		case 4:
			selMinute = 240;
			break;
		case 5:
			selMinute = 1440;
			break;
		default:
			selMinute = 0;
			break;
		}
		txtCurrentSet.setText(strArr[position]);
		adapter.setSelectedPosition(position);
		// Makes the list rebuild its rows so the highlight moves to the newly selected position.
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnOk:
			// Cancel below skips this assignment, so CURRENT keeps its earlier value.
			CURRENT = selMinute;
			finish();
			break;

		case R.id.btnCancle:
			finish();
			break;
		}
	}
}
