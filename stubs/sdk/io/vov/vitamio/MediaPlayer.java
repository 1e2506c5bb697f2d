// Stand-in for Vitamio's MediaPlayer (io.vov.vitamio): only the type handed to the player's
// listeners; the playing is android's.
package io.vov.vitamio;

/**
 * Holds no player state, only listener interfaces.
 */
public class MediaPlayer {

	public interface OnCompletionListener {
		public void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		public void onPrepared(MediaPlayer mp);
	}
}
