/*
 * Blocks the calling thread and keeps the whole body in memory; errors other than a non-200 status
 * reach the caller as exceptions.
 */
package com.meltalio.commonUI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片
 */
public class ImageService {

	/**
	 * 以GET方式取得url的内容，响应码不是200时返回null
	 */
	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("GET");
		try {
			// Checked before reading, so an error page's body is never returned as image data.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Runs on every path after the connection is opened, including the early null return.
			conn.disconnect();
		}
	}
}
