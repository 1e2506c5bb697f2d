// Stand-in for the Sina Weibo Android SDK's ShareActivity (com.weibo.net): a plain screen showing
// the text and picture given to Weibo.share2weibo; it posts nothing.
package com.weibo.net;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.weibo.android.R;

public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_mblog_view);
		// Unlike the SDK screen, no send or close button gets a listener here.
		Weibo weibo = Weibo.getInstance();
		((EditText) findViewById(R.id.etEdit)).setText(weibo.content);
		ImageView ivImage = (ImageView) findViewById(R.id.ivImage);
		if (weibo.picPath != null) {
			ivImage.setImageBitmap(BitmapFactory.decodeFile(weibo.picPath));
		} else {
			ivImage.setVisibility(View.GONE);
		}
	}
}
