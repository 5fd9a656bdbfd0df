/*
 * A user from the server's JSON object: identity and token, profile text, location and school ids
 * with names, permission flags, counts, and whether the current user follows this one. Each key is
 * copied into the field of the same name, and every value is kept as a string, including counts
 * and flags. password is never read from JSON; it is set locally with setPassword and read back
 * with getPassword. A null object leaves every field null, and a JSONException becomes
 * DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 登录用户（client_login、client_get）。password不在服务器的数据里，登录后由本地设置。
 */
public class User extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 用户ID
	private String token;// 登录令牌
	private String username;// 用户名
	private String nickname;// 昵称
	private String avatar;// 头像
	private String avatarbig;// 头像大图
	private String sex;// 性别
	private String birthday;// 生日
	private String horoscope;// 星座
	private String email;// 邮箱
	private String charindex;// 昵称首字母
	private String selfsign;// 个性签名
	private String content;// 自我介绍
	private String address;// 所在地
	/**
	 * Location and school each come as an id and a name read from separate keys; nothing here
	 * links one to the other.
	 */
	private String province_id;// 省ID
	private String province_name;// 省名
	private String city_id;// 市ID
	private String city_name;// 市名
	private String school_id;// 学校ID
	private String school;// 学校
	private String college_id;// 学院ID
	private String college;// 学院
	private String major;// 专业
	private String class_id;// 班级ID
	private String classname;// 班级
	private String club;// 社团
	/**
	 * These flags stay as the server's raw strings. Unlike Group's adminflag, none passes through
	 * a "0" default, so callers compare the strings as they came.
	 */
	private String istime;// 时光号标志 1是
	private String sign_auth;// 可发签到帖 0否
	private String apply_auth;// 可发报名帖 0否
	private String mallflag;// 可进商城 1是
	private String washflag;// 可进洗衣 1是
	private String wash_shop_id;// 洗衣店铺ID
	/**
	 * The counts are strings as well, so a caller must parse them before doing any arithmetic.
	 */
	private String sharecnt;// 发帖数
	private String atdcnt;// 关注数
	private String fanscnt;// 粉丝数
	/**
	 * This is the only server flag with a setter, so a follow or unfollow can be reflected in this
	 * copy.
	 */
	private String fansflag;// 我是否关注此人 0否 1是
	/**
	 * This key is not in the JSON. The field stays null until setPassword is called, and toString
	 * leaves it out.
	 */
	private String password;// 密码（本地）

	public User(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			id = get(json, "id");
			token = get(json, "token");
			username = get(json, "username");
			nickname = get(json, "nickname");
			avatar = get(json, "avatar");
			avatarbig = get(json, "avatarbig");
			sex = get(json, "sex");
			birthday = get(json, "birthday");
			horoscope = get(json, "horoscope");
			email = get(json, "email");
			charindex = get(json, "charindex");
			selfsign = get(json, "selfsign");
			content = get(json, "content");
			address = get(json, "address");
			province_id = get(json, "province_id");
			province_name = get(json, "province_name");
			city_id = get(json, "city_id");
			city_name = get(json, "city_name");
			school_id = get(json, "school_id");
			school = get(json, "school");
			college_id = get(json, "college_id");
			college = get(json, "college");
			major = get(json, "major");
			class_id = get(json, "class_id");
			classname = get(json, "classname");
			club = get(json, "club");
			istime = get(json, "istime");
			sign_auth = get(json, "sign_auth");
			apply_auth = get(json, "apply_auth");
			mallflag = get(json, "mallflag");
			washflag = get(json, "washflag");
			wash_shop_id = get(json, "wash_shop_id");
			sharecnt = get(json, "sharecnt");
			atdcnt = get(json, "atdcnt");
			fanscnt = get(json, "fanscnt");
			fansflag = get(json, "fansflag");
			// Logging runs only after every key has been read, so a failing key throws before any
			// log line is written.
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", token=" + token + ", username=" + username
				+ ", nickname=" + nickname + ", avatar=" + avatar + ", avatarbig=" + avatarbig
				+ ", sex=" + sex + ", birthday=" + birthday + ", horoscope=" + horoscope
				+ ", email=" + email + ", charindex=" + charindex + ", selfsign=" + selfsign
				+ ", content=" + content + ", address=" + address + ", province_id=" + province_id
				+ ", province_name=" + province_name + ", city_id=" + city_id
				+ ", city_name=" + city_name + ", school_id=" + school_id + ", school=" + school
				+ ", college_id=" + college_id + ", college=" + college + ", major=" + major
				+ ", class_id=" + class_id + ", classname=" + classname + ", club=" + club
				+ ", istime=" + istime + ", sign_auth=" + sign_auth + ", apply_auth=" + apply_auth
				+ ", mallflag=" + mallflag + ", washflag=" + washflag
				+ ", wash_shop_id=" + wash_shop_id + ", sharecnt=" + sharecnt + ", atdcnt=" + atdcnt
				+ ", fanscnt=" + fanscnt + ", fansflag=" + fansflag + "]";
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarbig() {
		return avatarbig;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHoroscope() {
		return horoscope;
	}

	public String getEmail() {
		return email;
	}

	public String getCharindex() {
		return charindex;
	}

	public String getSelfsign() {
		return selfsign;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getSchool_id() {
		return school_id;
	}

	public String getSchool() {
		return school;
	}

	public String getCollege_id() {
		return college_id;
	}

	public String getCollege() {
		return college;
	}

	public String getMajor() {
		return major;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getClassname() {
		return classname;
	}

	public String getClub() {
		return club;
	}

	public String getIstime() {
		return istime;
	}

	public String getSign_auth() {
		return sign_auth;
	}

	public String getApply_auth() {
		return apply_auth;
	}

	public String getMallflag() {
		return mallflag;
	}

	public String getWashflag() {
		return washflag;
	}

	public String getWash_shop_id() {
		return wash_shop_id;
	}

	public String getSharecnt() {
		return sharecnt;
	}

	public String getAtdcnt() {
		return atdcnt;
	}

	public String getFanscnt() {
		return fanscnt;
	}

	public String getFansflag() {
		return fansflag;
	}

	/**
	 * Returns whatever setPassword last stored, or null if it was never called on this object.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * This is the only way password gets a value. The field is not transient, so Java
	 * serialization carries it along with the rest of the object.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Changes only this copy's follow flag ("0" or "1" per the field comment); the value is not
	 * checked.
	 */
	public void setFansflag(String fansflag) {
		this.fansflag = fansflag;
	}

	/**
	 * Changes only this local copy's email; nothing is sent to the server here.
	 */
	public void setEmail(String email) {
		this.email = email;
	}
}
