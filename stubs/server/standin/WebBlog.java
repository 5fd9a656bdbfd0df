// Stand-in for the app's servers, written from this app's calls: posts, replies, members, follows, societies, time-number accounts.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Post scopes (blog_add keytype/keyid): 1 the campus home ("0"), 2 class, 4 college, 6 school, 7 society, 13 friends ("0"),
 * 12 one's own time-number account, 5 a post category of one's school. Follows (FANS_ADD, PUB_FANS_ADD)
 * are Store.follows; time-number accounts are the users with istime "1" (pub_id = user id).
 */
public class WebBlog {
	static void register(StandInServer s) {
		s.web("blog_list", WebBlog::blogList);
		s.web("blog_get", WebBlog::blogGet);
		s.web("blog_add", WebBlog::blogAdd);
		s.web("blog_saveoperate", WebBlog::blogSaveoperate);
		s.web("blog_report", WebBlog::blogReport);
		s.web("blog_good_count", WebBlog::blogGoodCount);
		s.web("img_list", WebBlog::imgList);
		s.web("reply_list", WebBlog::replyList);
		s.web("reply_add", WebBlog::replyAdd);
		s.web("client_list", WebBlog::clientList);
		s.web("fans_add", q -> follow(q, q.param("id")));
		s.web("pub_fans_add", q -> follow(q, q.param("pub_id")));
		s.web("pub_fans_remove", WebBlog::pubFansRemove);
		s.web("pub_account_list", WebBlog::pubAccountList);
		s.web("group_list", WebBlog::groupList);
		s.web("about_get", WebBlog::aboutGet);
		s.web("request_add", WebBlog::requestAdd);
		s.web("client_saveoperate", WebBlog::clientSaveoperate);
		s.web("apply_detail_get", WebBlog::applyDetailGet);
	}

	/** Posts of a scope, newest first (keytype/keyid as blog_list is sent them). */
	static Reply blogList(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		BlogStore b = q.store.blog;
		String kt = q.param("keytype"), kid = q.param("keyid"), id = me.get("id");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = b.posts.size() - 1; i >= 0; i--) {
			Map<String, String> p = b.posts.get(i);
			String pkt = p.get("keytype"), pkid = p.get("keyid"), pid = p.get("id"), author = p.get("client_id");
			boolean in;
			switch (kt) {
			case "1": // campus home: all that reaches me
				in = visible(q.store, me, p);
				break;
			case "3": // my favourites
				in = b.mark("love", pid).contains(id);
				break;
			case "6": // a user's posts
			case "12": // a time-number account's posts
				in = author.equals(kid);
				break;
			case "9": // the school circle
				in = pkt.equals("6") && pkid.equals(kid);
				break;
			case "13": // friends circle: mine and those I follow
				in = pkt.equals("13") && (author.equals(id) || following(q.store, id).contains(author));
				break;
			case "14": // my sign-in and sign-up posts
				in = author.equals(id) && !"0".equals(p.get("mode"));
				break;
			case "15": // posts I signed in to or signed up for
				in = b.mark("sign", pid).contains(id) || b.applies(pid).containsKey(id);
				break;
			case "16": // my societies
				in = pkt.equals("7") && members(q.store, pkid).contains(id);
				break;
			default: // 2 class, 4 college, 5 category, 7 society
				in = pkt.equals(kt) && pkid.equals(kid);
			}
			if (in) {
				rows.add(view(q.store, me, p));
			}
		}
		return Envelope.page(rows, q.param("page"));
	}

	static Reply blogGet(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		Map<String, String> p = q.store.blog.post(q.param("id"));
		return p == null ? gone() : Envelope.ok("获取成功", view(q.store, me, p));
	}

	/** A post to a scope the sender belongs to; sign-in/sign-up posts need sign_auth/apply_auth. */
	static Reply blogAdd(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String kt = q.param("keytype"), kid = q.param("keyid"), mode = q.param("mode");
		if (q.param("content").trim().isEmpty()) {
			return Envelope.fail("请输入内容", 0);
		}
		if (!mode.matches("[012]")) {
			mode = "0";
		}
		if ("1".equals(mode) && !"1".equals(me.get("sign_auth")) || "2".equals(mode) && !"1".equals(me.get("apply_auth"))) {
			return Envelope.fail("您没有发布签到或报名的权限", 0);
		}
		boolean allowed;
		switch (kt) {
		case "2":
			allowed = kid.equals(me.get("class_id"));
			break;
		case "4":
			allowed = kid.equals(me.get("college_id"));
			break;
		case "6":
			allowed = kid.equals(me.get("school_id"));
			break;
		case "7":
			allowed = members(q.store, kid).contains(me.get("id"));
			break;
		case "12":
			allowed = kid.equals(me.get("id")) && "1".equals(me.get("istime"));
			break;
		case "1": // the campus home, as the home tab's publish sends it (keyid "0"): seen as a friends-circle post
		case "13":
			allowed = true;
			break;
		case "5":
			allowed = scopeName(q.store, "5", kid) != null;
			break;
		default:
			allowed = false;
		}
		if (!allowed || "0".equals(kid) && !"13".equals(kt) && !"1".equals(kt)) {
			return Envelope.fail("您不能在这里发布", 0);
		}
		String id = q.store.blog.add(me.get("id"), kt, kid, q.param("content"), mode);
		return Envelope.ok("发布成功", Store.row("blog_id", id));
	}

	/** keytype 1 delete, 2/4 like/unlike, 6/7 dislike/undo, 3/5 favourite/undo, 9/10 sign in/undo, 11 sign up. */
	static Reply blogSaveoperate(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		BlogStore b = q.store.blog;
		Map<String, String> p = b.post(q.param("id"));
		if (p == null) {
			return gone();
		}
		String id = me.get("id"), pid = p.get("id");
		Set<String> likes = b.mark("like", pid), bads = b.mark("bad", pid), loves = b.mark("love", pid);
		Set<String> signs = b.mark("sign", pid);
		switch (q.param("keytype")) {
		case "1":
			if (!id.equals(p.get("client_id"))) {
				return Envelope.fail("只能删除自己的帖子", 0);
			}
			b.remove(p);
			return Envelope.ok("删除成功");
		case "2":
			if (likes.contains(id) || bads.contains(id)) {
				return Envelope.fail(likes.contains(id) ? "你已赞过" : "你已踩过", 0);
			}
			likes.add(id);
			return Envelope.ok("点赞成功");
		case "4":
			return likes.remove(id) ? Envelope.ok("已取消赞") : Envelope.fail("你还没有赞过", 0);
		case "6":
			if (likes.contains(id) || bads.contains(id)) {
				return Envelope.fail(likes.contains(id) ? "你已赞过" : "你已踩过", 0);
			}
			bads.add(id);
			return Envelope.ok("操作成功");
		case "7":
			return bads.remove(id) ? Envelope.ok("已取消踩") : Envelope.fail("你还没有踩过", 0);
		case "3":
			return loves.add(id) ? Envelope.ok("收藏成功") : Envelope.fail("你已收藏过", 0);
		case "5":
			return loves.remove(id) ? Envelope.ok("取消收藏成功") : Envelope.fail("你还没有收藏", 0);
		case "9":
			if (!"1".equals(p.get("mode"))) {
				return Envelope.fail("该帖子不需要签到", 0);
			}
			return signs.add(id) ? Envelope.ok("签到成功") : Envelope.fail("你已签到", 0);
		case "10":
			return signs.remove(id) ? Envelope.ok("已取消签到") : Envelope.fail("你还没有签到", 0);
		case "11":
			if (!"2".equals(p.get("mode"))) {
				return Envelope.fail("该帖子不需要报名", 0);
			}
			if (b.applies(pid).containsKey(id)) {
				return Envelope.fail("你已报名", 0);
			}
			if (q.param("name").trim().isEmpty()) {
				return Envelope.fail("请输入姓名", 0);
			}
			if (!q.param("tel").matches("1[3-8]\\d{9}")) {
				return Envelope.fail("请输入正确的手机号", 0);
			}
			b.apply(pid, id, Store.row("name", q.param("name").trim(), "tel", q.param("tel"), "note", q.param("note")));
			return Envelope.ok("报名成功");
		default:
			return Envelope.fail("未知的操作", 0);
		}
	}

	static Reply blogReport(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		if (q.store.blog.post(q.param("id")) == null) {
			return gone();
		}
		if (q.param("content").trim().isEmpty()) {
			return Envelope.fail("请选择举报原因", 0);
		}
		List<Map<String, String>> reports = q.store.blog.reports;
		reports.add(Store.row("id", Store.nextId(reports), "blog_id", q.param("id"), "client_id", me.get("id"),
				"content", q.param("content")));
		return Envelope.ok("举报成功，我们会尽快处理");
	}

	/** The users who liked a post: client_id, nickname, avatar. */
	static Reply blogGoodCount(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		if (q.store.blog.post(q.param("id")) == null) {
			return gone();
		}
		List<Object> rows = new ArrayList<Object>();
		for (String id : q.store.blog.mark("like", q.param("id"))) {
			Map<String, String> u = q.store.user(id);
			rows.add(Store.row("client_id", id, "nickname", u.get("nickname"), "avatar", u.get("avatar")));
		}
		return Envelope.ok("获取成功", rows.toArray());
	}

	static Reply imgList(Request q) throws Exception {
		if (q.user() == null) {
			return Envelope.notLoggedIn();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> upload : q.store.blog.images(q.param("keyid"))) {
			rows.add(Store.row("id", upload.get("id"), "imgurl", upload.get("url"), "imgurlbig", upload.get("url")));
		}
		return Envelope.page(rows, q.param("page"));
	}

	/** Replies oldest first, with their authors. */
	static Reply replyList(Request q) throws Exception {
		if (q.user() == null) {
			return Envelope.notLoggedIn();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : q.store.blog.replies) {
			if (r.get("keytype").equals(q.param("keytype")) && r.get("keyid").equals(q.param("keyid"))) {
				Map<String, String> row = new LinkedHashMap<String, String>(r);
				Map<String, String> u = q.store.user(r.get("client_id"));
				row.put("nickname", u.get("nickname"));
				row.put("avatar", u.get("avatar"));
				rows.add(row);
			}
		}
		return Envelope.page(rows, q.param("page"));
	}

	/** A reply to a post (keytype 2); parentid, when not "0", is the author of the reply answered. */
	static Reply replyAdd(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String content = q.param("content").trim();
		if (content.isEmpty()) {
			return Envelope.fail("请输入回复内容", 0);
		}
		if (q.store.blog.post(q.param("keyid")) == null) {
			return gone();
		}
		Map<String, String> parent = q.store.user(q.param("parentid"));
		if (parent != null) {
			content = "回复" + parent.get("nickname") + "：" + content;
		}
		q.store.blog.reply(q.param("keyid"), me.get("id"), content);
		return Envelope.ok("回复成功");
	}

	/**
	 * keytype 2 likers, 14 sign-ins, 15 sign-ups of post keyid; 6/7/11 the others of class/college/school
	 * keyid; 8 members of society keyid; 12 fans, 13 follows of user id (the caller when empty).
	 */
	static Reply clientList(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String kid = q.param("keyid"), of = q.param("id").isEmpty() ? me.get("id") : q.param("id");
		BlogStore b = q.store.blog;
		Collection<String> ids = new LinkedHashSet<String>();
		switch (q.param("keytype")) {
		case "2":
			ids = b.mark("like", kid);
			break;
		case "14":
			ids = b.mark("sign", kid);
			break;
		case "15":
			ids = b.applies(kid).keySet();
			break;
		case "6":
		case "7":
		case "11":
			String key = "6".equals(q.param("keytype")) ? "class_id" : "7".equals(q.param("keytype")) ? "college_id" : "school_id";
			for (Map<String, String> u : q.store.users) {
				if (u.get(key).equals(kid) && !"0".equals(kid) && !u.get("id").equals(me.get("id"))) {
					ids.add(u.get("id"));
				}
			}
			break;
		case "8":
			ids = members(q.store, kid);
			break;
		case "12":
			for (Map<String, String> u : q.store.users) {
				if (following(q.store, u.get("id")).contains(of)) {
					ids.add(u.get("id"));
				}
			}
			break;
		case "13":
			ids = following(q.store, of);
			break;
		}
		String keyword = keyword(q);
		Map<String, String> club = "8".equals(q.param("keytype")) ? club(q.store, kid) : null;
		String admin = club == null ? "" : club.get("admin_id");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String id : ids) {
			Map<String, String> u = q.store.user(id);
			if (u != null && u.get("nickname").contains(keyword)) {
				rows.add(Store.row("client_id", id, "nickname", u.get("nickname"), "avatar", u.get("avatar"),
						"sex", u.get("sex"), "selfsign", u.get("selfsign"), "charindex", u.get("charindex"),
						"fansflag", flag(following(q.store, me.get("id")).contains(id)),
						"rfansflag", flag(following(q.store, id).contains(me.get("id"))),
						"adminflag", flag(id.equals(admin)), "sharecnt", u.get("sharecnt"),
						"atdcnt", String.valueOf(following(q.store, id).size()), "fanscnt", String.valueOf(fans(q.store, id))));
			}
		}
		return Envelope.page(rows, q.param("page"));
	}

	/** FANS_ADD (id) and PUB_FANS_ADD (pub_id): the caller follows that user. */
	static Reply follow(Request q, String id) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		if (q.store.user(id) == null || id.equals(me.get("id"))) {
			return Envelope.fail("不能关注该用户", 0);
		}
		Set<String> mine = q.store.follows.get(me.get("id"));
		if (mine == null) {
			mine = new LinkedHashSet<String>();
			q.store.follows.put(me.get("id"), mine);
		}
		return mine.add(id) ? Envelope.ok("关注成功") : Envelope.fail("你已关注", 0);
	}

	static Reply pubFansRemove(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		return following(q.store, me.get("id")).remove(q.param("pub_id")) ? Envelope.ok("已取消关注")
				: Envelope.fail("你还没有关注", 0);
	}

	/** keytype 1: the time-number accounts the caller follows; 2: all of them. */
	static Reply pubAccountList(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		Set<String> mine = following(q.store, me.get("id"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : q.store.users) {
			String id = u.get("id");
			if ("1".equals(u.get("istime")) && u.get("nickname").contains(keyword(q))
					&& (!"1".equals(q.param("keytype")) || mine.contains(id))) {
				rows.add(Store.row("pub_id", id, "nickname", u.get("nickname"), "charindex", u.get("charindex"),
						"avatar", u.get("avatar"), "selfsign", u.get("selfsign"), "content", u.get("school") + "的校园时光号",
						"sharecnt", u.get("sharecnt"), "atdcnt", String.valueOf(following(q.store, id).size()),
						"fanscnt", String.valueOf(fans(q.store, id)), "isfans", flag(mine.contains(id))));
			}
		}
		return Envelope.page(rows, q.param("page"));
	}

	/** keytype 4: the caller's societies; 5: the others, to join. */
	static Reply groupList(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : q.store.clubs) {
			boolean member = members(q.store, c.get("id")).contains(me.get("id"));
			if (member == "4".equals(q.param("keytype")) && c.get("name").contains(keyword(q))) {
				rows.add(Store.row("id", c.get("id"), "name", c.get("name"), "logourl", c.get("logourl"),
						"adminflag", flag(me.get("id").equals(c.get("admin_id")))));
			}
		}
		return Envelope.page(rows, q.param("page"));
	}

	static Reply aboutGet(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		Map<String, String> c = club(q.store, q.param("keyid"));
		if (c == null) {
			return Envelope.fail("该社团不存在", 0);
		}
		Set<String> members = members(q.store, c.get("id"));
		return Envelope.ok("获取成功", Store.row("id", c.get("id"), "name", c.get("name"), "content", c.get("content"),
				"logourl", c.get("logourl"), "memcnt", String.valueOf(members.size()), "memflag", flag(members.contains(me.get("id")))));
	}

	/** A request to join society keyid (keytype 2), kept until its admin answers it. */
	static Reply requestAdd(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String kid = q.param("keyid");
		if (club(q.store, kid) == null) {
			return Envelope.fail("该社团不存在", 0);
		}
		if (members(q.store, kid).contains(me.get("id"))) {
			return Envelope.fail("你已是该社团成员", 0);
		}
		List<Map<String, String>> requests = q.store.blog.requests;
		for (Map<String, String> r : requests) {
			if (r.get("keyid").equals(kid) && r.get("client_id").equals(me.get("id"))) {
				return Envelope.fail("你已申请过，请等待审核", 0);
			}
		}
		requests.add(Store.row("id", Store.nextId(requests), "keytype", q.param("keytype"), "keyid", kid,
				"client_id", me.get("id")));
		return Envelope.ok("申请已提交");
	}

	/** keytype 5: client_id leaves society keyid (oneself, or a member put out by the admin). */
	static Reply clientSaveoperate(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		Map<String, String> c = club(q.store, q.param("keyid"));
		String id = q.param("client_id");
		if (c == null || !"5".equals(q.param("keytype"))) {
			return Envelope.fail("操作失败", 0);
		}
		if (!id.equals(me.get("id")) && !me.get("id").equals(c.get("admin_id"))) {
			return Envelope.fail("没有权限", 0);
		}
		if (!members(q.store, c.get("id")).remove(id)) {
			return Envelope.fail("不是该社团成员", 0);
		}
		StringBuilder names = new StringBuilder();
		for (Map<String, String> other : q.store.clubs) {
			if (members(q.store, other.get("id")).contains(id)) {
				names.append(names.length() == 0 ? "" : ",").append(other.get("name"));
			}
		}
		q.store.user(id).put("club", names.toString());
		return Envelope.ok("退出成功");
	}

	/** The sign-up form of client_id for post keyid (keytype 1). */
	static Reply applyDetailGet(Request q) throws Exception {
		if (q.user() == null) {
			return Envelope.notLoggedIn();
		}
		Map<String, String> form = q.store.blog.applies(q.param("keyid")).get(q.param("client_id"));
		return form == null ? Envelope.fail("没有报名信息", 0) : Envelope.ok("获取成功", form);
	}

	/** A post as the caller sees it: author, first image, counts and the caller's flags. */
	static Map<String, String> view(Store store, Map<String, String> me, Map<String, String> p) {
		BlogStore b = store.blog;
		String pid = p.get("id"), id = me.get("id");
		Map<String, String> row = new LinkedHashMap<String, String>(p);
		Map<String, String> author = store.user(p.get("client_id"));
		row.put("nickname", author.get("nickname"));
		row.put("avatar", author.get("avatar"));
		String name = scopeName(store, p.get("keytype"), p.get("keyid"));
		row.put("name", name == null ? "" : name);
		List<Map<String, String>> images = b.images(pid);
		if (!images.isEmpty()) {// left out when none, as videourl/audiourl are: the app tests them for null
			row.put("imgurl", images.get(0).get("url"));
			row.put("imgurlbig", images.get(0).get("url"));
		}
		row.put("imgcount", String.valueOf(images.size()));
		int replies = 0;
		for (Map<String, String> r : b.replies) {
			replies += "2".equals(r.get("keytype")) && pid.equals(r.get("keyid")) ? 1 : 0;
		}
		row.put("replycount", String.valueOf(replies));
		row.put("goodcount", String.valueOf(b.mark("like", pid).size()));
		row.put("badcount", String.valueOf(b.mark("bad", pid).size()));
		row.put("signcount", String.valueOf(b.mark("sign", pid).size()));
		row.put("applycount", String.valueOf(b.applies(pid).size()));
		row.put("viewflag", b.mark("like", pid).contains(id) ? "1" : b.mark("bad", pid).contains(id) ? "2" : "0");
		row.put("loveflag", flag(b.mark("love", pid).contains(id)));
		row.put("signflag", flag("2".equals(p.get("mode")) ? b.applies(pid).containsKey(id) : b.mark("sign", pid).contains(id)));
		row.put("noticeflag", "0");
		return row;
	}

	/** Whether a post reaches the user on the campus home. */
	private static boolean visible(Store store, Map<String, String> me, Map<String, String> p) {
		String kid = p.get("keyid"), id = me.get("id");
		switch (p.get("keytype")) {
		case "2":
			return kid.equals(me.get("class_id"));
		case "4":
			return kid.equals(me.get("college_id"));
		case "6":
			return kid.equals(me.get("school_id"));
		case "7":
			return members(store, kid).contains(id);
		case "5":
			return me.get("school_id").equals(category(kid) == null ? null : category(kid).get("school_id"));
		default: // 1, 12, 13
			return p.get("client_id").equals(id) || following(store, id).contains(p.get("client_id"));
		}
	}

	private static String scopeName(Store store, String keytype, String keyid) {
		switch (keytype) {
		case "7":
			return club(store, keyid) == null ? null : club(store, keyid).get("name");
		case "13":
			return "朋友圈";
		case "12":
			return "时光号";
		case "5":
			return category(keyid) == null ? null : category(keyid).get("name");
		default:
			return store.node(keyid) == null ? null : store.node(keyid).get("name");
		}
	}

	private static Map<String, String> category(String id) {
		for (Map<String, String> c : WebHome.CATEGORIES) {
			if (c.get("id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static Map<String, String> club(Store store, String id) {
		for (Map<String, String> c : store.clubs) {
			if (c.get("id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static Set<String> members(Store store, String clubId) {
		Set<String> ids = store.clubMembers.get(clubId);
		return ids == null ? new LinkedHashSet<String>() : ids;
	}

	/** The ids the user follows (a live set when they follow anyone). */
	private static Set<String> following(Store store, String id) {
		Set<String> ids = store.follows.get(id);
		return ids == null ? new LinkedHashSet<String>() : ids;
	}

	private static int fans(Store store, String id) {
		int fans = 0;
		for (Set<String> followed : store.follows.values()) {
			fans += followed.contains(id) ? 1 : 0;
		}
		return fans;
	}

	/** The keyword sent, "" for none ("无" is the app's placeholder). */
	private static String keyword(Request q) {
		String keyword = q.param("keyword").trim();
		return "无".equals(keyword) ? "" : keyword;
	}

	private static String flag(boolean on) {
		return on ? "1" : "0";
	}

	private static Reply gone() throws Exception {
		return Envelope.fail("该帖子已被删除", 404);
	}
}
