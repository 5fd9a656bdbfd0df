// Stand-in for the app's servers, written from this app's calls: an HTTP reply.
package standin;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class Reply {
	final int status;
	final String type;
	final byte[] body;

	Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	static Reply json(JSONObject json) {
		return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	static Reply file(Request.Upload file) {
		return new Reply(200, file.type, file.bytes);
	}

	static Reply notFound() {
		return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}
}
