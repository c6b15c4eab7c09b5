/*
 * Sends one form-encoded POST over HTTPS and reads the whole reply into a string. The body is
 * written and closed before the reply is read, because getInputStream is where the request goes
 * out and the response is awaited.
 */
package com.solnevan.operation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * https 请求
 * 
 */
public class DataFromHttpsRequest {

	public DataFromHttpsRequest() {

	}

	/**
	 * POSTs params, already a URL-encoded form body (json=...), over HTTPS with the default
	 * certificate and host checks, and returns the body text; throws when there is no answer.
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public String SendHttpsPOST(String url, String params) throws Exception {
		HttpsURLConnection conn = (HttpsURLConnection) new URL(url)
				.openConnection();
		// Connecting and reading each give up with an exception after 20 seconds.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(params.getBytes("UTF-8"));
		out.close();
		// For an error status such as 404 or 500, HttpsURLConnection throws here instead of
		// returning the error body.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
		while ((n = in.read(b)) != -1) {
			buffer.write(b, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
