/*
 * Downloads one image over HTTP and decodes it in the calling thread, so callers must run it off
 * the main thread; any failure, including a body BitmapFactory cannot decode, gives null.
 */
package com.SelraNo.LibImageHandle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 根据url下载图片
 */
public class ImageInflates {

	public ImageInflates() {
	}

	/**
	 * 下载失败返回null
	 */
	public Bitmap downImage(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds: 5 s to connect and 10 s between reads.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
