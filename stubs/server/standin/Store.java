// Stand-in for the app's servers, written from this app's calls: the data it holds, in memory, seeded.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Rows are string maps keyed by the JSON keys the app reads, so that a row is sent as it is. Ids are
 * decimal strings. The school tree is one table (one id space), as COLLEGE_LIST asks only by parentid.
 */
public class Store {
	/** Users with every key the app's User reads; "token" is the latest login's. */
	public final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
	/** user id -> password */
	public final Map<String, String> passwords = new HashMap<String, String>();
	/** token -> user id; a login adds one, a logout removes it. */
	public final Map<String, String> tokens = new HashMap<String, String>();
	/** follower id -> ids of the users they follow */
	public final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	/** Schools, colleges, grades, classes: id, parentid, name, type ("1".."4" in that order), applyflag. */
	public final List<Map<String, String>> tree = new ArrayList<Map<String, String>>();
	/** Societies (clubs): id, school_id, name, content, logourl, admin_id. */
	public final List<Map<String, String>> clubs = new ArrayList<Map<String, String>>();
	/** club id -> member user ids */
	public final Map<String, Set<String>> clubMembers = new HashMap<String, Set<String>>();
	/** Files served by path ("/uploads/..."): the seeded images and what the app uploaded. */
	public final Map<String, Request.Upload> files = new HashMap<String, Request.Upload>();
	/** FILE_UPLOAD rows: id, client_id, keytype, keyid, duration, orderby, url. */
	public final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();
	/** INIT's ad_imgurlbig: {@link #AD_IMAGE} with the system property standin.advert=true, else "" (no advert). */
	public String adImgurlbig = Boolean.getBoolean("standin.advert") ? AD_IMAGE : "";
	/** INIT's sys_last_version: the app is 1.0, so nothing newer unless a test raises it. */
	public String lastVersion = "1.0.0";
	/** DEVICE_SAVE rows by user id: client_id, deviceid, devicetype, channelid (the latest save). */
	public final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();
	/** ADVICE_ADD rows: id, client_id, content, regdate. */
	public final List<Map<String, String>> advices = new ArrayList<Map<String, String>>();
	/** The "me" tab's notices, cities, school and time-number requests (WebMe). */
	public final WebMe.Data me = new WebMe.Data();
	/** The mall (shop 1 is the laundry that wash_shop_id names). */
	public final MallStore mall = new MallStore(this);
	/** Posts, replies and what users did with them; society join requests (seeded after the users). */
	public final BlogStore blog;
	/** The old shop's goods (WebOld): id, brief, content, price, old_price, danwei, sellcount, leftcount, point,
	 *  position, lxr_telphone, image_url (several joined by commas). */
	public final List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
	/** Goods comments: id, goods_id, user_id, nickname, image_url, regdate, point, content. */
	public final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	/** user id -> ids of the goods they collected */
	public final Map<String, Set<String>> lovedGoods = new HashMap<String, Set<String>>();
	/** Goods orders (BILL_ADD): id, client_id, keytype, keyid, buycount, name, telphone, address, total. */
	public final List<Map<String, String>> bills = new ArrayList<Map<String, String>>();

	public static final String AD_IMAGE = StandInServer.WEB_ROOT + "/uploads/seed/ad.png";

	private final Random random = new Random();

	Store() {
		node("1", "0", "明湖大学", "1");
		node("2", "0", "青山学院", "1");
		node("3", "1", "计算机学院", "2");
		node("4", "1", "外国语学院", "2");
		node("5", "3", "2014级", "3");
		node("6", "3", "2015级", "3");
		node("7", "5", "计科1班", "4");
		node("8", "5", "计科2班", "4");
		node("9", "4", "2014级", "3");
		node("10", "9", "英语1班", "4");
		node("11", "2", "艺术学院", "2");
		node("12", "11", "2014级", "3");
		node("13", "12", "美术1班", "4");

		user("1", "student1", "林晓", "男", "7", "摄影协会", "0");
		user("2", "student2", "陈雨", "女", "8", "摄影协会,街舞社", "0");
		user("3", "timeuser", "明湖时光", "女", "10", "", "1");
		user("4", "outsider", "路人甲", "男", "0", "", "0");

		club("1", "1", "摄影协会", "用镜头记录校园生活。", "1", "1", "2");
		club("2", "1", "街舞社", "每周三晚上活动室见。", "2", "2");
		club("3", "2", "书法社", "以字会友。", "0");

		files.put("/uploads/seed/ad.png", png(0xE8A33D));
		blog = new BlogStore(this);
		WebOld.seed(this);
	}

	/** The user with this id, or null. */
	public Map<String, String> user(String id) {
		for (Map<String, String> user : users) {
			if (user.get("id").equals(id)) {
				return user;
			}
		}
		return null;
	}

	public Map<String, String> userByName(String username) {
		for (Map<String, String> user : users) {
			if (user.get("username").equals(username)) {
				return user;
			}
		}
		return null;
	}

	public Map<String, String> userByToken(String token) {
		return token == null ? null : user(tokens.get(token));
	}

	/** A new token for the user, who keeps it in the row's "token" key. */
	String login(Map<String, String> user) {
		String token = user.get("id") + "_" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		tokens.put(token, user.get("id"));
		user.put("token", token);
		return token;
	}

	/** The tree node with this id, or null. */
	public Map<String, String> node(String id) {
		for (Map<String, String> node : tree) {
			if (node.get("id").equals(id)) {
				return node;
			}
		}
		return null;
	}

	/** Stores a file and gives the URL it is served at. */
	public String putFile(String path, Request.Upload file) {
		files.put(path, file);
		return StandInServer.WEB_ROOT + path;
	}

	/** One more than the largest id among the rows. */
	public static String nextId(List<Map<String, String>> rows) {
		int max = 0;
		for (Map<String, String> row : rows) {
			max = Math.max(max, Integer.parseInt(row.get("id")));
		}
		return String.valueOf(max + 1);
	}

	/** A row from key, value, key, value ... */
	public static Map<String, String> row(String... keysAndValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	private void node(String id, String parentid, String name, String type) {
		tree.add(row("id", id, "parentid", parentid, "name", name, "type", type, "applyflag", "0"));
	}

	/** A user in the class {@code classId} ("0": in no school), the rest taken from the tree. */
	private void user(String id, String username, String nickname, String sex, String classId, String club,
			String istime) {
		Map<String, String> classNode = node(classId);
		Map<String, String> grade = classNode == null ? null : node(classNode.get("parentid"));
		Map<String, String> college = grade == null ? null : node(grade.get("parentid"));
		Map<String, String> school = college == null ? null : node(college.get("parentid"));
		String avatar = putFile("/uploads/seed/avatar" + id + ".png", png(0x3D7BE8 + Integer.parseInt(id) * 0x2F1100));
		users.add(row("token", "", "id", id, "username", username, "nickname", nickname,
				"avatar", avatar, "avatarbig", avatar, "sex", sex, "birthday", "1995-03-1" + id, "horoscope", "双鱼座",
				"province_id", "1", "province_name", "山东省", "city_id", "2", "city_name", "青岛市",
				"school_id", school == null ? "0" : school.get("id"), "school", school == null ? "" : school.get("name"),
				"college_id", college == null ? "0" : college.get("id"),
				"college", college == null ? "" : college.get("name"),
				"major", grade == null ? "" : grade.get("name"),
				"class_id", classNode == null ? "0" : classId, "classname", classNode == null ? "" : classNode.get("name"),
				"club", club, "selfsign", "你好，我是" + nickname, "email", username + "@mail.example",
				"istime", istime, "mallflag", "1", "washflag", "1", "wash_shop_id", "1",
				"sign_auth", "1", "apply_auth", "1", "address", "", "content", "", "charindex", "",
				"sharecnt", "0", "atdcnt", "0", "fanscnt", "0", "fansflag", "0"));
		passwords.put(id, "123456");
	}

	private void club(String id, String schoolId, String name, String content, String adminId, String... members) {
		String logo = putFile("/uploads/seed/club" + id + ".png", png(0x5DB85C + Integer.parseInt(id) * 0x101020));
		clubs.add(row("id", id, "school_id", schoolId, "name", name, "content", content, "logourl", logo,
				"admin_id", adminId));
		Set<String> ids = new LinkedHashSet<String>();
		for (String member : members) {
			ids.add(member);
		}
		clubMembers.put(id, ids);
	}

	/** A 48 x 48 PNG of one colour. */
	static Request.Upload png(int rgb) {
		int size = 48;
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < size; y++) {
					z.write(0);
					for (int x = 0; x < size; x++) {
						z.write(rgb >> 16);
						z.write(rgb >> 8);
						z.write(rgb);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return new Request.Upload("seed.png", "image/png", out.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] name = type.getBytes("ISO-8859-1");
		d.write(name);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
