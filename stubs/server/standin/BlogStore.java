// Stand-in for the app's servers, written from this app's calls: posts, replies, marks, sign-ups, society requests; seeded.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A post is stored as what it was sent with (id, client_id, keytype, keyid, content, mode, regdate, and
 * videourl/audiourl/duration when it has them); its author's name, images, counts and the caller's flags
 * are worked out when it is sent (WebBlog). Its images are FILE_UPLOAD rows of keytype "2".
 */
public class BlogStore {
	public final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
	/** id, keytype, keyid, client_id, content, regdate */
	public final List<Map<String, String>> replies = new ArrayList<Map<String, String>>();
	/** "like" / "bad" / "love" / "sign" + ":" + post id -> user ids */
	private final Map<String, Set<String>> marks = new HashMap<String, Set<String>>();
	/** post id -> (user id -> sign-up form: name, tel, note) */
	public final Map<String, Map<String, Map<String, String>>> applies = new HashMap<String, Map<String, Map<String, String>>>();
	/** BLOG_REPORT rows: id, blog_id, client_id, content */
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	/** REQUEST_ADD rows (waiting to join a society): id, keytype, keyid, client_id */
	public final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

	private final Store store;
	private int clock;

	BlogStore(Store store) {
		this.store = store;
		String p1 = add("2", "6", "1", "周末一起去湖边看樱花吗？", "0");
		image(p1, 0xF4B6C2);
		image(p1, 0x9BD27A);
		mark("like", p1).add("3");
		reply(p1, "3", "好呀，带上相机！");
		add("1", "2", "7", "班会通知：周五下午三点在302开班会。", "0");
		String p3 = add("2", "4", "3", "学院篮球赛下周开打，欢迎报名当啦啦队。", "0");
		post(p3).put("videourl", store.putFile("/uploads/seed/game1.mp4",
				new Request.Upload("game1.mp4", "video/mp4", "\0\0\0\020ftypmp42\0\0\0\0".getBytes())));
		String p4 = add("2", "7", "1", "摄影协会作品展：本周的校园夜景。", "0");
		image(p4, 0x2B3A67);
		add("2", "13", "0", "今天心情不错，分享给朋友们。", "0");
		String p6 = add("3", "12", "3", "明湖时光电台第一期：校园里的声音。", "0");
		Map<String, String> audio = post(p6);
		audio.put("audiourl", store.putFile("/uploads/seed/radio1.amr",
				new Request.Upload("radio1.amr", "audio/amr", "#!AMR\n".getBytes())));
		audio.put("duration", "12");
		String p7 = add("1", "6", "1", "摄影协会例会，到场请签到。", "1");
		mark("sign", p7).add("2");
		String p8 = add("2", "6", "1", "春季外拍活动报名：周六早八点校门口集合。", "2");
		apply(p8, "3", Store.row("name", "明湖时光", "tel", "13800000003", "note", "带三脚架"));
	}

	/** Stores a post and gives its id; its author's sharecnt counts it. */
	public String add(String clientId, String keytype, String keyid, String content, String mode) {
		String id = Store.nextId(posts);
		clock++;
		posts.add(Store.row("id", id, "client_id", clientId, "keytype", keytype, "keyid", keyid,
				"content", content, "mode", mode,
				"regdate", String.format("2024-05-%02d %02d:%02d:00", 1 + clock / 24 % 28, clock % 24, clock % 60)));
		share(clientId);
		return id;
	}

	public void remove(Map<String, String> post) {
		posts.remove(post);
		share(post.get("client_id"));
	}

	/** The post with this id, or null (never stored, or removed). */
	public Map<String, String> post(String id) {
		for (Map<String, String> post : posts) {
			if (post.get("id").equals(id)) {
				return post;
			}
		}
		return null;
	}

	public Set<String> mark(String kind, String postId) {
		Set<String> ids = marks.get(kind + ":" + postId);
		if (ids == null) {
			ids = new LinkedHashSet<String>();
			marks.put(kind + ":" + postId, ids);
		}
		return ids;
	}

	public Map<String, Map<String, String>> applies(String postId) {
		Map<String, Map<String, String>> forms = applies.get(postId);
		if (forms == null) {
			forms = new LinkedHashMap<String, Map<String, String>>();
			applies.put(postId, forms);
		}
		return forms;
	}

	void apply(String postId, String clientId, Map<String, String> form) {
		applies(postId).put(clientId, form);
	}

	void reply(String postId, String clientId, String content) {
		replies.add(Store.row("id", Store.nextId(replies), "keytype", "2", "keyid", postId, "client_id", clientId,
				"content", content, "regdate", "2024-05-02 10:0" + replies.size() + ":00"));
	}

	/** The FILE_UPLOAD rows of a post's images, in their order. */
	List<Map<String, String>> images(String postId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> upload : store.uploads) {
			if ("2".equals(upload.get("keytype")) && postId.equals(upload.get("keyid"))) {
				rows.add(upload);
			}
		}
		rows.sort((a, b) -> Integer.compare(number(a.get("orderby")), number(b.get("orderby"))));
		return rows;
	}

	private void image(String postId, int rgb) {
		String id = Store.nextId(store.uploads);
		String url = store.putFile("/uploads/seed/blog" + id + ".png", Store.png(rgb));
		store.uploads.add(Store.row("id", id, "client_id", post(postId).get("client_id"), "keytype", "2",
				"keyid", postId, "duration", "0", "orderby", String.valueOf(images(postId).size()), "url", url));
	}

	private void share(String clientId) {
		int count = 0;
		for (Map<String, String> post : posts) {
			count += post.get("client_id").equals(clientId) ? 1 : 0;
		}
		Map<String, String> user = store.user(clientId);
		if (user != null) {
			user.put("sharecnt", String.valueOf(count));
		}
	}

	static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
