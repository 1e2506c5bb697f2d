/*
 * Logs a member in by email and password and stores the returned profile. onClick checks the email
 * against a regex and the password length, then DownloadTask sends the member to the server in the
 * background. On success the profile goes into the "user" shared preferences, and the screen opens
 * either the quiz or the user page depending on the "intent" extra it was started with. The
 * top-right button is relabelled as register.
 */
package com.dalsatec.android.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

public class LoginActivity extends AbstractAsyncActivity implements
		View.OnClickListener {
	private TextView txtUser, txtPsw;
	private Members member;
	private Button btnSport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);

		((TextView) findViewById(R.id.txtTitle)).setText(R.string.login);
		// Keeps the keyboard hidden when the screen opens, and pans the layout instead of resizing
		// it when the keyboard shows.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// 底部栏初始化
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth() / 5;
		BottomButtonsInit.init(this,
				(GridView) findViewById(R.id.gvBottomBar), windowWidth);

		init();
	}

	private void init() {
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		findViewById(R.id.btnLogin).setOnClickListener(this);

		btnSport = (Button) findViewById(R.id.btnSport);
		btnSport.setText(R.string.register);
		btnSport.setVisibility(View.VISIBLE);
		btnSport.setOnClickListener(this);

		txtUser = (TextView) findViewById(R.id.txtUser);
		txtPsw = (TextView) findViewById(R.id.txtPsw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			Boolean flag = true;
			String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
			if (!txtUser.getText().toString().matches(regex)) {
				flag = false;
				Toast.makeText(this, "邮箱格式错误", Toast.LENGTH_LONG).show();
			} else if (txtPsw.getText().toString() == ""
					&& txtPsw.getText().toString().equals("null")
					|| txtPsw.getText().toString().length() <= 4) {
				// Through the || branch, any password of four characters or fewer ends up here.
				// "abcd" is refused and "abcde" passes.
				flag = false;
				Toast.makeText(this, "密码长度不足", Toast.LENGTH_LONG).show();
			}

			if (flag) {
				member = new Members();
				member.setEmail(txtUser.getText().toString());
				member.setPassword(txtPsw.getText().toString());
				new DownloadTask().execute();
			}
			break;
		case R.id.btnSport:
			// Forwards this screen's extras unchanged to the register screen.
			MyIntent.startIntent(this, MyIntent.REGISTER, getIntent()
					.getExtras());
			break;
		default:
			finish();
			break;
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
			try {
				// Every failure leaves m null, which onPostExecute reports as a failed login.
				m = AndroidServerFactory.getServer().getMembers(member, 1);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpServerErrorException e) {
				// The body of a 500 reply is printed; other server error codes are dropped without
				// output.
				if (e.getStatusCode().value() == 500)
					System.out.println(e.getResponseBodyAsString());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return m;
		}

		@Override
		protected void onPostExecute(Members result) {
			if (result == null) {
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(LoginActivity.this, "登录成功,欢迎您",
						Toast.LENGTH_SHORT).show();

				SharedPreferences.Editor sharedata = getSharedPreferences("user", MODE_PRIVATE).edit();
				// Clearing first removes fields from any earlier member, so the preferences hold
				// only this login.
				sharedata.clear();
				sharedata.putInt("memberId", result.getMemberId());
				sharedata.putString("email", result.getEmail());
				sharedata.putString("mobile", result.getMobile());
				sharedata.putString("name", result.getName());
				sharedata.putString("sex", result.getSex());
				sharedata.commit();

				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					// Only an "intent" extra equal to "quiz" leads to the quiz; any other value,
					// or no extras, goes to the user page. Comparing from the literal side avoids
					// a throw when the key is absent.
					if ("quiz".equals(bundle.getString("intent"))) {
						MyIntent.startIntent(LoginActivity.this, MyIntent.QUIZ);
					} else {
						MyIntent.startIntent(LoginActivity.this, MyIntent.USER);
					}
				} else {
					MyIntent.startIntent(LoginActivity.this, MyIntent.USER);
				}
				// Finishing removes login from the back stack, so Back does not return to it.
				finish();
			}
		}
	}
}
