// Stand-in for Vitamio's MediaController (io.vov.vitamio.widget): android's MediaController.
package io.vov.vitamio.widget;

import android.content.Context;

/**
 * Android's MediaController under Vitamio's name.
 */
public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}
}
