/*
 * Lists the shop server's endpoints, each holding a path and a Chinese description. getMethod
 * builds a full URL by prepending the path held by BASEROOTTEST, so that constant serves as the
 * shared root. setMethod replaces that root for every constant at once. Enum constants are single
 * shared instances, so the sb field and the root value are shared by all callers.
 */
package com.raldeno.two;

public enum ServerUrlConstant {
	/** 商城接口 */
	// 根路径
	BASEROOTTEST("http://app.shopserver.example","根路径"), //官方服务器
	TEST1("test1", "数据传输"),
	// 登录
	LOGIN("/client/login", "商城登录接口"),
	// 商城首页
	GETHOMEADS("/ad/getHomeAds", "商城首页"),
	// 获取推荐商品列表
	GETRECOMMENDGOODS("/ad/getRecommendGoods", "获取推荐商品列表"),
	// 获取商品详情
	GETDETAIL("/goods/getDetail", "获取商品详情"),
	// 获取店铺主页头部显示的信息
	SHOP_GETDETAIL("/shop/getDetail", "获取店铺主页头部显示的信息"),
	// 获取店铺的商品列表
	SHOP_LISTSHOPGOODS("/shop/listShopGoods", "获取店铺的商品列表"),
	// 获取分类下的商品列表
	HOME_LISTCATEGORYGOODS("/home/listCategoryGoods", "获取分类下的商品列表"),
	// 搜索商品（首页
	HOME_LISTGOODS("/home/listGoods", "搜索商品（首页"),
	// 搜索店铺（首页
	HOME_LISTSHOP("/home/listShop", "搜索店铺（首页"),
	// 获取商品分类列表
	TYPE_LISTGOODSCATEGORY("/type/listGoodsCategory", "获取商品分类列表"),
	// 获取商品库存
	GOODS_GETSTOCK("/goods/getStock", "获取商品库存"),
	// 添加商品到购物车
	SHOPCART_ADDGOODS("/shopcart/addGoods", "添加商品到购物车"),
	// 查询购物车
	SHOPCART_LISTCART("/shopcart/listCart", "查询购物车"),
	// 删除购物车中的商品
	SHOPCART_DELETEGOODS("/shopcart/deleteGoods", "删除购物车中的商品"),
	// 修改购物车中的商品
	SHOPCART_SAVEGOODS("/shopcart/saveGoods", "修改购物车中的商品"),
	// 获取地区列表
	DISTRICT_LISTSUBDISTRICT("/district/listSubDistrict", "获取地区列表"),
	// 收货地址列表
	RECEIVER_LISTRECEIVER("/receiver/listReceiver", "收货地址列表"),
	// 保存地址
	RECEIVER_SAVERECEIVER("/receiver/saveReceiver", "保存地址"),
	// 删除收货地址
	RECEIVER_DELETERECEIVER("/receiver/deleteReceiver", "删除收货地址"),
	// 获取订单提交界面需要的数据
	ORDER_PREPAREORDER("/order/prepareOrder", "获取订单提交界面需要的数据"),
	// 保存店铺收藏
	STORE_SAVESHOPSTORE("/store/saveShopStore", "保存店铺收藏"),
	// 取消店铺收藏
	STORE_DELETESHOPSTORE("/store/deleteShopStore", "取消店铺收藏"),
	// 保存商品收藏
	STORE_SAVEGOODSSTORE("/store/saveGoodsStore", "保存商品收藏"),
	// 取消商品收藏
	STORE_DELETEGOODSSTORE("/store/deleteGoodsStore", "取消商品收藏"),
	// 获取收藏的店铺列表
	STORE_LISTSHOPSTORE("/store/listShopStore", "获取收藏的店铺列表"),
	// 取消店铺收藏
	STORE_BATCHDELSHOPSTORE("/store/batchDelShopStore", "取消店铺收藏"),
	// 提交订单
	ORDER_ADDORDER("/order/addOrder", "提交订单"),
	// 订单列表
	ORDER_LISTORDER("/order/listOrder", "订单列表"),
	// 取消订单
	ORDER_CANCELORDER("/order/cancelOrder", "取消订单"),
	// 删除订单
	ORDER_DELETEORDER("/order/deleteOrder", "删除订单"),
	// 获取订单详情
	ORDER_GETDETAIL("/order/getDetail", "获取订单详情"),
	// 确认收货
	ORDER_CONFIRMORDER("/order/confirmOrder", "确认收货"),
	// 获取商品列表（订单评价界面）
	ORDER_PREPAREORDERREVIEW("/order/prepareOrderReview", "获取商品列表（订单评价界面）"),
	// 保存评价
	ORDER_SAVEORDERREVIEW("/order/saveOrderReview", "保存评价"),
	// 获取收藏的商品列表
	STORE_LISTGOODSSTORE("/store/listGoodsStore", "获取收藏的商品列表"),
	// 批量删除商品收藏
	STORE_BATCHDELGOODSSTORE("/store/batchDelGoodsStore", "批量删除商品收藏"),
	// 获取评价列表
	GOODS_LISTGOODSREVIEWS("/goods/listGoodsReviews", "评价列表"),
	// 获取活动信息
	AD_GETACTIVITY("/ad/getActivity", "获取活动信息"),
	// 获取活动包含的商品列表
	AD_GETACTIVITYGOODS("/ad/getActivityGoods", "获取活动包含的商品列表"),
	// /type/listBizType (获取附近商家主营业务列表)
	TYPE_LISTBIZTYPE("/type/listBizType", "获取附近商家主营业务列表"),
	// /home/listNearShop（附近商家列表）
	HOME_LISTNEARSHOP("/home/listNearShop", "附近商家列表"),
	// 支付宝回调
	PAY_ALIPAY_NOTIFY("/pay/alipay_notify", "支付宝回调"),
	
	
	
	
	// 根路径
	BASEROOT("www.baidu.com", "根路径"),
	// 附件上传
	FILE_UPLOAD("/file_upload", "上传文件");

	/**
	 * Holds only the last URL built by getMethod on this constant; nothing else here reads it.
	 */
	StringBuilder sb;
	private String method;
	private String methodDescription;

	private ServerUrlConstant(String method, String methodDescription)
	{
		this.method = method;
		this.methodDescription = methodDescription;
	}

	public String getMethod()
	{
		sb = new StringBuilder(BASEROOTTEST.method);
		sb.append(method);
		return sb.toString();
	}

	public void setMethod(String Url)
	{
		// Always writes BASEROOTTEST whichever constant it is called on, so LOGIN.setMethod(x)
		// changes the prefix returned by every later getMethod call on any constant.
		BASEROOTTEST.method = Url;
	}

	public String getMethodDescription()
	{
		// Returns the label text only; it never takes part in building URLs.
		return methodDescription;
	}

}
