// Stand-in for the app's servers, written from this app's calls: a parsed request (form or multipart).
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
	/** A file sent in a multipart body, or one the server holds. */
	public static class Upload {
		final String filename;
		final String type;
		final byte[] bytes;

		Upload(String filename, String type, byte[] bytes) {
			this.filename = filename;
			this.type = type;
			this.bytes = bytes;
		}
	}

	final StandInServer server;
	final Store store;
	final String path;
	/** Form fields (query string, urlencoded or multipart body), UTF-8. */
	final Map<String, String> params = new HashMap<String, String>();
	/** Multipart file fields by field name. */
	final Map<String, Upload> files = new HashMap<String, Upload>();

	Request(StandInServer server, Store store, String path, String rawQuery, String contentType,
			byte[] body) throws UnsupportedEncodingException {
		this.server = server;
		this.store = store;
		this.path = path;
		parseForm(rawQuery);
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
			if (m.find()) {
				parseMultipart(body, m.group(1));
			}
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The named parameter, "" when it was not sent. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** The user whose token was sent, or null. */
	public Map<String, String> user() {
		return store.userByToken(param("token"));
	}

	private void parseForm(String form) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!name.isEmpty()) {
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int headersEnd = indexOf(body, blank, start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (name != null && filename != null) {
				Matcher m = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
				files.put(name, new Upload(filename, m.find() ? m.group(1).trim() : "application/octet-stream", content));
			} else if (name != null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
