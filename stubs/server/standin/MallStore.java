// Stand-in for the app's mall server, written from this app's calls: the mall's data, in memory, seeded.
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shops with tags, goods with specs and stock, categories, business types, districts, activities (home
 * adverts), and per client: carts, receivers, orders, reviews and favourites. Clients are the webservice's
 * users (clientId = user id). Money is sent as a string with two decimals ("6.50"), ids as numbers, the
 * order id as a string. Shop 1 is the laundry that the seeded users' wash_shop_id names.
 */
public class MallStore {
	/** A refused request: its message goes back with error_code "1". */
	static class Refusal extends Exception {
		Refusal(String msg) {
			super(msg);
		}
	}

	static final String[] ORDER_STATUS_NAMES = { "待付款", "待发货", "已发货", "已完成", "已取消" };

	static class Tag {
		final int id;
		final String name;

		Tag(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	static class Shop {
		int id;
		String name, tel, address, bizScope, logoUrl, bgUrl;
		double lat, lng;
		int offlinePay, onlinePay;
		final List<Tag> tags = new ArrayList<Tag>();
	}

	static class Spec {
		final String spec;
		final BigDecimal price;
		int stock;

		Spec(String spec, String price, int stock) {
			this.spec = spec;
			this.price = new BigDecimal(price);
			this.stock = stock;
		}
	}

	static class Goods {
		int id, shopId, tagId, salesCnt, goodsStatus = 1;
		String name, categoryId, thumbnailUrl, description;
		BigDecimal price, postPrice;
		/** Goods without specs keep their stock here; with specs, each spec has its own. */
		int stock;
		boolean recommended;
		final List<Spec> specs = new ArrayList<Spec>();

		int stock() {
			if (specs.isEmpty()) {
				return stock;
			}
			int sum = 0;
			for (Spec s : specs) {
				sum += s.stock;
			}
			return sum;
		}

		/** The spec of this name; null when the goods have specs and none is named so. */
		Spec spec(String name) {
			for (Spec s : specs) {
				if (s.spec.equals(name)) {
					return s;
				}
			}
			return null;
		}
	}

	/** A goods category or a business type (the app's SysEnumSet). */
	static class Kind {
		final String id, parentId, name, imgUrl;

		Kind(String id, String parentId, String name, String imgUrl) {
			this.id = id;
			this.parentId = parentId;
			this.name = name;
			this.imgUrl = imgUrl;
		}
	}

	static class District {
		final String id, parentId, name;

		District(String id, String parentId, String name) {
			this.id = id;
			this.parentId = parentId;
			this.name = name;
		}
	}

	/** A promotion: the home adverts open it by id (refId). */
	static class Activity {
		int id;
		String title, imgurl;
		final List<Integer> goodsIds = new ArrayList<Integer>();
	}

	static class CartLine {
		int id, shopId, goodsId, count;
		String clientId, spec;
	}

	static class Receiver {
		int id, isDefault;
		String clientId, name, phone, address, provinceId, cityId, districtId;
	}

	static class OrderItem {
		int id, goodsId, quantity;
		String goodsName, spec, thumbnailUrl;
		BigDecimal price, postPrice;
	}

	static class Order {
		String id, orderSn, clientId, name, phone, address, area, memo;
		int shopId, orderStatus, paymentType, reviewStatus;
		long addTime, paymentTime, endTime;
		boolean deleted;
		final List<OrderItem> items = new ArrayList<OrderItem>();
	}

	static class Review {
		int id, goodsId, score;
		String clientId, spec, content;
		long addTime;
	}

	/** A favourite goods (refId = goods id) or shop (refId = shop id). */
	static class Favourite {
		int id, refId;
		String clientId;
	}

	private final Store store;
	final List<Shop> shops = new ArrayList<Shop>();
	final List<Goods> goods = new ArrayList<Goods>();
	final List<Kind> categories = new ArrayList<Kind>();
	final List<Kind> bizTypes = new ArrayList<Kind>();
	final List<District> districts = new ArrayList<District>();
	final List<Activity> activities = new ArrayList<Activity>();
	final List<CartLine> carts = new ArrayList<CartLine>();
	final List<Receiver> receivers = new ArrayList<Receiver>();
	final List<Order> orders = new ArrayList<Order>();
	final List<Review> reviews = new ArrayList<Review>();
	final List<Favourite> goodsFavourites = new ArrayList<Favourite>();
	final List<Favourite> shopFavourites = new ArrayList<Favourite>();
	/** Mall token -> client id; a test may expire a token from its own thread. */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private int nextId = 5000;

	MallStore(Store store) {
		this.store = store;

		bizType("1", "超市便利");
		bizType("2", "洗衣干洗");
		bizType("3", "数码电器");

		category("1", "0", "食品饮料", 0xE8743D);
		category("11", "1", "零食", 0xE8963D);
		category("12", "1", "饮料", 0x3DA5E8);
		category("2", "0", "生活服务", 0x5DB85C);
		category("21", "2", "洗衣护理", 0x3DE8C8);
		category("22", "2", "日用百货", 0xB85CB8);
		category("3", "0", "数码配件", 0x555555);
		category("31", "3", "手机配件", 0x7A7AE8);
		category("32", "3", "电脑配件", 0x8A8A8A);

		Shop laundry = shop(1, "明湖洗衣房", "0532-85901001", "明湖大学东区学生公寓1号楼底商", "2", 36.0680, 120.3830, 1, 1);
		laundry.tags.add(new Tag(1, "水洗"));
		laundry.tags.add(new Tag(2, "干洗"));
		laundry.tags.add(new Tag(3, "鞋包护理"));
		goods(101, 1, 1, "21", "衬衫水洗", "5.00", "0.00", 999, 86, true);
		goods(102, 1, 2, "21", "羽绒服干洗", "25.00", "0.00", 0, 40, true).specs.add(new Spec("短款", "25.00", 50));
		goods(102).specs.add(new Spec("长款", "35.00", 30));
		goods(103, 1, 3, "21", "运动鞋清洗", "12.00", "0.00", 100, 63, false);
		goods(104, 1, 1, "21", "床单被罩套洗", "15.00", "0.00", 200, 21, false);

		Shop store2 = shop(2, "学子便利店", "0532-85901002", "明湖大学西门北侧", "1", 36.0660, 120.3810, 1, 1);
		store2.tags.add(new Tag(4, "零食"));
		store2.tags.add(new Tag(5, "饮料"));
		store2.tags.add(new Tag(6, "日用品"));
		goods(201, 2, 4, "11", "薯片", "6.50", "0.00", 0, 120, true).specs.add(new Spec("原味", "6.50", 40));
		goods(201).specs.add(new Spec("黄瓜味", "6.50", 0));
		goods(202, 2, 5, "12", "矿泉水", "2.00", "0.00", 500, 310, false);
		goods(203, 2, 5, "12", "可乐", "3.50", "0.00", 0, 205, true).specs.add(new Spec("罐装", "3.50", 100));
		goods(203).specs.add(new Spec("瓶装", "4.00", 80));
		goods(204, 2, 6, "22", "抽纸", "12.90", "0.00", 60, 44, false);
		goods(205, 2, 6, "22", "牙膏", "9.90", "0.00", 3, 12, false);
		goods(206, 2, 4, "11", "方便面", "4.50", "0.00", 120, 98, false);
		goods(207, 2, 4, "11", "中秋月饼", "19.90", "0.00", 10, 5, false).goodsStatus = 0;

		Shop digital = shop(3, "数码小铺", "0532-85901003", "明湖大学图书馆负一层", "3", 36.0720, 120.3900, 0, 1);
		digital.tags.add(new Tag(7, "手机配件"));
		digital.tags.add(new Tag(8, "电脑配件"));
		goods(301, 3, 7, "31", "数据线", "19.90", "5.00", 0, 33, true).specs.add(new Spec("1米", "19.90", 50));
		goods(301).specs.add(new Spec("2米", "25.90", 20));
		goods(302, 3, 7, "31", "充电宝", "89.00", "0.00", 0, 27, true).specs.add(new Spec("白色", "89.00", 10));
		goods(302).specs.add(new Spec("黑色", "89.00", 8));
		goods(303, 3, 8, "32", "U盘", "39.90", "0.00", 0, 18, false).specs.add(new Spec("32G", "39.90", 30));
		goods(303).specs.add(new Spec("64G", "59.90", 15));
		goods(304, 3, 8, "32", "无线鼠标", "49.00", "5.00", 25, 9, true);
		goods(305, 3, 8, "32", "机械键盘", "99.00", "10.00", 12, 4, false);

		activity(1, "开学季特惠", 0xE84D3D, 202, 203, 206, 301, 302);
		activity(2, "换季洗衣节", 0x3DA5E8, 101, 102, 104);

		district("110000", "0", "北京市");
		district("370000", "0", "山东省");
		district("110100", "110000", "北京市");
		district("370200", "370000", "青岛市");
		district("370100", "370000", "济南市");
		district("110108", "110100", "海淀区");
		district("110105", "110100", "朝阳区");
		district("370202", "370200", "市南区");
		district("370212", "370200", "崂山区");
		district("370102", "370100", "历下区");

		long now = System.currentTimeMillis();
		long day = 24L * 3600 * 1000;
		Receiver home = new Receiver();
		home.id = ++nextId;
		home.clientId = "1";
		home.name = "林晓";
		home.phone = "13800138000";
		home.address = "香港东路23号明湖大学东区7号楼201";
		home.provinceId = "370000";
		home.cityId = "370200";
		home.districtId = "370212";
		home.isDefault = 1;
		receivers.add(home);

		cart("1", 202, "", 2);
		cart("1", 203, "瓶装", 1);

		// student1: one shipped order (to confirm), one finished and not reviewed (to review).
		Order shipped = order("1", home, 2, 0, now - 2 * day, 202, "", 3);
		shipped.orderStatus = 2;
		Order finished = order("1", home, 1, 0, now - 9 * day, 101, "", 4);
		finished.orderStatus = 3;
		finished.endTime = now - 7 * day;

		review("2", 101, "", 5, "洗得很干净，第二天就能取。", now - 20 * day);
		review("3", 101, "", 4, "价格实惠。", now - 15 * day);
		review("2", 201, "原味", 5, "", now - 5 * day);

		favourite(goodsFavourites, "1", 201);
		favourite(goodsFavourites, "1", 302);
		favourite(shopFavourites, "1", 2);
	}

	// ---- clients and tokens

	/** A new mall token for the webservice user with this name and password, or null. */
	String login(String username, String password) {
		Map<String, String> user = store.userByName(username);
		if (user == null || !password.equals(store.passwords.get(user.get("id")))) {
			return null;
		}
		String token = "mall_" + user.get("id") + "_" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.get("id"));
		return token;
	}

	/** The client id this token was given to, or null when it is unknown or expired. */
	String client(String token) {
		return tokens.get(token);
	}

	/** Expires a mall token, as the mall does after a while: the next call with it is answered "200". */
	public void expireToken(String token) {
		tokens.remove(token);
	}

	// ---- shops, goods, kinds

	Shop shop(String id) throws Refusal {
		for (Shop s : shops) {
			if (String.valueOf(s.id).equals(id.trim())) {
				return s;
			}
		}
		throw new Refusal("店铺不存在");
	}

	Goods goods(int id) {
		for (Goods g : goods) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	/** Goods on sale (or any goods, for a detail). */
	Goods goods(String id) throws Refusal {
		Goods g = goods(parseInt(id, -1));
		if (g == null) {
			throw new Refusal("商品不存在");
		}
		return g;
	}

	Kind category(String id) {
		for (Kind k : categories) {
			if (k.id.equals(id)) {
				return k;
			}
		}
		return null;
	}

	District district(String id) {
		for (District d : districts) {
			if (d.id.equals(id)) {
				return d;
			}
		}
		return null;
	}

	Activity activity(String id) throws Refusal {
		for (Activity a : activities) {
			if (String.valueOf(a.id).equals(id.trim())) {
				return a;
			}
		}
		throw new Refusal("活动不存在");
	}

	boolean isFavourite(List<Favourite> list, String clientId, int refId) {
		for (Favourite f : list) {
			if (f.clientId.equals(clientId) && f.refId == refId) {
				return true;
			}
		}
		return false;
	}

	void addFavourite(List<Favourite> list, String clientId, int refId) {
		if (!isFavourite(list, clientId, refId)) {
			favourite(list, clientId, refId);
		}
	}

	void removeFavourite(List<Favourite> list, String clientId, int refId) {
		list.removeIf(f -> f.clientId.equals(clientId) && f.refId == refId);
	}

	/** Removes the client's favourites with these ids ("a,b,"); gives how many went. */
	int removeFavourites(List<Favourite> list, String clientId, String ids) {
		int before = list.size();
		for (String id : ids.split(",")) {
			int n = parseInt(id, -1);
			list.removeIf(f -> f.clientId.equals(clientId) && f.id == n);
		}
		return before - list.size();
	}

	// ---- cart

	CartLine cartLine(String clientId, String id) throws Refusal {
		for (CartLine c : carts) {
			if (c.clientId.equals(clientId) && String.valueOf(c.id).equals(id.trim())) {
				return c;
			}
		}
		throw new Refusal("购物车中没有该商品");
	}

	/** Checks that goods/spec can be bought count times; gives the spec (null for goods without specs). */
	Spec checkBuy(Goods g, String spec, int count) throws Refusal {
		if (g.goodsStatus != 1) {
			throw new Refusal("商品已下架");
		}
		Spec s = null;
		if (!g.specs.isEmpty()) {
			s = g.spec(spec);
			if (s == null) {
				throw new Refusal("请选择型号");
			}
		}
		if (count < 1) {
			throw new Refusal("购买数量不能小于1");
		}
		if (count > (s == null ? g.stock : s.stock)) {
			throw new Refusal("库存不足");
		}
		return s;
	}

	/** Adds to the client's cart, joining a line of the same goods and spec. */
	CartLine addToCart(String clientId, Goods g, String spec, int count) throws Refusal {
		for (CartLine c : carts) {
			if (c.clientId.equals(clientId) && c.goodsId == g.id && c.spec.equals(spec)) {
				checkBuy(g, spec, c.count + count);
				c.count += count;
				return c;
			}
		}
		checkBuy(g, spec, count);
		return cart(clientId, g.id, spec, count);
	}

	// ---- receivers

	List<Receiver> receivers(String clientId) {
		List<Receiver> list = new ArrayList<Receiver>();
		for (Receiver r : receivers) {
			if (r.clientId.equals(clientId)) {
				list.add(r);
			}
		}
		return list;
	}

	Receiver defaultReceiver(String clientId) {
		for (Receiver r : receivers(clientId)) {
			if (r.isDefault == 1) {
				return r;
			}
		}
		return null;
	}

	/** Makes r the client's only default, or the default when the client has none. */
	void settleDefault(String clientId, Receiver r, boolean wanted) {
		if (wanted) {
			for (Receiver other : receivers(clientId)) {
				other.isDefault = 0;
			}
		}
		r.isDefault = wanted || defaultReceiver(clientId) == null ? 1 : 0;
	}

	void deleteReceivers(String clientId, String ids) {
		for (String id : ids.split(",")) {
			receivers.removeIf(r -> r.clientId.equals(clientId) && String.valueOf(r.id).equals(id.trim()));
		}
		List<Receiver> left = receivers(clientId);
		if (!left.isEmpty() && defaultReceiver(clientId) == null) {
			left.get(0).isDefault = 1;
		}
	}

	Receiver newReceiver(String clientId) {
		Receiver r = new Receiver();
		r.id = ++nextId;
		r.clientId = clientId;
		receivers.add(r);
		return r;
	}

	// ---- orders

	Order order(String clientId, String id) throws Refusal {
		for (Order o : orders) {
			if (!o.deleted && o.clientId.equals(clientId) && o.id.equals(id.trim())) {
				return o;
			}
		}
		throw new Refusal("订单不存在");
	}

	/** A new order of one shop, status 0 (online, unpaid) or 1 (cash on delivery, to ship). */
	Order newOrder(String clientId, int shopId, int paymentType, long time) {
		Order o = new Order();
		int n = ++nextId;
		o.id = String.valueOf(n);
		o.orderSn = new SimpleDateFormat("yyyyMMdd").format(new Date(time)) + String.format("%06d", n);
		o.clientId = clientId;
		o.shopId = shopId;
		o.paymentType = paymentType;
		o.orderStatus = paymentType == 1 ? 0 : 1;
		o.addTime = time;
		o.memo = "";
		orders.add(0, o);
		return o;
	}

	OrderItem addItem(Order o, Goods g, Spec s, int quantity) {
		OrderItem item = new OrderItem();
		item.id = ++nextId;
		item.goodsId = g.id;
		item.goodsName = g.name;
		item.spec = s == null ? "" : s.spec;
		item.thumbnailUrl = g.thumbnailUrl;
		item.price = s == null ? g.price : s.price;
		item.postPrice = g.postPrice;
		item.quantity = quantity;
		o.items.add(item);
		return item;
	}

	/** Takes the items out of stock (or, with back, puts them back) and counts them as sold. */
	void stock(Order o, boolean back) {
		for (OrderItem item : o.items) {
			Goods g = goods(item.goodsId);
			if (g == null) {
				continue;
			}
			int delta = back ? item.quantity : -item.quantity;
			Spec s = g.spec(item.spec);
			if (s != null) {
				s.stock += delta;
			} else {
				g.stock += delta;
			}
			g.salesCnt -= delta;
		}
	}

	/** Postage: each line's postPrice once, as the checkout screen adds it. */
	static BigDecimal postFee(Order o) {
		BigDecimal sum = BigDecimal.ZERO;
		for (OrderItem item : o.items) {
			sum = sum.add(item.postPrice);
		}
		return sum;
	}

	static BigDecimal productTotal(Order o) {
		BigDecimal sum = BigDecimal.ZERO;
		for (OrderItem item : o.items) {
			sum = sum.add(item.price.multiply(new BigDecimal(item.quantity)));
		}
		return sum;
	}

	Review addReview(String clientId, int goodsId, String spec, int score, String content) {
		Review r = new Review();
		r.id = ++nextId;
		r.clientId = clientId;
		r.goodsId = goodsId;
		r.spec = spec;
		r.score = score;
		r.content = content;
		r.addTime = System.currentTimeMillis();
		reviews.add(0, r);
		return r;
	}

	// ---- JSON rows (the keys the app's beans are read by)

	JSONObject json(Shop s, String clientId) throws JSONException {
		JSONArray tags = new JSONArray();
		for (Tag t : s.tags) {
			tags.put(new JSONObject().put("id", t.id).put("name", t.name));
		}
		return new JSONObject().put("id", s.id).put("name", s.name).put("logoUrl", s.logoUrl).put("bgUrl", s.bgUrl)
				.put("tel", s.tel).put("account", "shop" + s.id).put("address", s.address)
				.put("bizScope", s.bizScope).put("lng", s.lng).put("lat", s.lat)
				.put("offlinePay", s.offlinePay).put("onlinePay", s.onlinePay).put("shopTagList", tags)
				.put("storedFlag", isFavourite(shopFavourites, clientId, s.id) ? 1 : 0);
	}

	JSONObject json(Goods g) throws JSONException {
		JSONArray specs = new JSONArray();
		for (Spec s : g.specs) {
			specs.put(new JSONObject().put("spec", s.spec).put("price", money(s.price)).put("stock", s.stock));
		}
		String shopName = "";
		for (Shop s : shops) {
			shopName = s.id == g.shopId ? s.name : shopName;
		}
		return new JSONObject().put("id", g.id).put("name", g.name).put("thumbnailUrl", g.thumbnailUrl)
				.put("price", money(g.price)).put("postPrice", money(g.postPrice)).put("stock", g.stock())
				.put("stockList", specs).put("shopId", g.shopId).put("shopName", shopName)
				.put("categoryId", g.categoryId).put("tagId", g.tagId).put("salesCnt", g.salesCnt)
				.put("goodsStatus", g.goodsStatus).put("description", g.description);
	}

	JSONObject json(Kind k) throws JSONException {
		JSONArray subs = new JSONArray();
		for (Kind sub : categories) {
			if (sub.parentId.equals(k.id)) {
				subs.put(json(sub));
			}
		}
		return new JSONObject().put("id", k.id).put("name", k.name).put("imgUrl", k.imgUrl).put("subEnumList", subs);
	}

	JSONObject json(CartLine c) throws JSONException {
		Goods g = goods(c.goodsId);
		Spec s = g.spec(c.spec);
		return new JSONObject().put("id", c.id).put("shopId", c.shopId).put("goodsId", c.goodsId)
				.put("goodsName", g.name).put("thumbnailUrl", g.thumbnailUrl).put("spec", c.spec)
				.put("price", money(s == null ? g.price : s.price)).put("postPrice", money(g.postPrice))
				.put("count", c.count).put("stock", s == null ? g.stock : s.stock).put("goodsStatus", g.goodsStatus);
	}

	JSONObject json(Receiver r) throws JSONException {
		String province = name(r.provinceId), city = name(r.cityId), district = name(r.districtId);
		String detail = province + (city.equals(province) ? "" : city) + district + r.address;
		return new JSONObject().put("id", r.id).put("name", r.name).put("phone", r.phone).put("address", r.address)
				.put("detailAddress", detail).put("provinceId", r.provinceId).put("provinceName", province)
				.put("cityId", r.cityId).put("cityName", city).put("districtId", r.districtId)
				.put("districtName", district).put("isDefault", r.isDefault);
	}

	JSONObject json(Order o) throws JSONException {
		Shop shop = null;
		for (Shop s : shops) {
			shop = s.id == o.shopId ? s : shop;
		}
		JSONArray items = new JSONArray();
		int quantity = 0;
		for (OrderItem item : o.items) {
			items.put(json(o, item));
			quantity += item.quantity;
		}
		BigDecimal products = productTotal(o), post = postFee(o);
		return new JSONObject().put("id", o.id).put("orderSn", o.orderSn).put("shopId", o.shopId)
				.put("shopName", shop.name).put("shopAccount", "shop" + shop.id).put("shopTel", shop.tel)
				.put("orderStatus", o.orderStatus).put("orderStatusName", ORDER_STATUS_NAMES[o.orderStatus])
				.put("paymentType", o.paymentType).put("paymentTypeName", o.paymentType == 1 ? "在线支付" : "货到付款")
				.put("reviewStatus", o.reviewStatus).put("goodsList", items).put("productTotalQuantity", quantity)
				.put("productTotalPrice", money(products)).put("postFee", money(post))
				.put("totalAmount", money(products.add(post))).put("name", o.name).put("phone", o.phone)
				.put("address", o.address).put("area", o.area).put("memo", o.memo)
				.put("formattedAddTime", time(o.addTime)).put("formattedPaymentTime", time(o.paymentTime))
				.put("formattedEndTime", time(o.endTime));
	}

	JSONObject json(Order o, OrderItem item) throws JSONException {
		return new JSONObject().put("id", item.id).put("orderId", o.id).put("shopId", o.shopId)
				.put("goodsId", item.goodsId).put("goodsName", item.goodsName).put("spec", item.spec)
				.put("thumbnailUrl", item.thumbnailUrl).put("price", money(item.price)).put("quantity", item.quantity);
	}

	JSONObject json(Review r) throws JSONException {
		Map<String, String> user = store.user(r.clientId);
		return new JSONObject().put("id", r.id).put("goodsId", r.goodsId).put("clientId", r.clientId)
				.put("clientName", user == null ? "" : user.get("nickname"))
				.put("clientAvatar", user == null ? "" : user.get("avatar")).put("spec", r.spec).put("score", r.score)
				.put("content", r.content).put("formattedAddTime", time(r.addTime));
	}

	/** A favourite goods row (MallGoodsStore): id is the favourite's. */
	JSONObject jsonGoodsFavourite(Favourite f) throws JSONException {
		Goods g = goods(f.refId);
		return new JSONObject().put("id", f.id).put("goodsId", g.id).put("goodsName", g.name)
				.put("thumbnailUrl", g.thumbnailUrl).put("price", money(g.price)).put("shopId", g.shopId);
	}

	/** A favourite shop row (read as MallGoods): id is the favourite's, shopId the shop's. */
	JSONObject jsonShopFavourite(Favourite f) throws JSONException {
		Shop s = null;
		for (Shop shop : shops) {
			s = shop.id == f.refId ? shop : s;
		}
		return new JSONObject().put("id", f.id).put("shopId", s.id).put("name", s.name).put("shopName", s.name)
				.put("logoUrl", s.logoUrl).put("thumbnailUrl", s.logoUrl).put("address", s.address);
	}

	private String name(String districtId) {
		District d = district(districtId == null ? "" : districtId);
		return d == null ? "" : d.name;
	}

	static String money(BigDecimal value) {
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	static String time(long millis) {
		return millis == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static int parseInt(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	// ---- seeding

	private String image(String name, int rgb) {
		return store.putFile("/uploads/mall/" + name + ".png", Store.png(rgb));
	}

	private void bizType(String id, String name) {
		bizTypes.add(new Kind(id, "0", name, ""));
	}

	private void category(String id, String parentId, String name, int rgb) {
		categories.add(new Kind(id, parentId, name, image("category" + id, rgb)));
	}

	private Shop shop(int id, String name, String tel, String address, String bizScope, double lat, double lng,
			int offlinePay, int onlinePay) {
		Shop s = new Shop();
		s.id = id;
		s.name = name;
		s.tel = tel;
		s.address = address;
		s.bizScope = bizScope;
		s.lat = lat;
		s.lng = lng;
		s.offlinePay = offlinePay;
		s.onlinePay = onlinePay;
		s.logoUrl = image("shop" + id, 0x3D7BE8 + id * 0x301000);
		s.bgUrl = image("shopbg" + id, 0xD0D0D0 - id * 0x101010);
		shops.add(s);
		return s;
	}

	private Goods goods(int id, int shopId, int tagId, String categoryId, String name, String price, String postPrice,
			int stock, int salesCnt, boolean recommended) {
		Goods g = new Goods();
		g.id = id;
		g.shopId = shopId;
		g.tagId = tagId;
		g.categoryId = categoryId;
		g.name = name;
		g.price = new BigDecimal(price);
		g.postPrice = new BigDecimal(postPrice);
		g.stock = stock;
		g.salesCnt = salesCnt;
		g.recommended = recommended;
		g.description = name + "，校园内送货上门。";
		g.thumbnailUrl = image("goods" + id, 0x40A0C0 + id * 0x010305);
		goods.add(g);
		return g;
	}

	private void activity(int id, String title, int rgb, int... goodsIds) {
		Activity a = new Activity();
		a.id = id;
		a.title = title;
		a.imgurl = image("activity" + id, rgb);
		for (int goodsId : goodsIds) {
			a.goodsIds.add(goodsId);
		}
		activities.add(a);
	}

	private void district(String id, String parentId, String name) {
		districts.add(new District(id, parentId, name));
	}

	private CartLine cart(String clientId, int goodsId, String spec, int count) {
		CartLine c = new CartLine();
		c.id = ++nextId;
		c.clientId = clientId;
		c.goodsId = goodsId;
		c.shopId = goods(goodsId).shopId;
		c.spec = spec;
		c.count = count;
		carts.add(c);
		return c;
	}

	private Order order(String clientId, Receiver to, int shopId, int paymentType, long time, int goodsId, String spec,
			int quantity) {
		Order o = newOrder(clientId, shopId, paymentType, time);
		o.name = to.name;
		o.phone = to.phone;
		o.address = detailAddress(to);
		o.area = to.districtId;
		Goods g = goods(goodsId);
		addItem(o, g, g.spec(spec), quantity);
		return o;
	}

	private String detailAddress(Receiver r) {
		try {
			return json(r).getString("detailAddress");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void review(String clientId, int goodsId, String spec, int score, String content, long time) {
		addReview(clientId, goodsId, spec, score, content).addTime = time;
	}

	private void favourite(List<Favourite> list, String clientId, int refId) {
		Favourite f = new Favourite();
		f.id = ++nextId;
		f.clientId = clientId;
		f.refId = refId;
		list.add(0, f);
	}
}
