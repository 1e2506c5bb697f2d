/*
 * Search screen where the user either types a keyword or taps a preset tag from the arr_tag
 * resource array, and both paths end in query(). query() hides the keyboard. When the trimmed text
 * is longer than one character, it starts MyIntent.QUERY_INFO with the untrimmed text under the
 * key "criteria"; otherwise it shows a toast. The Back button finishes the activity, and so does
 * any other view that reaches onClick.
 */
package com.dalsatec.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.android.R;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.ui.adapter.gvTagAdapter;
import com.dalsatec.android.utils.MyIntent;

/**
 * 搜索页面
 *
 */
public class QueryActivity extends AbstractAsyncActivity implements OnClickListener,OnItemClickListener{
	
	private TextView txtQuery;
	private GridView gvTag;
	private gvTagAdapter adapter;
	private String[] arrTag;
	/**
	 * Holds the last text read by query(). It is rewritten on every search attempt, including
	 * attempts rejected as too short.
	 */
	String criteria;//搜索 关键字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_query);
		
		//点开module时强制为隐藏键盘，
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		((TextView)findViewById(R.id.txtTitle)).setText(R.string.query);
		init();
		
		// Each of the five bottom bar items gets a fifth of the display width; for example, 1080
		// px gives 216 px per item.
		int itemWd = this.getWindowManager().getDefaultDisplay().getWidth()/5;
		BottomButtonsInit.init(this, (GridView)this.findViewById(R.id.gvBottomBar), itemWd);
		
	}

	/**
	 * 初始化
	 */
	private void init() {
		
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		this.findViewById(R.id.btnQuery).setOnClickListener(this);
		this.findViewById(R.id.btnClear).setOnClickListener(this);

		
		txtQuery = (TextView)this.findViewById(R.id.txtQuery);
		gvTag = (GridView)this.findViewById(R.id.gvTag);
		arrTag = this.getResources().getStringArray(R.array.arr_tag);
		
		// The adapter is built from the same arrTag array, so grid positions line up with the
		// array indexes used in onItemClick.
		adapter = new gvTagAdapter(QueryActivity.this,arrTag);
		gvTag.setAdapter(adapter);
		gvTag.setOnItemClickListener(this);
	}
	
	
	/**
	 * list 项 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
		txtQuery.setText(arrTag[index]);

		CharSequence text = txtQuery.getText();
		// Moves the cursor to the end of the inserted tag so further typing appends to it. This is
		// skipped when the text is not Spannable.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		//执行搜索
		query();
	}


	public void onClick(View v) {
		
		switch(v.getId()){
		
		//清空按钮
		case R.id.btnClear:			
			txtQuery.setText("");
			break;
		//搜索按钮
		case R.id.btnQuery:
			query();
			break;
		//返回按钮		
		case R.id.btnBack:
			this.finish();
			break;
		default:
			this.finish();
			break;
		}
	}


	/**
	 * 搜索
	 */
	private void query() {
		
		if(txtQuery.getText()!= null){
			
			//点击搜索隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtQuery.getWindowToken(), 0);
			
			// Stored untrimmed. The check below needs at least two non-space characters: "a" or "
			// a " shows the toast, while "ab" proceeds.
			criteria = txtQuery.getText().toString(); 
			//查询关键字大于1时向下执行
			if(criteria.trim().length()>1){
				Bundle bundle=new Bundle();
				// The untrimmed text is passed under the same key that QueryInfoActivity reads
				// from its extras.
				bundle.putString("criteria",criteria);
				MyIntent.startIntent(this, MyIntent.QUERY_INFO,bundle);
			}else{
				//不大于1时提示 输入查询字节
				Toast.makeText(this, this.getString(R.string.query_choose), Toast.LENGTH_SHORT).show();
			}
		}else{
			//为空时提示
			Toast.makeText(this, this.getString(R.string.query_choose), Toast.LENGTH_SHORT).show();
		}
	}

}
