// Stand-in for Vitamio's VideoView (io.vov.vitamio.widget): android's VideoView taking Vitamio's
// listeners and controller; quality, subtitle and layout settings are ignored.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * Android's VideoView whose quality, subtitle and layout setters do nothing, and whose listeners
 * get a new empty MediaPlayer rather than the playing one.
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoQuality(int quality) {
	}

	public void setSubShown(boolean shown) {
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer mp) {
				l.onPrepared(new MediaPlayer());
			}
		});
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion(new MediaPlayer());
			}
		});
	}

	public void setMediaController(MediaController controller) {
		super.setMediaController(controller);
	}
}
