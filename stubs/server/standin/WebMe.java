// Stand-in for the app's servers, written from this app's calls: the "me" tab (profile, settings, notices, invitations).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notices: a user's notices are in two lists, NOTICE_LIST keytype "1" (replies: notice keytype "1") and
 * "2" (the rest: "2" a system notice, "3" a friend request, "4" a group join request, "5" a society join
 * request, "6" an invitation into a society; keyid is the group or society). looktype: "1" unread, "2" read,
 * "3" agreed, "4" refused. Friends follow each other (the app's friends are the users one follows).
 */
public class WebMe {
	/** The data of this area, held by the Store. */
	public static class Data {
		/** Notices: id, client_id (whose), from_id, keytype, keyid, content, regdate, looktype. */
		public final List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
		/** School change requests: id, client_id, school_id, college_id, grade_id, class_id, club_id. */
		public final List<Map<String, String>> schoolApplies = new ArrayList<Map<String, String>>();
		/** Time-number requests: id, client_id, email, name, content, reason, tel (the ID photos are the
		 *  FILE_UPLOAD rows of keytype 16 and keyid = this id). */
		public final List<Map<String, String>> timeApplies = new ArrayList<Map<String, String>>();
		/** Provinces with their cities: id, name, cities (id, name). */
		final List<Map<String, Object>> provinces = new ArrayList<Map<String, Object>>();

		Data() {
			notice("1", "2", "1", "1", "回复了你的帖子：拍得真好！", "1");
			notice("1", "0", "2", "0", "欢迎来到校园时光，完善资料让同学认识你。", "2");
			notice("1", "4", "3", "0", "请求加你为好友", "1");
			notice("1", "2", "6", "2", "邀请你加入街舞社", "1");
			notice("2", "1", "1", "1", "回复了你：好呀，一起去！", "1");
			province("1", "山东省", "2", "青岛市", "4", "济南市");
			province("3", "江苏省", "5", "南京市", "6", "苏州市");
		}

		Map<String, String> notice(String clientId, String fromId, String keytype, String keyid, String content,
				String looktype) {
			Map<String, String> row = Store.row("id", Store.nextId(notices), "client_id", clientId, "from_id", fromId,
					"keytype", keytype, "keyid", keyid, "content", content,
					"regdate", String.format("2015-04-%02d 10:00:00", notices.size() + 1), "looktype", looktype);
			notices.add(row);
			return row;
		}

		private void province(String id, String name, String... cities) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = 0; i + 1 < cities.length; i += 2) {
				list.add(Store.row("id", cities[i], "name", cities[i + 1]));
			}
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("id", id);
			p.put("name", name);
			p.put("cities", list);
			provinces.add(p);
		}
	}

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	static void register(StandInServer s) {
		s.web("notice_list", WebMe::noticeList);
		s.web("notice_saveoperate", WebMe::noticeSaveoperate);
		s.web("client_save", WebMe::clientSave);
		s.web("all_city_list", WebMe::allCityList);
		s.web("password_save", WebMe::passwordSave);
		s.web("email_save", WebMe::emailSave);
		s.web("college_list", WebMe::collegeList);
		s.web("school_change_apply", WebMe::schoolChangeApply);
		s.web("time_apply_add", WebMe::timeApplyAdd);
		s.web("friend_add", WebMe::friendAdd);
		s.web("mobile_list", WebMe::mobileList);
	}

	/** Page {@code page} of one's notices of list keytype ("1" replies, "2" the rest), newest first. */
	static Reply noticeList(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String list = q.param("keytype");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Map<String, String>> notices = q.store.me.notices;
		for (int i = notices.size() - 1; i >= 0; i--) {
			Map<String, String> n = notices.get(i);
			if (n.get("client_id").equals(me.get("id")) && list.equals(list(n))) {
				Map<String, String> row = new LinkedHashMap<String, String>(n);
				Map<String, String> from = q.store.user(n.get("from_id"));
				row.put("nickname", from == null ? "系统通知" : from.get("nickname"));
				row.put("avatar", from == null ? "" : from.get("avatar"));
				rows.add(row);
			}
		}
		return Envelope.page(rows, q.param("page"));
	}

	private static String list(Map<String, String> notice) {
		return "1".equals(notice.get("keytype")) ? "1" : "2";
	}

	/**
	 * operatetype on notice id: 1 read, 3 delete, 4 delete all of its list, 5/6/7/9 agree to a friend
	 * request / group join request / society join request / society invitation, 10 refuse a request.
	 */
	static Reply noticeSaveoperate(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		List<Map<String, String>> notices = q.store.me.notices;
		Map<String, String> n = null;
		for (Map<String, String> row : notices) {
			if (row.get("id").equals(q.param("id")) && row.get("client_id").equals(me.get("id"))) {
				n = row;
			}
		}
		if (n == null) {
			return Envelope.fail("该通知不存在", 0);
		}
		String op = q.param("operatetype");
		String keytype = n.get("keytype");
		boolean answered = "3".equals(n.get("looktype")) || "4".equals(n.get("looktype"));
		switch (op) {
		case "1":
			if ("1".equals(n.get("looktype"))) {
				n.put("looktype", "2");
			}
			return Envelope.ok("操作成功");
		case "3":
			notices.remove(n);
			return Envelope.ok("删除成功");
		case "4":
			String list = list(n);
			for (int i = notices.size() - 1; i >= 0; i--) {
				Map<String, String> row = notices.get(i);
				if (row.get("client_id").equals(me.get("id")) && list.equals(list(row))) {
					notices.remove(i);
				}
			}
			return Envelope.ok("清空成功");
		case "5":
		case "6":
		case "7":
		case "9":
		case "10":
			// The notice keytype each agreeing operation answers; refusing (10) answers any request.
			String wanted = "5".equals(op) ? "3" : "6".equals(op) ? "4" : "7".equals(op) ? "5" : "9".equals(op) ? "6" : null;
			boolean request = "3".equals(keytype) || "4".equals(keytype) || "5".equals(keytype) || "6".equals(keytype);
			if (!request || (wanted != null && !wanted.equals(keytype))) {
				return Envelope.fail("该通知不是请求", 0);
			}
			if (answered) {
				return Envelope.fail("已处理过该请求", 0);
			}
			if ("10".equals(op)) {
				n.put("looktype", "4");
				return Envelope.ok("已拒绝");
			}
			if ("3".equals(keytype)) {
				follow(q.store, me.get("id"), n.get("from_id"));
				follow(q.store, n.get("from_id"), me.get("id"));
				q.store.me.notice(n.get("from_id"), me.get("id"), "2", "0", "同意了你的好友请求", "1");
			} else if ("5".equals(keytype)) {
				join(q.store, n.get("keyid"), n.get("from_id"));
			} else if ("6".equals(keytype)) {
				join(q.store, n.get("keyid"), me.get("id"));
			}
			n.put("looktype", "3");
			return Envelope.ok("已同意");
		default:
			return Envelope.fail("操作类型错误", 0);
		}
	}

	private static void follow(Store store, String who, String whom) {
		Set<String> mine = store.follows.get(who);
		if (mine == null) {
			mine = new LinkedHashSet<String>();
			store.follows.put(who, mine);
		}
		mine.add(whom);
	}

	/** Puts the user into society clubId and renews the user's "club" names. */
	private static void join(Store store, String clubId, String userId) {
		Set<String> members = store.clubMembers.get(clubId);
		Map<String, String> user = store.user(userId);
		if (members == null || user == null) {
			return;
		}
		members.add(userId);
		StringBuilder names = new StringBuilder();
		for (Map<String, String> club : store.clubs) {
			Set<String> m = store.clubMembers.get(club.get("id"));
			if (m != null && m.contains(userId)) {
				names.append(names.length() == 0 ? "" : ",").append(club.get("name"));
			}
		}
		user.put("club", names.toString());
	}

	/** Saves one's profile; province and city ids name a city of the province. */
	static Reply clientSave(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String nickname = q.param("nickname").trim();
		if (nickname.isEmpty() || nickname.length() > 8) {
			return Envelope.fail("昵称须为1到8个字", 0);
		}
		String provinceName = null, cityName = null;
		if (!q.param("province_id").isEmpty()) {
			for (Map<String, Object> p : q.store.me.provinces) {
				if (p.get("id").equals(q.param("province_id"))) {
					provinceName = (String) p.get("name");
					@SuppressWarnings("unchecked")
					List<Map<String, String>> cities = (List<Map<String, String>>) p.get("cities");
					for (Map<String, String> c : cities) {
						if (c.get("id").equals(q.param("city_id"))) {
							cityName = c.get("name");
						}
					}
				}
			}
			if (provinceName == null || cityName == null) {
				return Envelope.fail("所在地不存在", 0);
			}
			me.put("province_id", q.param("province_id"));
			me.put("province_name", provinceName);
			me.put("city_id", q.param("city_id"));
			me.put("city_name", cityName);
		}
		me.put("nickname", nickname);
		me.put("sex", q.param("sex"));
		me.put("birthday", q.param("birthday"));
		me.put("horoscope", q.param("horoscope"));
		me.put("selfsign", q.param("selfsign"));
		return Envelope.ok("保存成功");
	}

	static Reply allCityList(Request q) throws Exception {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> p : q.store.me.provinces) {
			JSONArray cities = new JSONArray();
			@SuppressWarnings("unchecked")
			List<Map<String, String>> list = (List<Map<String, String>>) p.get("cities");
			for (Map<String, String> c : list) {
				cities.put(new JSONObject(c));
			}
			rows.add(new JSONObject().put("id", p.get("id")).put("name", p.get("name")).put("cities", cities));
		}
		return Envelope.ok("获取成功", rows.toArray());
	}

	/** keytype 1: a new password given the old one (at least 6 characters). */
	static Reply passwordSave(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		if (!q.param("old_password").equals(q.store.passwords.get(me.get("id")))) {
			return Envelope.fail("原密码错误", 0);
		}
		if (q.param("new_password").length() < 6) {
			return Envelope.fail("新密码至少6位", 0);
		}
		q.store.passwords.put(me.get("id"), q.param("new_password"));
		return Envelope.ok("修改密码成功");
	}

	static Reply emailSave(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		if (!q.param("password").equals(q.store.passwords.get(me.get("id")))) {
			return Envelope.fail("登录密码错误", 0);
		}
		if (!EMAIL.matcher(q.param("email")).matches()) {
			return Envelope.fail("邮箱格式不正确", 0);
		}
		me.put("email", q.param("email"));
		return Envelope.ok("修改邮箱成功");
	}

	/** The schools (parentid "0"), or the children of a school, college or grade. */
	static Reply collegeList(Request q) throws Exception {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> node : q.store.tree) {
			if (node.get("parentid").equals(q.param("parentid"))) {
				rows.add(node);
			}
		}
		return Envelope.page(rows, q.param("page"));
	}

	/** A request to move to another school: each level below the one above, clubs of that school. */
	static Reply schoolChangeApply(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String parent = "0";
		String[] levels = { "school_id", "college_id", "grade_id", "class_id" };
		String[] names = { "学校", "学院", "年级", "班级" };
		for (int i = 0; i < levels.length; i++) {
			Map<String, String> node = q.store.node(q.param(levels[i]));
			if (node == null || !node.get("parentid").equals(parent)) {
				return Envelope.fail("请选择正确的" + names[i], 0);
			}
			parent = node.get("id");
		}
		for (String club : q.param("club_id").split(",")) {
			if (club.isEmpty()) {
				continue;
			}
			boolean found = false;
			for (Map<String, String> c : q.store.clubs) {
				found |= c.get("id").equals(club) && c.get("school_id").equals(q.param("school_id"));
			}
			if (!found) {
				return Envelope.fail("社团不属于所选学校", 0);
			}
		}
		List<Map<String, String>> applies = q.store.me.schoolApplies;
		applies.add(Store.row("id", Store.nextId(applies), "client_id", me.get("id"),
				"school_id", q.param("school_id"), "college_id", q.param("college_id"),
				"grade_id", q.param("grade_id"), "class_id", q.param("class_id"), "club_id", q.param("club_id")));
		return Envelope.ok("申请已提交，请等待审核");
	}

	/** A time-number request; its id (apply_id) ties the two ID photos to it. */
	static Reply timeApplyAdd(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		if ("1".equals(me.get("istime"))) {
			return Envelope.fail("你已是时光号", 0);
		}
		for (String key : new String[] { "email", "name", "content", "reason", "tel" }) {
			if (q.param(key).trim().isEmpty()) {
				return Envelope.fail("请填写完整的申请信息", 0);
			}
		}
		List<Map<String, String>> applies = q.store.me.timeApplies;
		String id = Store.nextId(applies);
		applies.add(Store.row("id", id, "client_id", me.get("id"), "email", q.param("email"),
				"name", q.param("name"), "content", q.param("content"), "reason", q.param("reason"),
				"tel", q.param("tel")));
		return Envelope.ok("申请已提交", new JSONObject().put("apply_id", Integer.parseInt(id)));
	}

	/** A friend request to client_id: a notice to them, which they agree to or refuse. */
	static Reply friendAdd(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String id = q.param("client_id");
		if (q.store.user(id) == null) {
			return Envelope.fail("该用户不存在", 0);
		}
		if (id.equals(me.get("id"))) {
			return Envelope.fail("不能添加自己为好友", 0);
		}
		Set<String> mine = q.store.follows.get(me.get("id"));
		Set<String> theirs = q.store.follows.get(id);
		if (mine != null && mine.contains(id) && theirs != null && theirs.contains(me.get("id"))) {
			return Envelope.fail("你们已经是好友", 0);
		}
		for (Map<String, String> n : q.store.me.notices) {
			if (n.get("client_id").equals(id) && n.get("from_id").equals(me.get("id")) && "3".equals(n.get("keytype"))
					&& "1".equals(n.get("looktype"))) {
				return Envelope.fail("已发送过好友请求，请等待对方同意", 0);
			}
		}
		q.store.me.notice(id, me.get("id"), "3", "0", "请求加你为好友", "1");
		return Envelope.ok("已发送好友请求");
	}

	/**
	 * The phone's contacts (mobile: a JSON array of {name, mobile}) told apart: flag "1" and the user's id for
	 * a number that is a user's user name.
	 */
	static Reply mobileList(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		JSONArray contacts;
		try {
			contacts = new JSONArray(q.param("mobile").isEmpty() ? "[]" : q.param("mobile"));
		} catch (JSONException e) {
			return Envelope.fail("通讯录格式不正确", 0);
		}
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < contacts.length(); i++) {
			JSONObject contact = contacts.getJSONObject(i);
			String mobile = contact.optString("mobile").replaceAll("[\\s-]", "");
			Map<String, String> user = q.store.userByName(mobile);
			rows.add(Store.row("id", user == null ? "" : user.get("id"), "name", contact.optString("name"),
					"username", mobile, "flag", user == null ? "0" : "1"));
		}
		return Envelope.ok("获取成功", rows.toArray());
	}
}
