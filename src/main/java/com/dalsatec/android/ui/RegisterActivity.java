/*
 * Collects an email, password and optional mobile number, validates them on the UI thread and
 * sends them to the server in a background task to create an account. onClick checks the inputs in
 * a fixed order and only then fills the shared member field and starts DownloadTask, which reads
 * that field off the UI thread. On success onPostExecute replaces the saved profile in the "user"
 * preferences with the server's reply, opens the next screen chosen from the launching intent's
 * extras, and closes this one.
 */
package com.dalsatec.android.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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

public class RegisterActivity extends AbstractAsyncActivity implements
		View.OnClickListener {
	private TextView txtUser;
	private TextView txtPsw;
	private TextView txtMobile;
	/**
	 * Built in onClick just before DownloadTask starts and read by its doInBackground; each valid
	 * tap replaces it.
	 */
	private Members member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		((TextView) findViewById(R.id.txtTitle)).setText(R.string.register);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Each bottom-bar cell gets a fifth of the display width, e.g. 96 px on a 480 px wide
		// screen.
		int width = getWindowManager().getDefaultDisplay().getWidth() / 5;
		BottomButtonsInit.init(this,
				(GridView) findViewById(R.id.gvBottomBar), width);
		init();

	}

	private void init() {
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		findViewById(R.id.btnRegister).setOnClickListener(this);
		txtUser = (TextView) findViewById(R.id.txtUser);
		txtPsw = (TextView) findViewById(R.id.txtPsw);
		txtMobile = (TextView) findViewById(R.id.txtMobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			if (txtUser.getText()
					.toString()
					.matches(
							"\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*") == false) {
				Toast.makeText(this, "用户名格式有误", Toast.LENGTH_LONG).show();
			} else if (!txtPsw.getText()
					.toString()
					.equals(((EditText) findViewById(R.id.txtRepeatPsw))
							.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
			
			} else if (txtPsw.getText().toString()==""&&txtPsw.getText()
					.toString().equals("null")||txtPsw.getText().toString().length()<6) {
				 // Any password shorter than six characters ends up here, and this check runs only
				 // after the two entries are known to match.
				 Toast.makeText(this, "请输入6位以上密码", Toast.LENGTH_LONG).show();
			}else {
				member = new Members();

				member.setEmail(txtUser.getText().toString());
				member.setPassword(txtPsw.getText().toString());
				
				if (!"".equals(txtMobile.getText())) {
					member.setMobile(txtMobile.getText().toString());
				}
				
				new DownloadTask().execute();
			}
			break;
		// Any other clicked view, which here is the back button, closes the screen.
		default:
			finish();
		}
	}
	class DownloadTask extends AsyncTaskEx<Void, Void, Members> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Members doInBackground(Void... params) {
			Members m = null;
			// Every caught failure leaves m null, which onPostExecute reports as a failed
			// registration; the Spring server-error clause sits before RuntimeException, its
			// supertype, because a catch placed after its supertype would not compile.
			try {
				m = AndroidServerFactory.getServer().getMembers(member, 0);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpServerErrorException e) {
				// Only a 500 response has its body printed; other server errors are dropped
				// without output.
				if (e.getStatusCode().value() == 500) {
					System.out.println(e.getResponseBodyAsString());
				}
			} catch (RuntimeException e) {

				e.printStackTrace();
			}
			return m;
		}

		@Override
		protected void onPostExecute(Members result) {
			if (result == null) {
				Toast.makeText(RegisterActivity.this, "注册失败,请检查邮箱或者手机号是否存在",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterActivity.this, "注册成功,欢迎您",Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor sharedata = getSharedPreferences(
						"user", MODE_PRIVATE).edit();
				// Clearing first drops keys left by an earlier account so no old field survives
				// next to the new member's data.
				sharedata.clear();
				sharedata.putInt("memberId", result.getMemberId());
				sharedata.putString("email", result.getEmail());
				sharedata.putString("mobile", result.getMobile());
				sharedata.putString("name", result.getName());
				sharedata.putString("sex", result.getSex());
				sharedata.commit();

				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					// Only a launch with the "intent" extra set to "quiz" and a reply whose mobile
					// is not "" goes to QUIZ; every other case lands on USER.
					if ("quiz".equals(bundle.getString("intent"))) {
						if ("".equals(result.getMobile())) {
							MyIntent.startIntent(RegisterActivity.this, MyIntent.USER);
						} else {
							MyIntent.startIntent(RegisterActivity.this, MyIntent.QUIZ);
						}
					} else {
						MyIntent.startIntent(RegisterActivity.this, MyIntent.USER);
					}
				} else {
					MyIntent.startIntent(RegisterActivity.this, MyIntent.USER);
				}

				RegisterActivity.this.finish();

			}
		}

	}
}
