/*
 * Home screen with a countdown to a fixed opening time, a medal table, and buttons that lead to
 * other screens. getCountDown compares the current time with the opening time and picks one of
 * three states: before it (a per-second countdown), in progress (a day counter updated every 10
 * seconds), or at least 17 days past it (a closed message). The countdown is a Runnable reposted
 * on handler. It shares remainingSeconds and isStart with getCountDown and calls getCountDown
 * again at a state boundary. getMedal fills the table from a background download or from fixed
 * values, depending on the checked radio button.
 */
package com.dalsatec.android.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.entity.Medal;
import com.dalsatec.android.utils.AsyncTaskEx;
import com.dalsatec.android.utils.MyIntent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WellcomeActivity extends AbstractAsyncActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView txtSurplusDate;
	private TextView txtCountdownType;
	private TableLayout table;
	private RadioButton radio_2008;
	private RadioButton radio_2012;
	private Boolean isStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_wellcome);
		init();
	}

	private void init() {
		txtSurplusDate = (TextView) this.findViewById(R.id.txtSurplusDate);
		txtSurplusDate.setOnClickListener(this);
		txtCountdownType = (TextView) this
				.findViewById(R.id.txtCountdownType);
		Button btnQuickQuery = (Button) this.findViewById(R.id.txtQuickQuery); // 快速查询
		btnQuickQuery.setOnClickListener(this);
		Button btnAttention = (Button) this.findViewById(R.id.txtAttention); // 注意事项
		btnAttention.setOnClickListener(this);
		Button btnQuiz = (Button) this.findViewById(R.id.txtQuiz); // 猜奖牌
		btnQuiz.setOnClickListener(this);
		table = (TableLayout) this.findViewById(R.id.medalTable);
		table.setOnClickListener(this);
		radio_2012 = (RadioButton) findViewById(R.id.radio_2012);
		radio_2012.setOnCheckedChangeListener(this);
		radio_2008 = (RadioButton) findViewById(R.id.radio_2008);
		radio_2008.setOnCheckedChangeListener(this);

		this.getCountDown();
	}

	private void getCountDown() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");// 设置日期格式
		Date d = new Date();

		// If parsing fails, openingTime stays 0, so remainingSeconds is hugely negative and the
		// closed branch is taken.
		long openingTime = 0L;
		try {
			openingTime = sdf.parse("2012-07-28 03:12:00").getTime();
		} catch (ParseException e) {

		}

		// 剩余秒数
		remainingSeconds = (openingTime - d.getTime()) / 1000;
		
		// Integer division truncates toward zero, so this branch needs at least 17 whole days past
		// the opening: -1468800 seconds gives -17 and qualifies, while -1400000 gives -16 and does
		// not.
		if (remainingSeconds / 86400 < -16) {
			txtCountdownType.setText(R.string.closingCountdown);
			txtSurplusDate.setText(R.string.endedCountdown);
			radio_2012.setChecked(true);
			new DownloadTaskMedal().execute();
		} else if (remainingSeconds > 0) {
			txtCountdownType.setText(R.string.openingCountdown);
			handler.postDelayed(runnable, 0);
			radio_2008.setChecked(true);
		} else {
			txtCountdownType.setText(R.string.doingCountdown);
			handler.postDelayed(runnable, 0);
			radio_2012.setChecked(true);
			new DownloadTaskMedal().execute();
			isStart = true;
		}
	}

	private long remainingSeconds;
	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		// 每次执行: the seconds since the last run, 1 before the Games and 10 during them
		public void run() {
			remainingSeconds -= isStart ? 10 : 1;
			// 剩余天数
			long day = Math.abs(remainingSeconds) / 60 / 60 / 24;
			// 剩余小时数
			long hour = ((Math.abs(remainingSeconds) / 60 / 60) % 24);
			// 剩余分钟数
			long minute = ((Math.abs(remainingSeconds) / 60) % 60);
			// 剩余秒数
			long second = (Math.abs(remainingSeconds) % 60);

			// The fields come from Math.abs of remainingSeconds, so elapsed time after the opening
			// splits the same way: -93784 gives day 1, hour 2, minute 3, second 4, shown as
			// 02:03:04 once each part is padded to two digits.
			String hourStr = hour + "";
			if (hourStr.length() < 2) {
				hourStr = "0" + hourStr;
			}
			String minuteStr = minute + "";
			if (minuteStr.length() < 2) {
				minuteStr = "0" + minuteStr;
			}
			String secondStr = second + "";
			if (secondStr.length() < 2) {
				secondStr = "0" + secondStr;
			}

			// During the event only the day number is shown, as day + 1, so the first 24 hours
			// read as day 1.
			if (!isStart) {
				txtSurplusDate.setText(new StringBuilder().append(day)
						.append("天 ").append(hourStr).append(":")
						.append(minuteStr).append(":").append(secondStr)
						.toString());
				handler.postDelayed(this, 1000);
			} else {
				txtSurplusDate.setText("第" + (day + 1) + "天 ");
				handler.postDelayed(this, 10000);
			}
			
			// Reaching exactly zero (the opening) or -17 whole days ends this cycle so that
			// getCountDown picks the next state.
			if(remainingSeconds == 0 || remainingSeconds / 86400 == -17){
				// getCountDown posts the runnable again where the countdown goes on
				handler.removeCallbacks(this);
				getCountDown();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// 删除handler回调
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txtQuickQuery:
			MyIntent.startIntent(this, MyIntent.QUERY);
			break;
		case R.id.txtAttention:
			MyIntent.startIntent(this, MyIntent.ATTENTION);
			break;
		// 猜奖牌
		case R.id.txtQuiz:
			//得到用户信息
			SharedPreferences account = getSharedPreferences("user",
					Context.MODE_PRIVATE);
			// A memberId of 0 means no stored login, so the login screen opens with intent "quiz".
			// A logged-in user without a mobile number goes to the user screen, and only a user
			// with both reaches the quiz.
			int memberId  = account.getInt("memberId", 0);
			if(memberId == 0){
				Bundle bundle = new Bundle();
				bundle.putString("intent", "quiz");
				MyIntent.startIntent(this, MyIntent.LOGIN, bundle);
			}else{
				final String mobile = account.getString("mobile","");
				if("".equals(mobile)){
					MyIntent.startIntent(this, MyIntent.USER);
				}else{
					MyIntent.startIntent(this, MyIntent.QUIZ);
				}
				
			}
			break;
		case R.id.medalTable: {
			// For the 2012 choice the table opens the result page at the base URI plus the medal
			// path plus "2012". Otherwise it sets bottom-bar selection 3 and opens the NULL target
			// with the home title.
			if (radio_2012.isChecked()) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "2012奖牌榜");
				bundle.putString("url", getString(R.string.base_uri)
						+ getString(R.string.medal_url) + "2012");
				MyIntent.startIntent(this, MyIntent.WEBVIEW, bundle);
			} else {
				BottomButtonsInit.selItem = 3;
				Bundle bundle = new Bundle();
				bundle.putString("title", getString(R.string.olympic_home));
				MyIntent.startIntent(this, MyIntent.NULL, bundle);
			}
		}
			break;
		default:
			break;
		}
	}

	class DownloadTaskMedal extends AsyncTaskEx<Void, Void, Medal[]> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Both I/O and runtime failures are printed and give null, which getMedal shows as an
		 * empty table.
		 */
		protected Medal[] doInBackground(Void... params) {
			Medal[] result = null;
			try {
				result = AndroidServerFactory.getServer().getMedals(
						"2012");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(Medal[] list) {
			getMedal(list);
		}
	}

	/**
	 * Only the newly checked button acts, so switching choices triggers one load rather than one
	 * per button.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_2012: {
				new DownloadTaskMedal().execute();
				break;
			}
			case R.id.radio_2008: {
				get2008();
				break;
			}
			default:
				break;
			}
		}
	}

	private void get2008() {
		// Fixed three-row table for the 2008 choice, passed straight to getMedal with no download.
		Medal[] result = new Medal[3];
		Medal medal = new Medal();
		medal.setId(1);
		medal.setSeq(1);
		medal.setCountry("中国");
		medal.setGold("51");
		medal.setSilver("21");
		medal.setBronze("28");
		medal.setTotal("100");
		result[0] = medal;
		medal = new Medal();
		medal.setId(2);
		medal.setSeq(2);
		medal.setCountry("美国");
		medal.setGold("36");
		medal.setSilver("38");
		medal.setBronze("36");
		medal.setTotal("110");
		result[1] = medal;
		medal = new Medal();
		medal.setId(3);
		medal.setSeq(3);
		medal.setCountry("俄罗斯");
		medal.setGold("23");
		medal.setSilver("21");
		medal.setBronze("28");
		medal.setTotal("72");
		result[2] = medal;
		getMedal(result);
	}

	private void getMedal(Medal[] list) {
		// The table is cleared first so that each refresh replaces the rows; a null list leaves it
		// empty.
		table.removeAllViews();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_megal,
						null);
				TextView textSeq = (TextView) view.findViewById(R.id.textSeq);
				textSeq.setText(list[i].getSeq() + "");

				TextView textCountry = (TextView) view
						.findViewById(R.id.textCountry);
				textCountry.setText(list[i].getCountry());

				TextView textGold = (TextView) view.findViewById(R.id.textGold);
				textGold.setText(list[i].getGold() + "金");

				TextView textSilver = (TextView) view
						.findViewById(R.id.textSilver);
				textSilver.setText(list[i].getSilver() + "银");

				TextView textBronze = (TextView) view
						.findViewById(R.id.textBronze);
				textBronze.setText(list[i].getBronze() + "铜");

				// A null total is shown as 0, giving "总0".
				String total = list[i].getTotal() == null ? "0"
						: list[i].getTotal();
				TextView textTotal = (TextView) view
						.findViewById(R.id.textTotal);
				textTotal.setText("总" + total);

				// The first row is highlighted by giving its country and count views the
				// sport_title color.
				if (i == 0) {
					TextView textCountryOne = (TextView) view
							.findViewById(R.id.textCountry);
					textCountryOne.setTextColor(this.getResources().getColor(
							R.color.sport_title));

					TextView textGoldOne = (TextView) view
							.findViewById(R.id.textGold);
					textGoldOne.setTextColor(this.getResources().getColor(
							R.color.sport_title));

					TextView textSilverOne = (TextView) view
							.findViewById(R.id.textSilver);
					textSilverOne.setTextColor(this.getResources().getColor(
							R.color.sport_title));

					TextView textBronzeOne = (TextView) view
							.findViewById(R.id.textBronze);
					textBronzeOne.setTextColor(this.getResources().getColor(
							R.color.sport_title));

					TextView textTotalOne = (TextView) view
							.findViewById(R.id.textTotal);
					textTotalOne.setTextColor(this.getResources().getColor(
							R.color.sport_title));
				}

				table.addView(view);
			}
		}
	}

	@Override
	protected void onResume() {

		// Every resume reloads the table for the checked choice, so returning from another screen
		// refreshes it, even if getCountDown has already started a download.
		if (radio_2012.isChecked()) {
			new DownloadTaskMedal().execute();
		} else {
			get2008();
		}
		super.onResume();
	}
}
