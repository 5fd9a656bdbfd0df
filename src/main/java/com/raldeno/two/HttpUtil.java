/*
 * Sends form POSTs over HttpURLConnection and returns the reply body decoded with the caller's
 * encoding. Both senders build their request through open, write a body, then pass the connection
 * to read, which accepts only status 200. Every IOException, a non-200 status included, reaches
 * the caller as HttpException. Null params or files add nothing to the body, and null values are
 * sent as empty strings.
 */
package com.raldeno.two;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs to the mall server; the reply body comes back as a string.
 */
public class HttpUtil {

	/**
	 * Connect and read timeout in milliseconds (20 seconds), set on every connection by open.
	 */
	private static final int TIMEOUT = 20000;

	public static String sendPOSTForString(String url, HashMap<String, String> params,
			String encoding) throws HttpException {
		// The body is built before the connection opens, so an unknown encoding fails here with no
		// network traffic.
		StringBuilder body = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// The separator goes before every pair but the first: {a=1, b=2} gives
					// a=1&b=2, in HashMap iteration order.
					if (body.length() > 0) {
						body.append('&');
					}
					// Keys and values are URL-encoded in the request encoding, so a space becomes
					// + and non-ASCII text becomes percent-escaped bytes.
					body.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
							.append(URLEncoder.encode(value(entry.getValue()), encoding));
				}
			}
			conn = open(url);
			// The charset in the header tells the server which encoding the escaped bytes use; it
			// matches the one used for URLEncoder above.
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + encoding);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.toString().getBytes(encoding));
			} finally {
				out.close();
			}
			// The stream is closed first so the whole body has been handed over before the status
			// is asked for.
			return read(conn, encoding);
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Sends multipart/form-data: the params as fields, and each file (field name to local path)
	 * as a file part.
	 */
	public static String sendPOSTWithFilesForString(String url, HashMap<String, String> params,
			HashMap<String, String> files, String encoding) throws HttpException {
		// The boundary is made distinct per call from the current time; each part opens with it,
		// and with a trailing -- it ends the body.
		String boundary = "----raldeno" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each field part is a boundary line, a Content-Disposition header, a blank
					// line, the value and CRLF.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n" + value(entry.getValue()) + "\r\n")
							.getBytes(encoding));
				}
			}
			if (files != null) {
				for (Map.Entry<String, String> entry : files.entrySet()) {
					File file = new File(entry.getValue());
					// Only the file's name goes into the header, not its local path, and every
					// file is labelled application/octet-stream.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(encoding));
					// A missing file throws FileNotFoundException, an IOException, so the whole
					// upload fails as HttpException.
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					// CRLF ends the file bytes before the next boundary line.
					out.write("\r\n".getBytes(encoding));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes(encoding));
			out.close();
			return read(conn, encoding);
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Maps null to "" so a null value is sent as an empty field and never as the text null.
	 */
	private static String value(String v) {
		return v == null ? "" : v;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// POST with output enabled is needed for getOutputStream to accept a body.
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn, String encoding) throws IOException {
		try {
			// getResponseCode waits for the reply; any status other than 200 becomes an
			// IOException before the body is read.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, bytes);
			in.close();
			// The whole body is buffered in memory and only then decoded, so a multi-byte
			// character split across reads stays intact.
			return new String(bytes.toByteArray(), encoding);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; the caller closes both streams.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
