// Stand-in for Vitamio's LibsChecker (io.vov.vitamio), a video renderer that is not rebuilt here:
// the decoders are always ready.
package io.vov.vitamio;

import android.app.Activity;

/**
 * Always returns true and ignores every argument.
 */
public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx, String className, int msgId, int rawId) {
		return true;
	}
}
