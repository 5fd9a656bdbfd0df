// Stand-in for the app's mall server (ServerUrlConstant paths) and the webservice's study-helper and feedback calls, written from this app's calls.
package standin;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.MallStore.CartLine;
import standin.MallStore.Favourite;
import standin.MallStore.Goods;
import standin.MallStore.Kind;
import standin.MallStore.Order;
import standin.MallStore.OrderItem;
import standin.MallStore.Receiver;
import standin.MallStore.Refusal;
import standin.MallStore.Shop;
import standin.MallStore.Spec;

/**
 * Mall envelope: {"error_code", "msg", "infor"}; success has error_code "", a refusal "1", an unknown or
 * expired token "200". Every path but /client/login asks for the token (and, when sent, the clientId it
 * was given to). Pages: infor {"pageSize", "totalCount", "listItems"}, page 0-based, pageSize "" = 10.
 */
public class Mall {
	/** How far /home/listNearShop looks, in metres. */
	static final double NEAR_METRES = 5000;

	interface Handler {
		Reply serve(Request q, MallStore m, String clientId) throws Exception;
	}

	static void register(StandInServer s) {
		s.on(StandInServer.MALL_HOST, "/client/login", Mall::login);
		on(s, "/ad/getHomeAds", Mall::homeAds);
		on(s, "/ad/getRecommendGoods", Mall::recommendGoods);
		on(s, "/ad/getActivity", Mall::activity);
		on(s, "/ad/getActivityGoods", Mall::activityGoods);
		on(s, "/goods/getDetail", Mall::goodsDetail);
		on(s, "/goods/getStock", Mall::goodsStock);
		on(s, "/goods/listGoodsReviews", Mall::goodsReviews);
		on(s, "/shop/getDetail", Mall::shopDetail);
		on(s, "/shop/listShopGoods", Mall::shopGoods);
		on(s, "/home/listCategoryGoods", Mall::categoryGoods);
		on(s, "/home/listGoods", Mall::searchGoods);
		on(s, "/home/listShop", Mall::searchShops);
		on(s, "/home/listNearShop", Mall::nearShops);
		on(s, "/type/listBizType", Mall::bizTypes);
		on(s, "/type/listGoodsCategory", Mall::categories);
		on(s, "/shopcart/addGoods", Mall::cartAdd);
		on(s, "/shopcart/listCart", Mall::cartList);
		on(s, "/shopcart/saveGoods", Mall::cartSave);
		on(s, "/shopcart/deleteGoods", Mall::cartDelete);
		on(s, "/district/listSubDistrict", Mall::districts);
		on(s, "/receiver/listReceiver", Mall::receivers);
		on(s, "/receiver/saveReceiver", Mall::receiverSave);
		on(s, "/receiver/deleteReceiver", Mall::receiverDelete);
		on(s, "/order/prepareOrder", Mall::prepareOrder);
		on(s, "/order/addOrder", Mall::addOrder);
		on(s, "/order/listOrder", Mall::orders);
		on(s, "/order/getDetail", Mall::orderDetail);
		on(s, "/order/cancelOrder", Mall::orderCancel);
		on(s, "/order/deleteOrder", Mall::orderDelete);
		on(s, "/order/confirmOrder", Mall::orderConfirm);
		on(s, "/order/prepareOrderReview", Mall::prepareReview);
		on(s, "/order/saveOrderReview", Mall::saveReview);
		on(s, "/store/saveGoodsStore", Mall::goodsFavouriteAdd);
		on(s, "/store/deleteGoodsStore", Mall::goodsFavouriteRemove);
		on(s, "/store/listGoodsStore", Mall::goodsFavourites);
		on(s, "/store/batchDelGoodsStore", Mall::goodsFavouritesRemove);
		on(s, "/store/saveShopStore", Mall::shopFavouriteAdd);
		on(s, "/store/deleteShopStore", Mall::shopFavouriteRemove);
		on(s, "/store/listShopStore", Mall::shopFavourites);
		on(s, "/store/batchDelShopStore", Mall::shopFavouritesRemove);

		s.web("get_education_url", Mall::educationUrl);
		s.web("advice_add", Mall::adviceAdd);
		s.on(StandInServer.WEB_HOST, "/education/", Mall::educationPage);
	}

	/** Registers a mall path that needs a live token; a Refusal is answered with error_code "1". */
	private static void on(StandInServer s, String path, Handler handler) {
		s.on(StandInServer.MALL_HOST, path, q -> {
			MallStore m = q.store.mall;
			String clientId = m.client(q.param("token"));
			if (clientId == null || !(q.param("clientId").isEmpty() || q.param("clientId").equals(clientId))) {
				return reply("200", "登录已失效，请重新登录", null);
			}
			try {
				return handler.serve(q, m, clientId);
			} catch (Refusal r) {
				return reply("1", r.getMessage(), null);
			}
		});
	}

	static Reply reply(String errorCode, String msg, Object infor) throws Exception {
		JSONObject json = new JSONObject().put("error_code", errorCode).put("msg", msg);
		if (infor != null) {
			json.put("infor", infor);
		}
		return Reply.json(json);
	}

	static Reply ok(String msg, Object infor) throws Exception {
		return reply("", msg, infor);
	}

	/** The page the request asks for ("page", "pageSize") of all the rows. */
	static Reply page(Request q, List<JSONObject> all) throws Exception {
		int page = Math.max(0, MallStore.parseInt(q.param("page"), 0));
		int size = MallStore.parseInt(q.param("pageSize"), Envelope.PAGE_SIZE);
		size = size > 0 ? size : Envelope.PAGE_SIZE;
		JSONArray items = new JSONArray();
		for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
			items.put(all.get(i));
		}
		return ok("获取成功", new JSONObject().put("pageSize", size).put("totalCount", all.size()).put("listItems", items));
	}

	static Reply login(Request q) throws Exception {
		String token = q.store.mall.login(q.param("username"), q.param("password"));
		if (token == null) {
			return reply("1", "用户名或密码错误", null);
		}
		return ok("登录成功", new JSONObject().put("token", token).put("clientId", q.store.mall.client(token)));
	}

	// ---- adverts, goods, shops, kinds

	static Reply homeAds(Request q, MallStore m, String clientId) throws Exception {
		JSONArray ads = new JSONArray();
		for (MallStore.Activity a : m.activities) {
			ads.put(new JSONObject().put("id", a.id).put("refId", String.valueOf(a.id)).put("title", a.title)
					.put("imgurl", a.imgurl));
		}
		return ok("获取成功", ads);
	}

	static Reply recommendGoods(Request q, MallStore m, String clientId) throws Exception {
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : m.goods) {
			if (g.recommended && g.goodsStatus == 1) {
				list.add(g);
			}
		}
		return page(q, goodsRows(m, list));
	}

	static Reply activity(Request q, MallStore m, String clientId) throws Exception {
		MallStore.Activity a = m.activity(q.param("id"));
		return ok("获取成功", new JSONObject().put("id", a.id).put("title", a.title).put("imgurl", a.imgurl));
	}

	static Reply activityGoods(Request q, MallStore m, String clientId) throws Exception {
		List<Goods> list = new ArrayList<Goods>();
		for (int id : m.activity(q.param("refId")).goodsIds) {
			Goods g = m.goods(id);
			if (g.goodsStatus == 1) {
				list.add(g);
			}
		}
		return page(q, goodsRows(m, list));
	}

	/** The goods with its specs, favourite flag (storedFlag), shop, review count and first reviews. */
	static Reply goodsDetail(Request q, MallStore m, String clientId) throws Exception {
		Goods g = m.goods(q.param("goodsId"));
		JSONObject row = m.json(g);
		JSONArray reviews = new JSONArray();
		int count = 0;
		for (MallStore.Review r : m.reviews) {
			if (r.goodsId == g.id && count++ < 3) {
				reviews.put(m.json(r));
			}
		}
		Shop shop = m.shop(String.valueOf(g.shopId));
		row.put("storedFlag", m.isFavourite(m.goodsFavourites, clientId, g.id) ? 1 : 0)
				.put("shopLogoUrl", shop.logoUrl).put("reviewCount", count).put("reviewList", reviews);
		return ok("获取成功", row);
	}

	static Reply goodsStock(Request q, MallStore m, String clientId) throws Exception {
		return ok("获取成功", m.json(m.goods(q.param("goodsId"))));
	}

	static Reply goodsReviews(Request q, MallStore m, String clientId) throws Exception {
		Goods g = m.goods(q.param("goodsId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (MallStore.Review r : m.reviews) {
			if (r.goodsId == g.id) {
				rows.add(m.json(r));
			}
		}
		return page(q, rows);
	}

	static Reply shopDetail(Request q, MallStore m, String clientId) throws Exception {
		return ok("获取成功", m.json(m.shop(q.param("shopId")), clientId));
	}

	/** tagId -1 (or "") = every tag. */
	static Reply shopGoods(Request q, MallStore m, String clientId) throws Exception {
		Shop shop = m.shop(q.param("shopId"));
		int tagId = MallStore.parseInt(q.param("tagId"), -1);
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : m.goods) {
			if (g.shopId == shop.id && (tagId == -1 || g.tagId == tagId) && onSale(g, q.param("name"))) {
				list.add(g);
			}
		}
		return page(q, goodsRows(m, sorted(q, list)));
	}

	/** A top category takes in the goods of its sub-categories. */
	static Reply categoryGoods(Request q, MallStore m, String clientId) throws Exception {
		Kind kind = m.category(q.param("categoryId"));
		if (kind == null) {
			throw new Refusal("分类不存在");
		}
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : m.goods) {
			Kind own = m.category(g.categoryId);
			if ((g.categoryId.equals(kind.id) || own != null && own.parentId.equals(kind.id))
					&& onSale(g, q.param("name"))) {
				list.add(g);
			}
		}
		return page(q, goodsRows(m, sorted(q, list)));
	}

	static Reply searchGoods(Request q, MallStore m, String clientId) throws Exception {
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : m.goods) {
			if (onSale(g, q.param("name"))) {
				list.add(g);
			}
		}
		return page(q, goodsRows(m, sorted(q, list)));
	}

	static Reply searchShops(Request q, MallStore m, String clientId) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Shop s : m.shops) {
			if (s.name.contains(q.param("name").trim())) {
				rows.add(m.json(s, clientId));
			}
		}
		return page(q, rows);
	}

	/** Shops of the business type bizScope ("" = any) within NEAR_METRES of lng/lat, nearest first, with "distance" (m). */
	static Reply nearShops(Request q, MallStore m, String clientId) throws Exception {
		double lng, lat;
		try {
			lng = Double.parseDouble(q.param("lng").trim());
			lat = Double.parseDouble(q.param("lat").trim());
		} catch (RuntimeException e) {
			throw new Refusal("无法获取您的位置");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Shop s : m.shops) {
			double metres = metres(lat, lng, s.lat, s.lng);
			if (metres <= NEAR_METRES && s.name.contains(q.param("name").trim())
					&& (q.param("bizScope").isEmpty() || q.param("bizScope").equals(s.bizScope))) {
				rows.add(m.json(s, clientId).put("distance", Math.round(metres)));
			}
		}
		rows.sort(Comparator.comparingLong(row -> row.optLong("distance")));
		return page(q, rows);
	}

	static Reply bizTypes(Request q, MallStore m, String clientId) throws Exception {
		JSONArray rows = new JSONArray();
		for (Kind k : m.bizTypes) {
			rows.put(m.json(k));
		}
		return ok("获取成功", rows);
	}

	/** The top categories, each with its subEnumList. */
	static Reply categories(Request q, MallStore m, String clientId) throws Exception {
		JSONArray rows = new JSONArray();
		for (Kind k : m.categories) {
			if (k.parentId.equals("0")) {
				rows.put(m.json(k));
			}
		}
		return ok("获取成功", rows);
	}

	// ---- cart

	static Reply cartAdd(Request q, MallStore m, String clientId) throws Exception {
		Goods g = m.goods(q.param("goodsId"));
		if (!String.valueOf(g.shopId).equals(q.param("shopId").trim())) {
			throw new Refusal("商品不属于该店铺");
		}
		CartLine line = m.addToCart(clientId, g, q.param("spec"), count(q));
		return ok("已加入购物车", new JSONObject().put("id", line.id));
	}

	/** The cart grouped by shop: [{shopId, shopName, goodsList: [cart lines]}]. */
	static Reply cartList(Request q, MallStore m, String clientId) throws Exception {
		Map<Integer, JSONObject> byShop = new LinkedHashMap<Integer, JSONObject>();
		for (CartLine c : m.carts) {
			if (!c.clientId.equals(clientId)) {
				continue;
			}
			JSONObject shop = byShop.get(c.shopId);
			if (shop == null) {
				shop = new JSONObject().put("shopId", c.shopId).put("shopName", m.shop(String.valueOf(c.shopId)).name)
						.put("goodsList", new JSONArray());
				byShop.put(c.shopId, shop);
			}
			shop.getJSONArray("goodsList").put(m.json(c));
		}
		return ok("获取成功", new JSONArray(byShop.values()));
	}

	/** Sets a line's spec and count ("id" = the line). */
	static Reply cartSave(Request q, MallStore m, String clientId) throws Exception {
		CartLine line = m.cartLine(clientId, q.param("id"));
		if (!q.param("goodsId").isEmpty() && !q.param("goodsId").trim().equals(String.valueOf(line.goodsId))) {
			throw new Refusal("购物车中没有该商品");
		}
		int count = count(q);
		m.checkBuy(m.goods(line.goodsId), q.param("spec"), count);
		line.spec = q.param("spec");
		line.count = count;
		return ok("修改成功", m.json(line));
	}

	static Reply cartDelete(Request q, MallStore m, String clientId) throws Exception {
		m.carts.remove(m.cartLine(clientId, q.param("cartId")));
		return ok("删除成功", null);
	}

	// ---- districts and receivers

	static Reply districts(Request q, MallStore m, String clientId) throws Exception {
		String parent = q.param("parentId").trim().isEmpty() ? "0" : q.param("parentId").trim();
		JSONArray rows = new JSONArray();
		for (MallStore.District d : m.districts) {
			if (d.parentId.equals(parent)) {
				rows.put(new JSONObject().put("id", d.id).put("name", d.name).put("parentId", d.parentId));
			}
		}
		return ok("获取成功", rows);
	}

	/** The client's receivers, the default first. */
	static Reply receivers(Request q, MallStore m, String clientId) throws Exception {
		JSONArray rows = new JSONArray();
		Receiver first = m.defaultReceiver(clientId);
		if (first != null) {
			rows.put(m.json(first));
		}
		for (Receiver r : m.receivers(clientId)) {
			if (r != first) {
				rows.put(m.json(r));
			}
		}
		return ok("获取成功", rows);
	}

	/** id "" = a new receiver. A wrong phone number, an empty name or address, or a district outside its city is refused. */
	static Reply receiverSave(Request q, MallStore m, String clientId) throws Exception {
		String name = q.param("name").trim(), phone = q.param("phone").trim(), address = q.param("address").trim();
		if (name.isEmpty()) {
			throw new Refusal("请输入收货人姓名");
		}
		if (!phone.matches("0?1[3-9]\\d{9}|(0(10|2\\d|[3-9]\\d{2}))?[1-9]\\d{6,7}")) { // a mobile, or a landline with optional area code
			throw new Refusal("请输入正确的手机号码");
		}
		MallStore.District province = m.district(q.param("provinceId").trim());
		MallStore.District city = m.district(q.param("cityId").trim());
		MallStore.District district = m.district(q.param("districtId").trim());
		if (province == null || city == null || district == null || !province.parentId.equals("0")
				|| !city.parentId.equals(province.id) || !district.parentId.equals(city.id)) {
			throw new Refusal("请选择所在地区");
		}
		if (address.isEmpty()) {
			throw new Refusal("请输入详细地址");
		}
		Receiver r = null;
		if (q.param("id").trim().isEmpty()) {
			r = m.newReceiver(clientId);
		} else {
			for (Receiver own : m.receivers(clientId)) {
				r = String.valueOf(own.id).equals(q.param("id").trim()) ? own : r;
			}
			if (r == null) {
				throw new Refusal("收货地址不存在");
			}
		}
		r.name = name;
		r.phone = phone;
		r.address = address;
		r.provinceId = province.id;
		r.cityId = city.id;
		r.districtId = district.id;
		m.settleDefault(clientId, r, "1".equals(q.param("isDefault").trim()));
		return ok("保存成功", m.json(r));
	}

	static Reply receiverDelete(Request q, MallStore m, String clientId) throws Exception {
		m.deleteReceivers(clientId, q.param("ids"));
		return ok("删除成功", null);
	}

	// ---- orders

	/** {shop, defaultReceiver} (no defaultReceiver when the client has no address). */
	static Reply prepareOrder(Request q, MallStore m, String clientId) throws Exception {
		JSONObject infor = new JSONObject().put("shop", m.json(m.shop(q.param("shopId")), clientId));
		Receiver r = m.defaultReceiver(clientId);
		if (r != null) {
			infor.put("defaultReceiver", m.json(r));
		}
		return ok("获取成功", infor);
	}

	/**
	 * goodsList: a JSON array of objects {goodsId, spec, quantity, cartId ("" for buy-now)}. Each item gets a
	 * goodsResults row {goodsId, goodsName, spec, success, msg}; the order is saved only when every item can
	 * be bought: then stock goes down, the cart lines go, and status is 0 (online, unpaid) or 1 (cash).
	 */
	static Reply addOrder(Request q, MallStore m, String clientId) throws Exception {
		Shop shop = m.shop(q.param("shopId"));
		String name = q.param("name").trim(), phone = q.param("phone").trim(), address = q.param("address").trim();
		if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) {
			throw new Refusal("请填写收货地址");
		}
		int paymentType = MallStore.parseInt(q.param("paymentType"), -1);
		if (paymentType != 0 && paymentType != 1) {
			throw new Refusal("请选择支付方式");
		}
		if (paymentType == 0 ? shop.offlinePay != 1 : shop.onlinePay != 1) {
			throw new Refusal(paymentType == 0 ? "该店铺不支持货到付款" : "该店铺不支持在线支付");
		}
		JSONArray list;
		try {
			list = new JSONArray(q.param("goodsList"));
		} catch (Exception e) {
			throw new Refusal("商品数据格式错误");
		}
		if (list.length() == 0) {
			throw new Refusal("请选择要购买的商品");
		}
		Order order = m.newOrder(clientId, shop.id, paymentType, System.currentTimeMillis());
		List<CartLine> lines = new ArrayList<CartLine>();
		Map<String, Integer> wanted = new HashMap<String, Integer>();
		JSONArray results = new JSONArray();
		boolean saved = true;
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item == null) {
				m.orders.remove(order);
				throw new Refusal("商品数据格式错误");
			}
			JSONObject result = new JSONObject().put("goodsId", item.optString("goodsId"))
					.put("spec", item.optString("spec")).put("goodsName", "");
			try {
				Goods g = m.goods(item.optString("goodsId"));
				result.put("goodsName", g.name);
				if (g.shopId != shop.id) {
					throw new Refusal("商品不属于该店铺");
				}
				int quantity = MallStore.parseInt(item.optString("quantity"), 0);
				// The same goods and spec twice in one order: their sum must be in stock.
				String key = g.id + "/" + item.optString("spec");
				Integer before = wanted.get(key);
				wanted.put(key, quantity + (before == null ? 0 : before));
				Spec spec = m.checkBuy(g, item.optString("spec"), wanted.get(key));
				if (!item.optString("cartId").isEmpty()) {
					CartLine line = m.cartLine(clientId, item.optString("cartId"));
					if (line.goodsId != g.id || !line.spec.equals(item.optString("spec"))) {
						throw new Refusal("购物车中没有该商品");
					}
					lines.add(line);
				}
				m.addItem(order, g, spec, quantity);
				result.put("success", true).put("msg", "");
			} catch (Refusal r) {
				saved = false;
				result.put("success", false).put("msg", r.getMessage());
			}
			results.put(result);
		}
		JSONObject infor = new JSONObject().put("orderSaved", saved).put("goodsResults", results);
		if (!saved) {
			m.orders.remove(order);
			return ok("订单提交失败", infor);
		}
		order.name = name;
		order.phone = phone;
		order.address = address;
		order.area = q.param("area").trim();
		order.memo = q.param("memo").trim();
		m.stock(order, false);
		m.carts.removeAll(lines);
		BigDecimal total = MallStore.productTotal(order).add(MallStore.postFee(order));
		infor.put("orderId", order.id).put("orderSn", order.orderSn).put("totalAmount", MallStore.money(total));
		return ok("订单提交成功", infor);
	}

	/** orderStatus / reviewStatus "" = any; newest first. */
	static Reply orders(Request q, MallStore m, String clientId) throws Exception {
		int status = MallStore.parseInt(q.param("orderStatus"), -1);
		int review = MallStore.parseInt(q.param("reviewStatus"), -1);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Order o : m.orders) {
			if (!o.deleted && o.clientId.equals(clientId) && (status == -1 || o.orderStatus == status)
					&& (review == -1 || o.reviewStatus == review)) {
				rows.add(m.json(o));
			}
		}
		return page(q, rows);
	}

	static Reply orderDetail(Request q, MallStore m, String clientId) throws Exception {
		return ok("获取成功", m.json(m.order(clientId, q.param("orderId"))));
	}

	/** An unpaid order, or a cash-on-delivery one not yet shipped; the stock comes back. */
	static Reply orderCancel(Request q, MallStore m, String clientId) throws Exception {
		Order o = m.order(clientId, q.param("orderId"));
		if (!(o.orderStatus == 0 || o.orderStatus == 1 && o.paymentType == 0)) {
			throw new Refusal("该订单不能取消");
		}
		o.orderStatus = 4;
		o.endTime = System.currentTimeMillis();
		m.stock(o, true);
		return ok("订单已取消", null);
	}

	/** Only a finished or cancelled order. */
	static Reply orderDelete(Request q, MallStore m, String clientId) throws Exception {
		Order o = m.order(clientId, q.param("orderId"));
		if (o.orderStatus != 3 && o.orderStatus != 4) {
			throw new Refusal("该订单不能删除");
		}
		o.deleted = true;
		return ok("订单已删除", null);
	}

	/** Only a shipped order; it is then finished. */
	static Reply orderConfirm(Request q, MallStore m, String clientId) throws Exception {
		Order o = m.order(clientId, q.param("orderId"));
		if (o.orderStatus != 2) {
			throw new Refusal("该订单不能确认收货");
		}
		o.orderStatus = 3;
		o.endTime = System.currentTimeMillis();
		return ok("已确认收货", null);
	}

	/** The items of a finished, unreviewed order, each with score 5 and content "" to start from. */
	static Reply prepareReview(Request q, MallStore m, String clientId) throws Exception {
		Order o = reviewable(m, clientId, q.param("orderId"));
		JSONArray rows = new JSONArray();
		for (OrderItem item : o.items) {
			rows.put(m.json(o, item).put("score", 5).put("content", ""));
		}
		return ok("获取成功", rows);
	}

	/** reviewList: a JSON array of objects {shopId, goodsId, spec, score 1..5, content}, items of the order. */
	static Reply saveReview(Request q, MallStore m, String clientId) throws Exception {
		Order o = reviewable(m, clientId, q.param("orderId"));
		JSONArray list;
		try {
			list = new JSONArray(q.param("reviewList"));
		} catch (Exception e) {
			throw new Refusal("评价数据格式错误");
		}
		if (list.length() == 0) {
			throw new Refusal("请评价商品");
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item == null) {
				throw new Refusal("评价数据格式错误");
			}
			boolean inOrder = false;
			for (OrderItem own : o.items) {
				inOrder |= String.valueOf(own.goodsId).equals(item.optString("goodsId"))
						&& own.spec.equals(item.optString("spec"));
			}
			if (!inOrder) {
				throw new Refusal("订单中没有该商品");
			}
			int score = MallStore.parseInt(item.optString("score"), 0);
			if (score < 1 || score > 5) {
				throw new Refusal("请为商品评分");
			}
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			m.addReview(clientId, item.getInt("goodsId"), item.optString("spec"), item.getInt("score"),
					item.optString("content").trim());
		}
		o.reviewStatus = 1;
		return ok("评价成功", null);
	}

	private static Order reviewable(MallStore m, String clientId, String orderId) throws Refusal {
		Order o = m.order(clientId, orderId);
		if (o.orderStatus != 3 || o.reviewStatus != 0) {
			throw new Refusal("该订单不能评价");
		}
		return o;
	}

	// ---- favourites

	static Reply goodsFavouriteAdd(Request q, MallStore m, String clientId) throws Exception {
		m.addFavourite(m.goodsFavourites, clientId, m.goods(q.param("goodsId")).id);
		return ok("收藏成功", null);
	}

	static Reply goodsFavouriteRemove(Request q, MallStore m, String clientId) throws Exception {
		m.removeFavourite(m.goodsFavourites, clientId, m.goods(q.param("goodsId")).id);
		return ok("已取消收藏", null);
	}

	static Reply goodsFavourites(Request q, MallStore m, String clientId) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Favourite f : m.goodsFavourites) {
			if (f.clientId.equals(clientId)) {
				rows.add(m.jsonGoodsFavourite(f));
			}
		}
		return page(q, rows);
	}

	/** ids: favourite ids, comma-separated. */
	static Reply goodsFavouritesRemove(Request q, MallStore m, String clientId) throws Exception {
		if (m.removeFavourites(m.goodsFavourites, clientId, q.param("ids")) == 0) {
			throw new Refusal("请勾选要删除的商品");
		}
		return ok("删除成功", null);
	}

	static Reply shopFavouriteAdd(Request q, MallStore m, String clientId) throws Exception {
		m.addFavourite(m.shopFavourites, clientId, m.shop(q.param("shopId")).id);
		return ok("收藏成功", null);
	}

	static Reply shopFavouriteRemove(Request q, MallStore m, String clientId) throws Exception {
		m.removeFavourite(m.shopFavourites, clientId, m.shop(q.param("shopId")).id);
		return ok("已取消收藏", null);
	}

	static Reply shopFavourites(Request q, MallStore m, String clientId) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Favourite f : m.shopFavourites) {
			if (f.clientId.equals(clientId)) {
				rows.add(m.jsonShopFavourite(f));
			}
		}
		return page(q, rows);
	}

	static Reply shopFavouritesRemove(Request q, MallStore m, String clientId) throws Exception {
		if (m.removeFavourites(m.shopFavourites, clientId, q.param("ids")) == 0) {
			throw new Refusal("请勾选要删除的店铺");
		}
		return ok("删除成功", null);
	}

	// ---- webservice: study helper and feedback

	static final String EDUCATION_PAGE = "/education/index.html";

	static Reply educationUrl(Request q) throws Exception {
		if (q.user() == null) {
			return Envelope.notLoggedIn();
		}
		return Envelope.ok("获取成功", new JSONObject().put("url", StandInServer.WEB_ROOT + EDUCATION_PAGE));
	}

	static Reply educationPage(Request q) {
		if (!q.path.equals(EDUCATION_PAGE)) {
			return Reply.notFound();
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>教务服务</title></head>"
				+ "<body><h1>教务服务</h1><ul><li>课表查询</li><li>成绩查询</li><li>考试安排</li></ul></body></html>";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** Keeps the feedback; an empty content is refused. */
	static Reply adviceAdd(Request q) throws Exception {
		Map<String, String> me = q.user();
		if (me == null) {
			return Envelope.notLoggedIn();
		}
		String content = q.param("content").trim();
		if (content.isEmpty()) {
			return Envelope.fail("请输入您的意见", 0);
		}
		q.store.advices.add(Store.row("id", Store.nextId(q.store.advices), "client_id", me.get("id"),
				"content", content, "regdate", MallStore.time(System.currentTimeMillis())));
		return Envelope.ok("提交成功，感谢您的宝贵意见");
	}

	// ---- helpers

	private static int count(Request q) throws Refusal {
		int count = MallStore.parseInt(q.param("count"), 0);
		if (count < 1) {
			throw new Refusal("请输入购买数量");
		}
		return count;
	}

	/** On sale, and its name holds the searched words. */
	private static boolean onSale(Goods g, String name) {
		return g.goodsStatus == 1 && g.name.contains(name.trim());
	}

	/** sortFields "salesCnt" or "price", sortDirections "asc" or "desc"; else as seeded. */
	private static List<Goods> sorted(Request q, List<Goods> list) {
		Comparator<Goods> by = null;
		if ("salesCnt".equals(q.param("sortFields"))) {
			by = Comparator.comparingInt(g -> g.salesCnt);
		} else if ("price".equals(q.param("sortFields"))) {
			by = Comparator.comparing(g -> g.price);
		}
		if (by != null) {
			list.sort("desc".equals(q.param("sortDirections")) ? by.reversed() : by);
		}
		return list;
	}

	private static List<JSONObject> goodsRows(MallStore m, List<Goods> list) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Goods g : list) {
			rows.add(m.json(g));
		}
		return rows;
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
