// Stand-in for the app's servers, written from this app's calls: the webservice's reply envelope.
package standin;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** {"success", "msg", "error_code", "infor"}: infor is an array, or {"totalCount", "listItems"} for a page. */
public class Envelope {
	/** INIT's sys_pagesize, and the size of every page served. */
	public static final int PAGE_SIZE = 10;

	/** Success; each infor element is a row (Map) or a JSONObject. */
	static Reply ok(String msg, Object... infor) throws JSONException {
		JSONArray array = new JSONArray();
		for (Object element : infor) {
			array.put(json(element));
		}
		return Reply.json(head(true, msg, 0).put("infor", array));
	}

	static Reply fail(String msg, int errorCode) throws JSONException {
		return Reply.json(head(false, msg, errorCode));
	}

	/** The answer to a missing or unknown token. */
	static Reply notLoggedIn() throws JSONException {
		return fail("请先登录", 0);
	}

	/** Page {@code page} (0-based, as the app sends it) of all the rows. */
	static Reply page(List<?> all, String page) throws JSONException {
		int index;
		try {
			index = Math.max(0, Integer.parseInt(page.trim()));
		} catch (RuntimeException e) {
			index = 0;
		}
		JSONArray items = new JSONArray();
		for (int i = index * PAGE_SIZE; i < all.size() && i < (index + 1) * PAGE_SIZE; i++) {
			items.put(json(all.get(i)));
		}
		JSONObject infor = new JSONObject().put("totalCount", all.size()).put("listItems", items);
		return Reply.json(head(true, "获取成功", 0).put("infor", infor));
	}

	private static JSONObject head(boolean success, String msg, int errorCode) throws JSONException {
		return new JSONObject().put("success", success).put("msg", msg).put("error_code", errorCode);
	}

	private static Object json(Object element) {
		return element instanceof Map ? new JSONObject((Map<?, ?>) element) : element;
	}
}
