/*
 * Shows the top-level sports from the local sport table (parentId "0") in a grid. Tapping a sport
 * whose flag is 0 opens the sport venues screen with its name and code. Any other flag toggles an
 * overlay panel that slides in with the child sports whose parentId is that sport's sign, placed
 * below or above the tapped cell depending on the space left. A tap in the child grid opens the
 * same venues screen. The overlay is hidden on resume and when the overlay or its close icon is
 * tapped.
 */
package com.dalsatec.android.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.entity.Sport;
import com.dalsatec.android.ui.adapter.gvSportAdapter;
import com.dalsatec.android.utils.MyIntent;
import com.dalsatec.android.widget.GridViewEx;

import java.util.ArrayList;

public class SportsActivity extends AbstractAsyncActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private GridView gvSport;
	private GridViewEx gvSportChild;
	/**
	 * Top-level rows; array positions match grid positions, so onItemClick indexes it directly.
	 */
	private Sport sport[];
	/**
	 * Children shown in the panel, replaced each time the panel opens.
	 */
	private Sport sportChild[];
	private gvSportAdapter adapter;
	private RelativeLayout mLayout;
	private RelativeLayout layoutInfo;
	private Animation animation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sports);
        TextView txtTitle=(TextView)findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.olympic_sport);
        
        init();
    }
    @Override
	protected void onResume() {
    	super.onResume();
    	// mLayout is looked up only on the first grid tap, so it is null before then.
    	if(mLayout!=null)
    		mLayout.setVisibility(RelativeLayout.INVISIBLE);
	}

	private void init(){
    	try {
    		// On SQLiteException sport stays null and the grid gets no adapter, though the click
    		// listeners below are still set.
    		sport=getEntity("0");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
    	
    	gvSport=(GridView)findViewById(R.id.gvInfo);
    	gvSportChild=(GridViewEx)findViewById(R.id.gvInfoChild);

    	if(sport!=null){
			if(sport.length!=0){
				gvSport.setVisibility(View.VISIBLE);
				adapter=new gvSportAdapter(SportsActivity.this,sport);
				gvSport.setAdapter(adapter);
			}else
				gvSport.setVisibility(View.INVISIBLE);
		}
    	gvSport.setOnItemClickListener(this);
    	gvSportChild.setOnItemClickListener(this);
    }
    
    @Override
	public void onClick(View v) {
    	switch(v.getId()){
    		// Tapping the dimmed overlay and tapping the close icon both hide the panel.
    		case R.id.mLayout:
    		case R.id.imgClose:
    			mLayout.setVisibility(RelativeLayout.INVISIBLE);
    			break;
    		default:
    	}
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		switch(parent.getId()){
			case R.id.gvInfo:
				// These values are in the grid's own coordinates and are read before the panel is
				// moved; the placement below depends on them.
				int gv_height=gvSport.getBottom()-gvSport.getTop();
				int view_y_begin=view.getTop();
				int view_y_end=view.getBottom();
				mLayout = (RelativeLayout)findViewById(R.id.mLayout);
				mLayout.setOnClickListener(this);
				// The panel is also published on MainApplication.visibleView.
				MainApplication.getInstance().visibleView=mLayout;
				layoutInfo=(RelativeLayout)findViewById(R.id.layoutInfo);
				ImageView img=(ImageView)findViewById(R.id.imgClose);
				img.setOnClickListener(this);
				animation = AnimationUtils.loadAnimation(this, R.anim.down_design);    
				// The animation loaded from resources is replaced straight away: the panel slides
				// in from the grid's right edge to its place over 300 ms.
				animation = new TranslateAnimation(gvSport.getRight(), 0, 0, 0);
				animation.setDuration(300);
				
				if(sport[index].getFlag()==0){
					mLayout.setVisibility(RelativeLayout.INVISIBLE);
					Bundle bundle=new Bundle();
					bundle.putString("name", sport[index].getName());
					bundle.putString("code", sport[index].getCode());
					MyIntent.startIntent(SportsActivity.this,MyIntent.SPORT_VENUES,bundle);
				}else{//显示子分类
					// A second tap on an expandable sport while the panel is open only hides it,
					// without reloading the children.
					if(mLayout.getVisibility()==RelativeLayout.VISIBLE){
						mLayout.setVisibility(RelativeLayout.INVISIBLE);
					}else{
						mLayout.startAnimation(animation);
						mLayout.setVisibility(RelativeLayout.VISIBLE);
					}
					if(mLayout.getVisibility()==RelativeLayout.VISIBLE){
						try {
							// The parent's sign is used as the parentId key for its children,
							// turned into a string for the query.
							sportChild=getEntity(sport[index].getSign()+"");
						} catch (SQLiteException e) {
							e.printStackTrace();
						}
						gvSportChild.setAdapter(new gvSportAdapter(this,sportChild,true));
						// UNSPECIFIED specs make the child grid report the full height it needs
						// for all rows, which the placement test compares against the free space.
						gvSportChild.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),  
	                             View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));  
						int sportChildHeight=gvSportChild.getMeasuredHeight();
						RelativeLayout.LayoutParams linearParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);     
						// Place the child panel below the tapped item if it fits, otherwise above it
						if(gv_height-view_y_end>sportChildHeight){
							linearParams.topMargin=view_y_end;
						}else{
							// Example: a cell from 200 to 280 is 80 high, so the margin is 200 -
							// (80 + 20) = 100, putting the panel 1.25 cell heights above the
							// cell's top.
							linearParams.topMargin=view_y_begin-((view_y_end-view_y_begin)+(view_y_end-view_y_begin)/4);
						}
						layoutInfo.setLayoutParams(linearParams);
					}
				}
				break;
			case R.id.gvInfoChild:
				Bundle bundle=new Bundle();
				// index is a position in the child grid, so it refers to sportChild from the
				// latest panel opening.
				bundle.putString("name", sportChild[index].getName());
				bundle.putString("code", sportChild[index].getCode());
				MyIntent.startIntent(SportsActivity.this,MyIntent.SPORT_VENUES,bundle);
				break;
			default:
		}
	}
    
    /**
     * Returns the rows of sport with the given parentId in cursor order, or an empty array when
     * there are none. It opens and closes its own helper on each call and lets SQLiteException
     * reach the callers, which catch it.
     */
    private Sport[] getEntity(String parentId){
    	DatabaseHelper dbHelper= new DatabaseHelper(this,getString(R.string.db_name));
    	SQLiteDatabase db=dbHelper.getReadableDatabase();
        String columns[] = new String[]{"name","code","sign","flag"};
       
        Cursor cursor = db.query("sport", columns, "parentId=?",
        		new String[]{parentId},null, null, null);
        System.out.println("sign cursor.getCount():"+cursor.getCount());
        
        ArrayList<Sport> list=new ArrayList<Sport>();
        while(cursor.moveToNext()){
        	Sport s=new Sport();
        	s.setName(cursor.getString(cursor.getColumnIndex("name")));
        	s.setCode(cursor.getString(cursor.getColumnIndex("code")));
        	s.setSign(cursor.getInt(cursor.getColumnIndex("sign")));
        	s.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
        	list.add(s);
        }
        Sport[] sports=new Sport[list.size()];
        list.toArray(sports);
        
        cursor.close();
        db.close();
        dbHelper.close();
        return sports;
    }
}
