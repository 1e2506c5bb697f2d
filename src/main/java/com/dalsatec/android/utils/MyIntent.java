/*
 * Central launcher that maps integer screen codes to activity classes. Callers pass one of the
 * constants, optionally with a Bundle of extras, and startIntent builds an explicit intent,
 * attaches the extras, marks it as a new task and starts it.
 */
package com.dalsatec.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsatec.android.ui.AttentionActivity;
import com.dalsatec.android.ui.DetailActivity;
import com.dalsatec.android.ui.GuideActivity;
import com.dalsatec.android.ui.LoginActivity;
import com.dalsatec.android.ui.LuncherActivity;
import com.dalsatec.android.ui.MainActivity;
import com.dalsatec.android.ui.MoreActivity;
import com.dalsatec.android.ui.NullActivity;
import com.dalsatec.android.ui.QueryActivity;
import com.dalsatec.android.ui.QueryInfoActivity;
import com.dalsatec.android.ui.QuizActivity;
import com.dalsatec.android.ui.RegisterActivity;
import com.dalsatec.android.ui.ScheduleActivity;
import com.dalsatec.android.ui.ScheduleDateActivity;
import com.dalsatec.android.ui.SportVenuesActivity;
import com.dalsatec.android.ui.SportsActivity;
import com.dalsatec.android.ui.UserActivity;
import com.dalsatec.android.ui.VideoPlayerActivity;
import com.dalsatec.android.ui.WebViewActivity;
import com.dalsatec.android.ui.WellcomeActivity;
import com.dalsatec.android.ui.WikipediaActivity;
import com.dalsatec.android.ui.dialog.AttentionDateDialog;
import com.dalsatec.android.ui.dialog.ScheduleSportDialog;

public class MyIntent {

	/**
	 * Screen codes used as switch labels in startIntent; each must be unique, and nothing depends
	 * on their numeric order or gaps.
	 */
	public static final int NULL = 99999;
	
	public static final int WELLCOME = 99;
	public static final int MAIN = 200;
	public static final int GUIDE = 201;
	public static final int LUNCHER = 202;
	public static final int VIDEO = 203;
	public static final int LOGIN = 204;
	public static final int REGISTER = 205;
	public static final int USER = 206;
	public static final int QUIZ = 207;
	
	public static final int SCHEDULE_DATE = 1;
	public static final int SCHEDULE = 2;
	public static final int SPORTS = 3;
	public static final int VENUES = 4;
	
	public static final int MORE = 8;
	
	public static final int WIKIPEDIA = 9;
	/**
	 * The two dialog codes start activities styled as dialogs, launched exactly like the other
	 * screens.
	 */
	public static final int Dialog_SCHEDULE_SPORT = 216;
	public static final int OLYMPIC_INFO = 10;	
	public static final int Dialog_ATTENTION_DATE = 217;
	public static final int SPORT_VENUES = 7;
	public static final int QUERY = 11;
	public static final int QUERY_INFO = 12;
	public static final int ATTENTION = 13;	
	public static final int WEBVIEW = 14;
	
	/**
	 * Same as the three-argument form with no extras.
	 */
	public static void startIntent(Context context, int id){
		startIntent(context, id, null);
	}
	
	/**
	 * Any code with no case, such as 5 or 6 which no constant uses, falls back to LuncherActivity
	 * instead of failing.
	 */
	public static void startIntent(Context context, int id, Bundle bundle){
		Intent intent = new Intent();
		switch (id) {
		case WELLCOME:
			intent.setClass(context, WellcomeActivity.class);
			break;
		case MAIN:
			intent.setClass(context, MainActivity.class);
			break;
		case GUIDE:
			intent.setClass(context, GuideActivity.class);
			break;
		case LOGIN:
			intent.setClass(context, LoginActivity.class);
			break;
		case REGISTER:
			intent.setClass(context, RegisterActivity.class);
			break;
		case USER:
			intent.setClass(context, UserActivity.class);
			break;
		case QUIZ:
			intent.setClass(context, QuizActivity.class);
			break;
		case LUNCHER:
			intent.setClass(context, LuncherActivity.class);
			break;
		case VIDEO:
			intent.setClass(context, VideoPlayerActivity.class);
			break;
		case SPORT_VENUES:
			intent.setClass(context, SportVenuesActivity.class);
			break;
		case SCHEDULE_DATE:
			intent.setClass(context, ScheduleDateActivity.class);
			break;
		case SCHEDULE:
			intent.setClass(context, ScheduleActivity.class);
			break;
		case SPORTS:
			intent.setClass(context, SportsActivity.class);
			break;
		case MORE:
			intent.setClass(context, MoreActivity.class);
			break;
		case OLYMPIC_INFO:
			intent.setClass(context, DetailActivity.class);
			break;
		case WIKIPEDIA:
			intent.setClass(context, WikipediaActivity.class);
			break;
		case Dialog_SCHEDULE_SPORT:
			intent.setClass(context, ScheduleSportDialog.class);
			break;
		case Dialog_ATTENTION_DATE:
			intent.setClass(context, AttentionDateDialog.class);
			break;
		case QUERY:
			intent.setClass(context, QueryActivity.class);
			break;
		case QUERY_INFO:
			intent.setClass(context, QueryInfoActivity.class);
			break;
		case ATTENTION:
			intent.setClass(context, AttentionActivity.class);
			break;
		case WEBVIEW:
			intent.setClass(context, WebViewActivity.class);
			break;
		// NULL (99999) opens NullActivity, which is separate from the default fallback.
		case NULL:
			intent.setClass(context, NullActivity.class);
			break;
		default:
			intent.setClass(context, LuncherActivity.class);
			break;
		}
		// A null bundle adds no extras; otherwise its keys become extras the target reads, such as
		// the "path" key PlayVideo sends with VIDEO.
		if(bundle != null){
			intent.putExtras(bundle);
		}
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
		// an Activity, so with it callers may pass any Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
