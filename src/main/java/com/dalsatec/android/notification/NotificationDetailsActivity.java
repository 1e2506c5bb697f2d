/*
 * Shows a pushed notification's title and message, taken from the launching intent's extras, with
 * an OK and a cancel button. The OK handler picks its target from the URI's prefix. http, https,
 * tel and geo URIs open through ACTION_VIEW. A "news:" URI opens the callback activity named in
 * the "client_preferences" settings, with a title and url bundle. Any other URI, or none, opens
 * that callback activity with no extras. Both buttons finish this activity.
 */
package com.dalsatec.android.notification;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dalsatec.android.R;

/**
 * Custom notification details page layout.
 */
public class NotificationDetailsActivity extends Activity {

    @SuppressWarnings("unused")
    private static final String LOGTAG = "NotificationDetailsActivity";

    private String callbackActivityPackageName;
    private String callbackActivityClassName;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Obtain handles to UI objects
		setContentView(R.layout.layout_notification);
		
		// Get the settings we need
        SharedPreferences settings =
            getSharedPreferences("client_preferences", MODE_PRIVATE);

        // Both callback names default to an empty string when the preference is missing. They are
        // read once here, and the OK handler uses them later.
        callbackActivityPackageName = 
            settings.getString("CALLBACK_ACTIVITY_PACKAGE_NAME", "");
        
        callbackActivityClassName = 
            settings.getString("CALLBACK_ACTIVITY_CLASS_NAME", "");
		
		Intent intent = getIntent();
		
		// A missing extra gives null here. The id and API key are only logged and are not used
		// after that.
		String notificationId = intent.getStringExtra("NOTIFICATION_ID");
		String notificationApiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
		final String notificationTitle = intent.getStringExtra("NOTIFICATION_TITLE");
		String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
		final String notificationUri = intent.getStringExtra("NOTIFICATION_URI");
		
		Log.d("NotificationDetailsActivity", "notificationId=" +notificationId);
		Log.d("NotificationDetailsActivity", "notificationApiKey=" +notificationApiKey);
		Log.d("NotificationDetailsActivity", "notificationTitle=" +notificationTitle);
		Log.d("NotificationDetailsActivity", "notificationMessage=" +notificationMessage);
		Log.d("NotificationDetailsActivity", "notificationUri=" +notificationUri);
        
        // Title and URI are final so the anonymous click listener can capture them.
        initView(notificationTitle, notificationMessage,notificationUri);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(final String notificationTitle, String notificationMessage,final String notificationUri){
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtTitle.setText(notificationTitle);
		
		TextView txtContent = (TextView)findViewById(R.id.txtInfo);
        txtContent.setText(notificationMessage);
        
        Button btnOk = (Button)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				Intent toIntent;
				// Each branch checks for null and empty before looking at the prefix. startsWith
				// is case-sensitive, so "HTTP:" falls through to the last branch.
				if(notificationUri!=null && notificationUri.length() > 0 && (notificationUri.startsWith("http:")||notificationUri.startsWith("https:")||notificationUri.startsWith("tel:") || notificationUri.startsWith("geo:"))){
					toIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(notificationUri));
				}else if(notificationUri!=null && notificationUri.length() > 0 && notificationUri.startsWith("news:")){
			        toIntent = new Intent().setClassName(
			        		callbackActivityPackageName,
			        		callbackActivityClassName);
			        // setFlags replaces any existing flags before the two adds. NEW_TASK is needed
			        // because the intent may start outside the caller's task. SINGLE_TOP with
			        // CLEAR_TOP reuses an existing instance of the callback activity instead of
			        // stacking a new one.
			        toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        toIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        toIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        Bundle bd = new Bundle();
			        String title="";
			        String url = "";
			        // URI format: "news:<id>|<4-char prefix><section>"
			        String[] arr = notificationUri.split("\\|");
			        // This needs a "|" in the URI and at least four characters after it. For
			        // "news:123|xxxxchina", arr is {"news:123", "xxxxchina"} and title becomes
			        // "china".
			        title = arr[1].substring(4);
			        // substring(5) removes "news:", so "news:123" gives 123, which is appended to
			        // base_uri plus wikipedia_url. A non-numeric id throws NumberFormatException.
			        url = getString(R.string.base_uri)+getString(R.string.wikipedia_url) + Integer.parseInt(arr[0].substring(5));
			        // Section keys map to string resources. An unknown key falls back to the same
			        // title as "medal".
			        if (title.equals("medal")) {
						title = getString(R.string.olympic_home);
					} else if (title.equals("china")) {
						title = getString(R.string.olympic_china);
					} else if (title.equals("world")) {
						title = getString(R.string.olympic_world);
					} else if (title.equals("wikipedia")) {
						title = getString(R.string.olympic_wikipedia);
					}else{
						title = getString(R.string.olympic_home);
					}

			        // The receiving activity must read exactly these keys, including the spelling
			        // "notication".
			        bd.putString("title", title);
			        bd.putString("url", url);
			        bd.putBoolean("notication", true);
			        toIntent.putExtras(bd);
				}else{
			        // Same target and flags as the news branch, but with no extras, so the
			        // callback activity opens in its default state.
			        toIntent = new Intent().setClassName(
			        		callbackActivityPackageName,
			        		callbackActivityClassName);
			        toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        toIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        toIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}				
				// finish() runs after the launch, so this page does not stay on the back stack.
				startActivity(toIntent);
				finish();
			}
		});
        // Cancel only closes this page and starts nothing.
        Button btnCancle = (Button)findViewById(R.id.btnCancle);
        btnCancle.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				NotificationDetailsActivity.this.finish();
			}
        	
        });
	}
}
