// Stand-in for the app's servers, written from this app's calls: INIT, login, the user, file upload and files.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WebCore {
	static void register(StandInServer s) {
		s.web("init", WebCore::init);
		s.web("client_login", WebCore::clientLogin);
		s.web("client_get", WebCore::clientGet);
		s.web("client_loginout", WebCore::clientLoginout);
		s.web("device_save", WebCore::deviceSave);
		s.web("file_upload", WebCore::fileUpload);
		s.on(StandInServer.WEB_HOST, "/uploads/", WebCore::file);
	}

	static Reply init(Request q) throws Exception {
		return Envelope.ok("初始化成功", new JSONObject()
				.put("sys_web_service", StandInServer.WEB_ROOT + StandInServer.WEB_PATH)
				.put("sys_plugins", StandInServer.WEB_ROOT + "/plugins/")
				.put("mall_server_ip", "http://" + StandInServer.MALL_HOST)
				.put("sys_chat_ip", "127.0.0.1")
				.put("sys_chat_port", String.valueOf(q.server.getChatPort()))
				.put("sys_pagesize", Envelope.PAGE_SIZE)
				.put("ad_imgurlbig", q.store.adImgurlbig)
				.put("msg_invite", "我在用校园时光，快来加入我们吧！")
				.put("sys_last_version", q.store.lastVersion)
				.put("android_update_url", StandInServer.WEB_ROOT + "/download/xysg.apk")
				.put("sys_must_update", "0"));
	}

	static Reply clientLogin(Request q) throws Exception {
		Map<String, String> user = q.store.userByName(q.param("username"));
		if (user == null || !q.param("password").equals(q.store.passwords.get(user.get("id")))) {
			return Envelope.fail("用户名或密码错误", 0);
		}
		q.store.login(user);
		return Envelope.ok("登录成功", user);
	}

	/** The user {@code id} (oneself when empty) as the caller sees them: fansflag, counts, and no one else's token. */
	static Reply clientGet(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String id = q.param("id").isEmpty() ? me.get("id") : q.param("id");
		Map<String, String> user = q.store.user(id);
		if (user == null) {
			return Envelope.fail("用户不存在", 0);
		}
		Map<String, String> row = new LinkedHashMap<String, String>(user);
		row.put("token", user == me ? q.param("token") : "");
		Set<String> mine = q.store.follows.get(me.get("id"));
		row.put("fansflag", mine != null && mine.contains(id) ? "1" : "0");
		Set<String> theirs = q.store.follows.get(id);
		row.put("atdcnt", String.valueOf(theirs == null ? 0 : theirs.size()));
		int fans = 0;
		for (Set<String> followed : q.store.follows.values()) {
			fans += followed.contains(id) ? 1 : 0;
		}
		row.put("fanscnt", String.valueOf(fans));
		return Envelope.ok("获取成功", row);
	}

	static Reply clientLoginout(Request q) throws Exception {
		if (q.user() == null) {
			return Envelope.notLoggedIn();
		}
		q.store.tokens.remove(q.param("token"));
		return Envelope.ok("退出成功");
	}

	/** Keeps the push device of the logged-in user (one per user, the latest save). */
	static Reply deviceSave(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		q.store.devices.put(me.get("id"), Store.row("client_id", me.get("id"), "deviceid", q.param("deviceid"),
				"devicetype", q.param("devicetype"), "channelid", q.param("channelid")));
		return Envelope.ok("保存成功");
	}

	/** Keeps temp_file; keytype 1 makes it the sender's avatar. Other areas read the upload rows by keytype/keyid. */
	static Reply fileUpload(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		Request.Upload file = q.files.get("temp_file");
		if (file == null || file.bytes.length == 0) {
			return Envelope.fail("请选择要上传的文件", 0);
		}
		String id = Store.nextId(q.store.uploads);
		String name = file.filename == null ? "" : file.filename;
		int dot = name.lastIndexOf('.');
		String url = q.store.putFile("/uploads/" + id + (dot >= 0 ? name.substring(dot) : ""),
				new Request.Upload(name, file.type, file.bytes));
		Map<String, String> row = Store.row("id", id, "client_id", me.get("id"), "keytype", q.param("keytype"),
				"keyid", q.param("keyid"), "duration", q.param("duration"), "orderby", q.param("orderby"), "url", url);
		q.store.uploads.add(row);
		if ("1".equals(q.param("keytype"))) {
			me.put("avatar", url);
			me.put("avatarbig", url);
		}
		return Envelope.ok("上传成功", row);
	}

	static Reply file(Request q) {
		Request.Upload file = q.store.files.get(q.path);
		return file == null ? Reply.notFound() : Reply.file(file);
	}
}
