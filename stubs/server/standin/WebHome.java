// Stand-in for the app's servers, written from this app's calls: the home tab's categories and unfollowing.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebHome {
	/** Post categories of each school (OTHERTYPE_LIST keytype "2"): id, school_id, name, type, applyflag, postflag. */
	static final List<Map<String, String>> CATEGORIES = new ArrayList<Map<String, String>>();

	static {
		category("1", "1", "失物招领", "0");
		category("2", "1", "二手交易", "0");
		category("3", "1", "活动报名", "1");
		category("4", "2", "作品展示", "0");
	}

	static void register(StandInServer s) {
		s.web("othertype_list", WebHome::otherTypeList);
		s.web("rss_remove", WebHome::rssRemove);
	}

	private static void category(String id, String schoolId, String name, String applyflag) {
		CATEGORIES.add(Store.row("id", id, "school_id", schoolId, "name", name, "type", "5",
				"applyflag", applyflag, "postflag", "1"));
	}

	/** keytype "1": the societies of school parentid; "2": the post categories of school parentid ("无": none). */
	static Reply otherTypeList(Request q) throws Exception {
		String parentid = q.param("parentid");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if ("1".equals(q.param("keytype"))) {
			for (Map<String, String> club : q.store.clubs) {
				if (club.get("school_id").equals(parentid)) {
					rows.add(Store.row("id", club.get("id"), "name", club.get("name"), "type", "5",
							"applyflag", "0", "postflag", "0"));
				}
			}
		} else {
			for (Map<String, String> category : CATEGORIES) {
				if (category.get("school_id").equals(parentid)) {
					rows.add(category);
				}
			}
		}
		return Envelope.page(rows, "0");
	}

	/** Stops following client_id. */
	static Reply rssRemove(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		Set<String> mine = q.store.follows.get(me.get("id"));
		if (mine == null || !mine.remove(q.param("client_id"))) {
			return Envelope.fail("您没有关注此人", 0);
		}
		return Envelope.ok("取消关注成功");
	}
}
