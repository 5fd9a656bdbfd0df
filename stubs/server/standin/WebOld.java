// Stand-in for the app's servers, written from this app's calls: the old shop's goods, comments and orders, group admins and join requests.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebOld {
	static void register(StandInServer s) {
		s.web("show_goods", WebOld::showGoods);
		s.web("goods_saveoperate", WebOld::goodsSaveoperate);
		s.web("list_comment", WebOld::listComment);
		s.web("bill_add", WebOld::billAdd);
		s.web("admin_verify", WebOld::adminVerify);
		s.web("request_list", WebOld::requestList);
		s.web("request_saveoperate", WebOld::requestSaveoperate);
		// The circle's posts, as blog_list lists them (keytype 7: the posts of society keyid).
		s.web("ac_home_blog_list", WebBlog::blogList);
	}

	/** The old shop's catalogue: goods 1 has twelve comments (more than the goods page shows, two pages), goods 2 none. */
	static void seed(Store s) {
		String image1 = s.putFile("/uploads/seed/goods1.png", Store.png(0xD9534F));
		String image2 = s.putFile("/uploads/seed/goods2.png", Store.png(0xF0AD4E));
		s.goods.add(Store.row("id", "1", "brief", "校园早餐套餐", "content", "豆浆、油条、茶叶蛋，每天7点送到宿舍楼下。",
				"price", "6.50", "old_price", "8.00", "danwei", "份", "sellcount", "120", "leftcount", "30",
				"point", "4.5", "position", "明湖大学北门", "lxr_telphone", "13800000001",
				"image_url", image1 + "," + image2));
		s.goods.add(Store.row("id", "2", "brief", "二手自行车", "content", "九成新，送车锁。", "price", "150",
				"old_price", "300", "danwei", "辆", "sellcount", "0", "leftcount", "1", "point", "0",
				"position", "明湖大学南区", "lxr_telphone", "13800000002", "image_url", image2));
		for (int i = 1; i <= 12; i++) {
			String userId = String.valueOf(1 + i % 3);
			Map<String, String> user = s.user(userId);
			s.comments.add(Store.row("id", String.valueOf(i), "goods_id", "1", "user_id", userId,
					"nickname", user.get("nickname"), "image_url", user.get("avatar"),
					"regdate", String.format("2015-05-%02d 08:00:00", i), "point", String.valueOf(3 + i % 3),
					"content", "第" + i + "条评价：味道不错"));
		}
	}

	static Map<String, String> goods(Store s, String id) {
		for (Map<String, String> goods : s.goods) {
			if (goods.get("id").equals(id)) {
				return goods;
			}
		}
		return null;
	}

	/** loveflag: "1" when the user of the token collected the goods. */
	static Reply showGoods(Request q) throws Exception {
		Map<String, String> goods = goods(q.store, q.param("id"));
		if (goods == null) {
			return Envelope.fail("商品不存在", 0);
		}
		Map<String, String> me = q.user();
		Map<String, String> row = new LinkedHashMap<String, String>(goods);
		row.put("loveflag", me != null && q.store.lovedGoods.getOrDefault(me.get("id"), Set.of())
				.contains(goods.get("id")) ? "1" : "0");
		return Envelope.ok("获取成功", row);
	}

	/** keytype 1 collects the goods, 2 cancels. */
	static Reply goodsSaveoperate(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String id = q.param("id");
		if (goods(q.store, id) == null) {
			return Envelope.fail("商品不存在", 0);
		}
		Set<String> loved = q.store.lovedGoods.computeIfAbsent(me.get("id"), k -> new java.util.LinkedHashSet<String>());
		if ("1".equals(q.param("keytype"))) {
			loved.add(id);
			return Envelope.ok("收藏成功");
		}
		if ("2".equals(q.param("keytype"))) {
			loved.remove(id);
			return Envelope.ok("取消成功");
		}
		return Envelope.fail("参数错误", 0);
	}

	/** classtype 1: the comments of goods keyid, newest first. */
	static Reply listComment(Request q) throws Exception {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if ("1".equals(q.param("classtype"))) {
			for (Map<String, String> comment : q.store.comments) {
				if (comment.get("goods_id").equals(q.param("keyid"))) {
					rows.add(0, comment);
				}
			}
		}
		return Envelope.page(rows, q.param("page"));
	}

	/** keytype 1: buycount of goods keyid, taken from what is left. */
	static Reply billAdd(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		Map<String, String> goods = goods(q.store, q.param("keyid"));
		if (!"1".equals(q.param("keytype")) || goods == null) {
			return Envelope.fail("商品不存在", 0);
		}
		int count;
		try {
			count = Integer.parseInt(q.param("buycount"));
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count < 1) {
			return Envelope.fail("请输入购买数量", 0);
		}
		if (q.param("name").isEmpty() || q.param("telphone").isEmpty() || q.param("address").isEmpty()) {
			return Envelope.fail("请填写联系人、电话和地址", 0);
		}
		int left = Integer.parseInt(goods.get("leftcount"));
		if (count > left) {
			return Envelope.fail("库存不足", 0);
		}
		goods.put("leftcount", String.valueOf(left - count));
		goods.put("sellcount", String.valueOf(Integer.parseInt(goods.get("sellcount")) + count));
		Map<String, String> bill = Store.row("id", Store.nextId(q.store.bills), "client_id", me.get("id"),
				"keytype", "1", "keyid", goods.get("id"), "buycount", String.valueOf(count),
				"name", q.param("name"), "telphone", q.param("telphone"), "address", q.param("address"),
				"total", new java.math.BigDecimal(goods.get("price")).multiply(new java.math.BigDecimal(count))
						.toPlainString());
		q.store.bills.add(bill);
		return Envelope.ok("下单成功", bill);
	}

	/** The club keyid (keytype 5), if the caller is its admin. */
	static Map<String, String> adminClub(Request q) {
		Map<String, String> me = q.user();
		if (me == null || !"5".equals(q.param("keytype"))) {
			return null;
		}
		for (Map<String, String> club : q.store.clubs) {
			if (club.get("id").equals(q.param("keyid")) && club.get("admin_id").equals(me.get("id"))) {
				return club;
			}
		}
		return null;
	}

	static Reply adminVerify(Request q) throws Exception {
		if (q.user() == null) {
			return Envelope.notLoggedIn();
		}
		return adminClub(q) == null ? Envelope.fail("您不是管理员", 0) : Envelope.ok("验证成功");
	}

	/** The requests (REQUEST_ADD's, in BlogStore) to join the club the caller manages: client_id, nickname, avatar. */
	static Reply requestList(Request q) throws Exception {
		if (q.user() == null) {
			return Envelope.notLoggedIn();
		}
		if (adminClub(q) == null) {
			return Envelope.fail("您不是管理员", 0);
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : q.store.blog.requests) {
			Map<String, String> user = q.store.user(request.get("client_id"));
			if (request.get("keyid").equals(q.param("keyid")) && user != null) {
				rows.add(Store.row("client_id", user.get("id"), "nickname", user.get("nickname"),
						"avatar", user.get("avatar")));
			}
		}
		return Envelope.page(rows, q.param("page"));
	}

	/** operatetype 1 lets client_id into the club, 2 refuses; either way the request is gone. */
	static Reply requestSaveoperate(Request q) throws Exception {
		if (q.user() == null) {
			return Envelope.notLoggedIn();
		}
		Map<String, String> club = adminClub(q);
		if (club == null) {
			return Envelope.fail("您不是管理员", 0);
		}
		String operatetype = q.param("operatetype");
		if (!"1".equals(operatetype) && !"2".equals(operatetype)) {
			return Envelope.fail("参数错误", 0);
		}
		Map<String, String> found = null;
		for (Map<String, String> request : q.store.blog.requests) {
			if (request.get("keyid").equals(club.get("id"))
					&& request.get("client_id").equals(q.param("client_id"))) {
				found = request;
			}
		}
		if (found == null) {
			return Envelope.fail("请求不存在", 0);
		}
		q.store.blog.requests.remove(found);
		if ("1".equals(operatetype)) {
			q.store.clubMembers.get(club.get("id")).add(q.param("client_id"));
			// The member's profile names the club too, as client_saveoperate keeps it.
			Map<String, String> user = q.store.user(q.param("client_id"));
			user.put("club", user.get("club").isEmpty() ? club.get("name") : user.get("club") + "," + club.get("name"));
			return Envelope.ok("已同意");
		}
		return Envelope.ok("已拒绝");
	}
}
