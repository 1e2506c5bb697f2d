/*
 * Callback that receives the latest Version found by an update check.
 */
package com.dalsatec.android.utils;

import com.dalsatec.android.entity.Version;

public interface UpdateManagerListener {
	public void updateURL(Version latestVersion);
}
