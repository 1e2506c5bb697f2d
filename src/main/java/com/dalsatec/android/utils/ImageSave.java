/*
 * A one-call helper that writes bmp as a full-quality PNG named name under folder, replacing any
 * file of the same name. The stream is closed even if compressing throws.
 */
package com.dalsatec.android.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a PNG file, making the folder when missing.
 */
public class ImageSave {

	public void saveBitmap(Bitmap bmp, String folder, String name) throws IOException {
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
