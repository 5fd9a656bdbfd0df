/*
 * Turns each server call into a HemaNetTask handed to the inherited executeTask. Public methods
 * give their fields as alternating key and value strings, which params turns into a map. send,
 * array and page then choose the task: send uses a plain HemaNetTask, while array and page use
 * ModelTask, which builds each returned object through the model class's (JSONObject) constructor.
 * fileUpload and blogAdd build their tasks directly. The result type a task parses is noted on its
 * method.
 */
package com.raldeno.xysg;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import android.content.Context;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.HemaNetWorker;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.xysg.model.About;
import com.raldeno.xysg.model.Apply;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.College;
import com.raldeno.xysg.model.Comment;
import com.raldeno.xysg.model.Good;
import com.raldeno.xysg.model.Group;
import com.raldeno.xysg.model.Image;
import com.raldeno.xysg.model.MobileClient;
import com.raldeno.xysg.model.Notice;
import com.raldeno.xysg.model.Reply;
import com.raldeno.xysg.model.Request;
import com.raldeno.xysg.model.SysInitInfo;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwomodel.BlogGoodCount;
import com.raldeno.xysg.vtwomodel.CityData;
import com.raldeno.xysg.vtwomodel.TimeApplyData;
import com.raldeno.xysg.vtwomodel.TimeNumber;
import com.raldeno.xysg.vtwonettask.EducationUrl;

/**
 * 网络请求：每个方法发一个XYGGHttpInformation接口，参数都是字符串（null按空串发送），
 * 回调里的结果类型见各方法
 */
public class XYGGNetWorker extends HemaNetWorker {

	/**
	 * The context goes only to HemaNetWorker; this class keeps no state of its own, and each call
	 * builds a new task.
	 */
	public XYGGNetWorker(Context context) {
		super(context);
	}

	/** 系统初始化：HemaArrayResult&lt;SysInitInfo&gt; */
	public void init() {
		// No key-value pairs are given, so params receives an empty array and the request carries
		// an empty parameter map.
		array(XYGGHttpInformation.INIT, SysInitInfo.class);
	}

	/** 登录：HemaArrayResult&lt;User&gt; */
	public void clientLogin(String username, String password) {
		// Login is the one array call sent without a token; username and password travel as
		// ordinary form fields.
		array(XYGGHttpInformation.CLIENT_LOGIN, User.class, "username", username,
				"password", password);
	}

	/** 退出登录 */
	public void clientLoginout(String token) {
		// send gives no model class, so the reply is parsed by HemaNetTask's own parse, not by
		// ModelTask.
		send(XYGGHttpInformation.CLIENT_LOGINOUT, "token", token);
	}

	/** 个人资料：HemaArrayResult&lt;User&gt; */
	public void clientGet(String token, String id) {
		array(XYGGHttpInformation.CLIENT_GET, User.class, "token", token, "id", id);
	}

	/** 修改资料 */
	public void clientSave(String token, String nickname, String sex,
			String birthday, String horoscope, String province_id,
			String city_id, String selfsign) {
		// Every profile field is always sent; a null one goes as an empty string rather than being
		// left out.
		send(XYGGHttpInformation.CLIENT_SAVE, "token", token, "nickname", nickname,
				"sex", sex, "birthday", birthday, "horoscope", horoscope,
				"province_id", province_id, "city_id", city_id, "selfsign",
				selfsign);
	}

	/** 修改密码（回调读参数new_password） */
	public void passwordSave(String token, String keytype, String old_password,
			String new_password) {
		send(XYGGHttpInformation.PASSWORD_SAVE, "token", token, "keytype", keytype,
				"old_password", old_password, "new_password", new_password);
	}

	/** 修改邮箱 */
	public void emailSave(String token, String email, String password) {
		send(XYGGHttpInformation.EMAIL_SAVE, "token", token, "email", email,
				"password", password);
	}

	/** 意见反馈 */
	public void adviceAdd(String token, String content) {
		send(XYGGHttpInformation.ADVICE_ADD, "token", token, "content", content);
	}

	/** 保存硬件设备（devicetype 2：android） */
	public void deviceSave(String token, String deviceid, String devicetype,
			String channelid) {
		send(XYGGHttpInformation.DEVICE_SAVE, "token", token, "deviceid", deviceid,
				"devicetype", devicetype, "channelid", channelid);
	}

	/** 省市列表：HemaArrayResult&lt;CityData&gt; */
	public void allCityList(String token) {
		array(XYGGHttpInformation.All_City_List, CityData.class, "token", token);
	}

	/**
	 * 上传文件，文件放在表单字段temp_file里。keytype 1：头像，2：帖子图片（orderby为序号），16：时光号身份证
	 */
	public void fileUpload(String token, String keytype, String keyid,
			String duration, String orderby, String localPath) {
		// The files map keys a form field name to a local path; here temp_file is its only entry.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", localPath);
		// Built directly because send carries only text fields; this HemaNetTask also receives the
		// files map.
		executeTask(new HemaNetTask(XYGGHttpInformation.FILE_UPLOAD, params(
				"token", token, "keytype", keytype, "keyid", keyid, "duration",
				duration, "orderby", orderby), files));
	}

	/** 学校、学院、年级、班级（parentid为"0"时是学校）：HemaPageArrayResult&lt;College&gt; */
	public void collegeList(String parentid) {
		page(XYGGHttpInformation.COLLEGE_LIST, College.class, "parentid", parentid);
	}

	/** 其他类别（keytype 1：社团，2：帖子类别）：HemaPageArrayResult&lt;College&gt; */
	public void otherTypeList(String keytype, String parentid) {
		// Whatever the keytype, the reply is parsed as College objects.
		page(XYGGHttpInformation.OTHERTYPE_LIST, College.class, "keytype", keytype,
				"parentid", parentid);
	}

	/** 申请修改学校信息（club_id为逗号分隔的社团ID） */
	public void schoolChangeApply(String token, String school_id,
			String college_id, String grade_id, String class_id, String club_id) {
		send(XYGGHttpInformation.School_Change_Apply, "token", token, "school_id",
				school_id, "college_id", college_id, "grade_id", grade_id,
				"class_id", class_id, "club_id", club_id);
	}

	/** 申请时光号：HemaArrayResult&lt;TimeApplyData&gt; */
	public void timeApplyAdd(String token, String email, String name,
			String content, String reason, String tel) {
		array(XYGGHttpInformation.Time_Apply_Add, TimeApplyData.class, "token", token,
				"email", email, "name", name, "content", content, "reason",
				reason, "tel", tel);
	}

	/** 教务服务地址：HemaArrayResult&lt;EducationUrl&gt; */
	public void getEducationUrl(String token) {
		array(XYGGHttpInformation.GET_EDUCATION_URL, EducationUrl.class, "token", token);
	}

	/** 帖子列表（回调读参数page）：HemaPageArrayResult&lt;Blog&gt; */
	public void blogList(String token, String keytype, String keyid,
			String type, String page) {
		// blogList, blogList2 and getACHomeBlogList send the same five fields and differ only in
		// the XYGGHttpInformation value, which is what tells their replies apart.
		page(XYGGHttpInformation.BLOG_LIST, Blog.class, "token", token, "keytype",
				keytype, "keyid", keyid, "type", type, "page", page);
	}

	/** 同blogList，回调按BLOG_LIST2区分：HemaPageArrayResult&lt;Blog&gt; */
	public void blogList2(String token, String keytype, String keyid,
			String type, String page) {
		page(XYGGHttpInformation.BLOG_LIST2, Blog.class, "token", token, "keytype",
				keytype, "keyid", keyid, "type", type, "page", page);
	}

	/** 校园圈主页的帖子：HemaPageArrayResult&lt;Blog&gt; */
	public void getACHomeBlogList(String token, String keytype, String keyid,
			String type, String page) {
		page(XYGGHttpInformation.AC_HOME_BLOG_LIST, Blog.class, "token", token,
				"keytype", keytype, "keyid", keyid, "type", type, "page", page);
	}

	/** 帖子详情：HemaArrayResult&lt;Blog&gt; */
	public void blogGet(String token, String id) {
		array(XYGGHttpInformation.BLOG_GET, Blog.class, "token", token, "id", id);
	}

	/**
	 * 发帖（mode 0：普通，1：签到，2：报名）：HemaArrayResult&lt;String&gt;，即新帖子的blog_id
	 */
	public void blogAdd(String token, String keytype, String keyid,
			String content, String mode) {
		// Bypasses array because each reply object is reduced to one string, for which no model
		// class with a (JSONObject) constructor exists; parse is overridden in an anonymous task
		// instead.
		executeTask(new HemaNetTask(XYGGHttpInformation.BLOG_ADD, params("token",
				token, "keytype", keytype, "keyid", keyid, "content", content,
				"mode", mode)) {
			@Override
			public HemaBaseResult parse(JSONObject json) throws DataParseException {
				return new HemaArrayResult<String>(json) {
					@Override
					public String parse(JSONObject info) throws DataParseException {
						try {
							// get reads the blog_id field; its JSONException becomes
							// DataParseException, the only checked exception parse may throw.
							return get(info, "blog_id");
						} catch (JSONException e) {
							throw new DataParseException(e);
						}
					}
				};
			}
		});
	}

	/** 帖子操作（回调读参数keytype，见api说明：1删除 2赞 3收藏 5取消收藏 6踩 9签到 ……） */
	public void blogSaveoperate(String token, String id, String keytype) {
		// This short form leaves name, tel and note out of the request entirely, while the
		// six-argument form always sends them, empty when null.
		send(XYGGHttpInformation.BLOG_SAVEOPERATE, "token", token, "id", id,
				"keytype", keytype);
	}

	/** 帖子报名（keytype 11），带姓名、电话、备注 */
	public void blogSaveoperate(String token, String id, String keytype,
			String name, String tel, String note) {
		send(XYGGHttpInformation.BLOG_SAVEOPERATE, "token", token, "id", id,
				"keytype", keytype, "name", name, "tel", tel, "note", note);
	}

	/**
	 * 帖子报名。调用者（ActivityTimeNumberPersonal）在BLOG_SAVEOPERATE下处理报名结果，
	 * 所以与blogSaveoperate的报名形式发同一接口
	 */
	public void blogSaveoperateSignUpInfo(String token, String id,
			String keytype, String name, String tel, String note) {
		// Delegates unchanged, so this and the six-argument blogSaveoperate send identical
		// requests.
		blogSaveoperate(token, id, keytype, name, tel, note);
	}

	/** 举报帖子（content为勾选的理由，可为null） */
	public void blogReport(String token, String id, String content) {
		// A null content reaches the server as an empty string, because params replaces null
		// values.
		send(XYGGHttpInformation.BLOG_REPORT, "token", token, "id", id, "content",
				content);
	}

	/** 帖子的赞列表：HemaArrayResult&lt;BlogGoodCount&gt; */
	public void blogGoodCount(String token, String id) {
		array(XYGGHttpInformation.BLOG_GOOD_COUNT, BlogGoodCount.class, "token", token,
				"id", id);
	}

	/** 相册图片（keytype 2：帖子）：HemaPageArrayResult&lt;Image&gt; */
	public void ImageList(String token, String keytype, String keyid,
			String page) {
		page(XYGGHttpInformation.IMG_LIST, Image.class, "token", token, "keytype",
				keytype, "keyid", keyid, "page", page);
	}

	/** 回复列表（keytype 2：帖子，回调读参数page）：HemaPageArrayResult&lt;Reply&gt; */
	public void replyList(String token, String keytype, String keyid,
			String page) {
		page(XYGGHttpInformation.REPLY_LIST, Reply.class, "token", token, "keytype",
				keytype, "keyid", keyid, "page", page);
	}

	/** 添加回复（parentid：所回复的回复的作者，回复帖子时为"0"） */
	public void replyAdd(String token, String keytype, String keyid,
			String content, String parentid) {
		send(XYGGHttpInformation.REPLY_ADD, "token", token, "keytype", keytype,
				"keyid", keyid, "content", content, "parentid", parentid);
	}

	/** 成员列表（id为所看用户，可为null或空）：HemaPageArrayResult&lt;Client&gt; */
	public void clientList(String token, String id, String keytype,
			String keyid, String keyword, String page) {
		// A null id is sent as an empty id field; it is not dropped from the request.
		page(XYGGHttpInformation.CLIENT_LIST, Client.class, "token", token, "id", id,
				"keytype", keytype, "keyid", keyid, "keyword", keyword, "page",
				page);
	}

	/** 校友圈加关注 */
	public void fansadd(String token, String id) {
		send(XYGGHttpInformation.FANS_ADD, "token", token, "id", id);
	}

	/** 时光号加关注 */
	public void pubFansAdd(String token, String pub_id) {
		send(XYGGHttpInformation.PUB_FANS_ADD, "token", token, "pub_id", pub_id);
	}

	/** 时光号取消关注 */
	public void pubFansRemove(String token, String pub_id) {
		send(XYGGHttpInformation.PUB_FANS_REMOVE, "token", token, "pub_id", pub_id);
	}

	/** 我关注的时光号（keytype 1）：HemaPageArrayResult&lt;TimeNumber&gt; */
	public void pubMineAccountList(String token, String keyid, String keyword,
			String page) {
		// keytype is fixed at "1" here and at "2" in pubAllAccountList, so the two calls take the
		// same arguments and differ only in that field and the interface.
		page(XYGGHttpInformation.PUB_MINE_ACCOUNT_LIST, TimeNumber.class, "token",
				token, "keytype", "1", "keyid", keyid, "keyword", keyword, "page",
				page);
	}

	/** 全部时光号（keytype 2）：HemaPageArrayResult&lt;TimeNumber&gt; */
	public void pubAllAccountList(String token, String keyid, String keyword,
			String page) {
		page(XYGGHttpInformation.PUB_ALL_ACCOUNT_LIST, TimeNumber.class, "token",
				token, "keytype", "2", "keyid", keyid, "keyword", keyword, "page",
				page);
	}

	/** 取消订阅某人的动态 */
	public void rssRemove(String token, String client_id) {
		send(XYGGHttpInformation.RSS_REMOVE, "token", token, "client_id", client_id);
	}

	/** 添加好友 */
	public void friendAdd(String token, String client_id) {
		send(XYGGHttpInformation.FRIEND_ADD, "token", token, "client_id", client_id);
	}

	/** 社团列表（keytype 4：我的，5：可加入的）：HemaPageArrayResult&lt;Group&gt; */
	public void groupList(String token, String keytype, String keyword,
			String page) {
		page(XYGGHttpInformation.GROUP_LIST, Group.class, "token", token, "keytype",
				keytype, "keyword", keyword, "page", page);
	}

	/** 同groupList */
	public void getGroupList(String token, String keytype, String keyword,
			String page) {
		// Same request as groupList, the GROUP_LIST interface included.
		groupList(token, keytype, keyword, page);
	}

	/** 社团的关于详情：HemaArrayResult&lt;About&gt; */
	public void aboutGet(String token, String keytype, String keyid) {
		array(XYGGHttpInformation.ABOUT_GET, About.class, "token", token, "keytype",
				keytype, "keyid", keyid);
	}

	/** 申请加入群或社团 */
	public void requestAdd(String token, String keytype, String keyid) {
		send(XYGGHttpInformation.REQUEST_ADD, "token", token, "keytype", keytype,
				"keyid", keyid);
	}

	/** 成员操作（keytype 5：退出社团） */
	public void clientSaveoperate(String token, String keytype, String keyid,
			String client_id) {
		send(XYGGHttpInformation.CLIENT_SAVEOPERATE, "token", token, "keytype",
				keytype, "keyid", keyid, "client_id", client_id);
	}

	/** 某人对帖子的报名详情：HemaArrayResult&lt;Apply&gt; */
	public void applydetailget(String token, String keytype, String keyid,
			String client_id) {
		array(XYGGHttpInformation.APPLY_DETAIL_GET, Apply.class, "token", token,
				"keytype", keytype, "keyid", keyid, "client_id", client_id);
	}

	/** 通知列表（回调读参数page）：HemaPageArrayResult&lt;Notice&gt; */
	public void noticeList(String token, String keytype, String page) {
		page(XYGGHttpInformation.NOTICE_LIST, Notice.class, "token", token, "keytype",
				keytype, "page", page);
	}

	/** 通知操作（回调读参数operatetype，见adapter.NoticeAdapter） */
	public void noticeSaveoperate(String token, String id, String operatetype) {
		send(XYGGHttpInformation.NOTICE_SAVEOPERATE, "token", token, "id", id,
				"operatetype", operatetype);
	}

	/** 通讯录好友（mobile：通讯录的JSON数组[{name, mobile}]）：HemaArrayResult&lt;MobileClient&gt; */
	public void mobileList(String token, String mobile) {
		// The whole contact list goes as a single string field holding the JSON text.
		array(XYGGHttpInformation.MOBILE_LIST, MobileClient.class, "token", token,
				"mobile", mobile);
	}

	/** 商品详情（带登录用户的token，loveflag为其收藏与否）：HemaArrayResult&lt;Good&gt; */
	public void showGoods(String id) {
		// The token is read from the application's user when the call is made, so this must only
		// be called while a user is logged in: getUser_2() is dereferenced directly.
		array(XYGGHttpInformation.SHOW_GOODS, Good.class, "token", XYGGApplication
				.getInstance().getUser_2().getToken(), "id", id);
	}

	/** 商品操作（keytype 1：收藏，2：取消收藏，回调读参数keytype） */
	public void goodsSaveOperate(String token, String id, String keytype) {
		send(XYGGHttpInformation.GOODS_SAVEOPERATE, "token", token, "id", id,
				"keytype", keytype);
	}

	/** 商品评论：HemaPageArrayResult&lt;Comment&gt; */
	public void listComment(String classtype, String keyid, String page) {
		// Comments are requested without any token.
		page(XYGGHttpInformation.LIST_COMMENT, Comment.class, "classtype", classtype,
				"keyid", keyid, "page", page);
	}

	/** 管理员验证（keytype 5：keyid为群） */
	public void adminVerify(String token, String keytype, String keyid) {
		send(XYGGHttpInformation.ADMIN_VERIFY, "token", token, "keytype", keytype,
				"keyid", keyid);
	}

	/** 加入请求列表：HemaPageArrayResult&lt;Request&gt; */
	public void requestList(String token, String keytype, String keyid, String page) {
		page(XYGGHttpInformation.REQUEST_LIST, Request.class, "token", token, "keytype",
				keytype, "keyid", keyid, "page", page);
	}

	/** 请求操作（operatetype 1：同意；回调读参数client_id） */
	public void requestSaveoperate(String token, String keytype, String keyid,
			String client_id, String operatetype) {
		send(XYGGHttpInformation.REQUEST_SAVEOPERATE, "token", token, "keytype",
				keytype, "keyid", keyid, "client_id", client_id, "operatetype", operatetype);
	}

	/** 保存订单（keytype 1：商品keyid） */
	public void billAdd(String token, String keytype, String keyid, String buycount,
			String name, String telphone, String address) {
		send(XYGGHttpInformation.BILL_ADD, "token", token, "keytype", keytype, "keyid",
				keyid, "buycount", buycount, "name", name, "telphone", telphone, "address",
				address);
	}

	/** 参数表：键、值依次给出，null值按空串 */
	private static HashMap<String, String> params(String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Pairs are read two at a time: ("token", "t", "id", null) gives {token=t, id=""}. The i +
		// 1 bound skips a trailing key that has no value, and a repeated key keeps its last value.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1] == null ? ""
					: keysAndValues[i + 1]);
		return params;
	}

	/** 只看成功与否、msg的请求 */
	private void send(XYGGHttpInformation information, String... keysAndValues) {
		executeTask(new HemaNetTask(information, params(keysAndValues)));
	}

	/** infor为对象数组的请求 */
	private <T> void array(XYGGHttpInformation information, Class<T> type,
			String... keysAndValues) {
		// paged false makes ModelTask parse the reply as a HemaArrayResult.
		executeTask(new ModelTask<T>(information, params(keysAndValues), type,
				false));
	}

	/** infor为{totalCount, listItems}的分页请求 */
	private <T> void page(XYGGHttpInformation information, Class<T> type,
			String... keysAndValues) {
		// paged true makes ModelTask parse a HemaPageArrayResult instead; the model class is used
		// the same way in both.
		executeTask(new ModelTask<T>(information, params(keysAndValues), type,
				true));
	}

	/**
	 * 回复里的每个对象用模型的(JSONObject)构造方法解析
	 */
	private static class ModelTask<T> extends HemaNetTask {
		/**
		 * Model class whose public (JSONObject) constructor builds each item.
		 */
		private Class<T> type;
		/**
		 * Chooses the result wrapper in parse; fixed at construction.
		 */
		private boolean paged;

		ModelTask(XYGGHttpInformation information,
				HashMap<String, String> params, Class<T> type, boolean paged) {
			super(information, params);
			this.type = type;
			this.paged = paged;
		}

		@Override
		public HemaBaseResult parse(JSONObject json) throws DataParseException {
			// The wrapper reads the reply's outer shape; ModelTask supplies only how one info
			// object becomes a T.
			if (paged)
				return new HemaPageArrayResult<T>(json) {
					@Override
					public T parse(JSONObject info) throws DataParseException {
						return create(info);
					}
				};
			return new HemaArrayResult<T>(json) {
				@Override
				public T parse(JSONObject info) throws DataParseException {
					return create(info);
				}
			};
		}

		private T create(JSONObject info) throws DataParseException {
			try {
				// getConstructor finds only a public constructor taking exactly a JSONObject; for
				// User.class this runs new User(info).
				return type.getConstructor(JSONObject.class).newInstance(info);
			} catch (InvocationTargetException e) {
				// A DataParseException thrown inside the model constructor is rethrown as it is,
				// keeping its own message; any other cause is wrapped.
				if (e.getCause() instanceof DataParseException)
					throw (DataParseException) e.getCause();
				throw new DataParseException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new DataParseException(e);
			}
		}
	}
}
