/*
 * Edits the logged-in member's profile, which is kept in the "user" SharedPreferences. init copies
 * those preferences into a Members object and fills the form. The update button copies name, sex
 * and mobile into that object, and DownloadTask sends it to the server. On success the preferences
 * are rewritten from it. Logout clears both the user and quiz preferences and opens the login
 * screen, and the quiz button requires a stored mobile number.
 */
package com.dalsatec.android.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.android.R;
import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.entity.Members;
import com.dalsatec.android.utils.AsyncTaskEx;
import com.dalsatec.android.utils.MyIntent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/*用户资料修改界面*/
public class UserActivity extends AbstractAsyncActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Read again at click time, so the update and quiz checks use the stored values, not what is
	 * currently typed.
	 */
	private SharedPreferences preferences;
	/**
	 * Built in init and changed by the update button; this object is what is sent and what is
	 * saved after success.
	 */
	private Members member;
	private EditText txtName;
	private RadioButton rbtnFemale;
	private EditText txtMobile;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user);
        TextView txtTitle=(TextView)findViewById(R.id.txtTitle);
        txtTitle.setText("个人资料");
        
        // The keyboard stays hidden when the screen opens, and the window pans rather than resizes
        // when it appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        		| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        int w=this.getWindowManager().getDefaultDisplay().getWidth();
        BottomButtonsInit.init(UserActivity.this, (GridView)findViewById(R.id.gvBottomBar), w/5);
        init();
    }

    private void init(){

		Button btnSport=(Button)findViewById(R.id.btnSport);
		btnSport.setVisibility(View.VISIBLE);
		btnSport.setText("竞猜");
		btnSport.setOnClickListener(this);
		
		Button btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		Button btnUpdate=(Button)findViewById(R.id.btnUpdate);
    	btnUpdate.setOnClickListener(this);
    	Button btnLoginOut=(Button)findViewById(R.id.btnLoginOut);
    	btnLoginOut.setOnClickListener(this);
    	
    	preferences=this.getSharedPreferences("user",MODE_PRIVATE);
    	member=new Members();
    	// The defaults of 0 and empty strings stand for a member who is not logged in or a field
    	// that is missing.
    	member.setMemberId(preferences.getInt("memberId", 0));
    	member.setEmail(preferences.getString("email", ""));
    	member.setPassword(preferences.getString("password", ""));
    	member.setName(preferences.getString("name", ""));
    	member.setSex(preferences.getString("sex", ""));
    	member.setMobile(preferences.getString("mobile", ""));
    	
    	if("".equals(member.getMobile())){
    		Toast.makeText(this, "请填写您的手机好以方便竞猜", Toast.LENGTH_LONG).show();
    	}
    	
    	EditText txtEmail=(EditText)findViewById(R.id.txtEmail);
    	txtEmail.setText(member.getEmail());
    	
    	txtName=(EditText)findViewById(R.id.txtName);
    	txtName.setText(member.getName());
    	rbtnFemale=(RadioButton)findViewById(R.id.rbtnFemale);
    	// Only a stored female value checks this button; otherwise the radio group keeps its
    	// layout default.
    	if("女".equals(member.getSex()))rbtnFemale.setChecked(true);
    	
    	txtMobile=(EditText)findViewById(R.id.txtMobile);
    	txtMobile.setText(member.getMobile());
		// The mobile field is enabled here only when the stored number has exactly 11 characters;
		// otherwise its layout state stands.
		if(!"".equals(member.getMobile())&&member.getMobile().length()==11){
	    	txtMobile.setEnabled(true);
		}
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnLoginOut:
	    		SharedPreferences.Editor sharedata = getSharedPreferences("user", MODE_PRIVATE).edit();
    			sharedata.clear();
    			sharedata.commit();//提交修改
    			//清掉竞猜原本缓存数据
    			sharedata = getSharedPreferences("quiz", MODE_PRIVATE).edit();
    			sharedata.clear();
    			sharedata.commit();
	    		Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_LONG).show();
				MyIntent.startIntent(UserActivity.this, MyIntent.LOGIN);
				finish();
				break;
			case R.id.btnUpdate:
				// Updating requires a stored member id and email; without them the tap does
				// nothing.
				if(preferences.getInt("memberId", 0)!=0&&(!"".equals(preferences.getString("email", "")))){
			    	if(rbtnFemale.isChecked()){
			    		member.setSex("女");
			    	}else{
			    		member.setSex("男");
			    	}
			    	// Appending "" turns the Editable text into a String.
			    	member.setName(txtName.getText()+"");
			    	member.setMobile(txtMobile.getText()+"");
			    	new DownloadTask().execute();
				}
				break;
			case R.id.btnSport:
				// The check reads the stored mobile, so a number typed but not yet saved does not
				// unlock the quiz.
				if("".equals(preferences.getString("mobile", ""))){
					Toast.makeText(this, "请先完善您的资料", Toast.LENGTH_LONG).show();
				}else{
			    	MyIntent.startIntent(UserActivity.this, MyIntent.QUIZ);
				}
				break;
			case R.id.btnBack:
			default:
				finish();
		}
		
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
	
	
	class DownloadTask extends AsyncTaskEx<Void,Void,Members>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Members doInBackground(Void... params) {
			Members m=null;
			try {
				// Any exception leaves m null, which onPostExecute treats as a failed update.
				m=AndroidServerFactory.getServer().putMembers(member);
			} catch (IOException e) {
				e.printStackTrace();
			}catch (HttpServerErrorException e){
				// Only a 500 response has its body printed; other server statuses are dropped the
				// same way.
				if((e.getStatusCode().value())==500){
					System.out.println(e.getResponseBodyAsString());
				}
			}catch (RuntimeException e){
				e.printStackTrace();
			}
			return m;
		}
		@Override
		protected void onPostExecute(Members result) {
			// On failure the stored preferences are left untouched.
			if(result==null){
				Toast.makeText(UserActivity.this, "资料修改失败", Toast.LENGTH_LONG).show();
				return;
			}
    		SharedPreferences.Editor sharedata = getSharedPreferences("user", MODE_PRIVATE).edit();
    		// The preferences are cleared and then written from member, the object that was sent,
    		// not from the returned result.
    		sharedata.clear();
			sharedata.putInt("memberId",member.getMemberId());
			sharedata.putString("email", member.getEmail());
			sharedata.putString("mobile", member.getMobile());
			sharedata.putString("name", member.getName());
			sharedata.putString("sex", member.getSex());
			sharedata.commit();//提交修改
			Toast.makeText(UserActivity.this, "资料修改成功", Toast.LENGTH_LONG).show();
		}
	}
}
