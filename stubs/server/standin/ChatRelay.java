// Stand-in for the app's servers, written from this app's calls: the chat relay on INIT's chat port.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speaks the chat client's line protocol (one JSON object per line, UTF-8; see HemaChat in stubs/lib).
 * A connection first sends {"cmd":"login","id","password"}, checked against the Store's users, and is
 * answered {"cmd":"login","success","msg"}; then each {"cmd":"send","to","group","body"} goes out as
 * {"cmd":"message","from","nickname","avatar","group","group_name","body"} to the connected recipient,
 * or to every other member of the group (the Store's clubs); a recipient who is not connected gets it
 * when they next log in. A new login of a connected id sends {"cmd":"replaced"} to the earlier
 * connection and closes it.
 */
final class ChatRelay {
	private final StandInServer server;
	/** user id -> its connection; guarded by this relay */
	private final Map<String, Session> online = new HashMap<String, Session>();
	/** user id -> lines waiting for that user to connect; guarded by this relay */
	private final Map<String, List<String>> waiting = new HashMap<String, List<String>>();
	/** The store the waiting lines belong to: a reset() drops them. */
	private Store waitingFor;

	private ChatRelay(StandInServer server) {
		this.server = server;
	}

	static void register(StandInServer server) {
		ChatRelay relay = new ChatRelay(server);
		daemon("standin-chat", () -> {
			while (true) {
				try {
					Socket socket = server.chatSocket.accept();
					daemon("standin-chat-session", () -> relay.serve(socket));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void daemon(String name, Runnable run) {
		Thread thread = new Thread(run, name);
		thread.setDaemon(true);
		thread.start();
	}

	private static final class Session {
		final String id;
		final Socket socket;
		final Writer out;

		Session(String id, Socket socket) throws IOException {
			this.id = id;
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		synchronized boolean send(String line) {
			try {
				out.write(line + "\n");
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	private void serve(Socket socket) {
		Session session = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					StandardCharsets.UTF_8));
			JSONObject login = new JSONObject(String.valueOf(in.readLine()));
			String id = login.optString("id");
			session = new Session(id, socket);
			boolean ok;
			synchronized (server) {
				String password = server.store().passwords.get(id);
				ok = "login".equals(login.optString("cmd")) && password != null
						&& password.equals(login.optString("password"));
			}
			if (!ok) {
				session.send(new JSONObject().put("cmd", "login").put("success", false)
						.put("msg", "用户名或密码错误").toString());
				session.close();
				return;
			}
			synchronized (this) {
				Session earlier = online.put(id, session);
				if (earlier != null) {
					earlier.send(new JSONObject().put("cmd", "replaced").toString());
					earlier.close();
				}
				session.send(new JSONObject().put("cmd", "login").put("success", true).put("msg", "").toString());
				List<String> lines = waiting(id);
				while (!lines.isEmpty() && session.send(lines.get(0))) {
					lines.remove(0);
				}
			}
			String line;
			while ((line = in.readLine()) != null) {
				JSONObject json = new JSONObject(line);
				if ("send".equals(json.optString("cmd"))) {
					deliver(id, json.optString("to"), json.optBoolean("group"), json.optString("body"));
				}
			}
		} catch (IOException | JSONException e) {
			// the client went away or spoke out of turn: drop the connection
		} finally {
			synchronized (this) {
				if (session != null && online.get(session.id) == session) {
					online.remove(session.id);
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	private void deliver(String from, String to, boolean group, String body) throws JSONException {
		JSONObject message = new JSONObject().put("cmd", "message").put("from", from).put("body", body);
		List<String> recipients = new ArrayList<String>();
		synchronized (server) {
			Store store = server.store();
			Map<String, String> sender = store.user(from);
			message.put("nickname", sender == null ? "" : sender.get("nickname"));
			message.put("avatar", sender == null ? "" : sender.get("avatar"));
			if (group) {
				Set<String> members = store.clubMembers.get(to);
				if (members == null || !members.contains(from)) {
					return;
				}
				for (Map<String, String> club : store.clubs) {
					if (club.get("id").equals(to)) {
						message.put("group", to).put("group_name", club.get("name"));
					}
				}
				for (String member : members) {
					if (!member.equals(from)) {
						recipients.add(member);
					}
				}
			} else {
				message.put("group", "").put("group_name", "");
				recipients.add(to);
			}
		}
		String line = message.toString();
		synchronized (this) {
			for (String id : recipients) {
				Session session = online.get(id);
				if (session == null || !session.send(line)) {
					waiting(id).add(line);
				}
			}
		}
	}

	/** Lines waiting for this user, under the current store. */
	private List<String> waiting(String id) {
		Store store = server.store();
		if (store != waitingFor) {
			waiting.clear();
			waitingFor = store;
		}
		List<String> lines = waiting.get(id);
		if (lines == null) {
			lines = new ArrayList<String>();
			waiting.put(id, lines);
		}
		return lines;
	}
}
