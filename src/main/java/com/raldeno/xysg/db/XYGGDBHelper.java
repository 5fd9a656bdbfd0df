/*
 * Defines the local SQLite database with three tables (system settings, user profile and alarms),
 * created when Android first opens the database at schema version 1. Each table's column list is
 * built as one concatenated string and run through execSQL inside onCreate. onUpgrade has an empty
 * body, so raising the version number leaves existing tables unchanged.
 */
package com.raldeno.xysg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XYGGDBHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "xygg.db";

	// 系统
	protected static final String SYSINITINFO = "sysinfo";

	// 用户
	protected static final String USER = "user";

	protected static final String ALARM="alarm";
	public XYGGDBHelper(Context context) {
		// The null cursor factory selects the default one; version 1 is the number Android
		// compares against the stored version to decide between onCreate and onUpgrade.
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sys = "sys_must_update text," + // 是否必须更新 0:不必须 1：必须
				"sys_web_service text," + // WebServices链接地址
				"sys_plugins text," + // 插件集合,用逗号隔开
				"sys_chat_ip text," + "sys_chat_port text," + "sys_pagesize text," + "sys_last_version text," + "sys_service_phone text," + "android_update_url text," + "iphone_update_url text," + "apad_update_url text,"+ "ipad_update_url text,"+ "iphone_comment_url text,"+ "msg_invite text,"+ "ad_imgurlbig text,"+ "mall_imgurlbig text,"+ "mall_server_ip text";
		// Only the system table gets an integer primary key; the user and alarm tables declare no
		// key, so duplicate rows are not rejected.
		String sysSQL = "create table " + SYSINITINFO + " (id integer primary key," + sys + ")";
		db.execSQL(sysSQL);

		// Every user column is declared text, including numeric-looking ones such as age, score
		// and the counters, so their values are stored and compared as strings.
		String user = "id text," + // ID标识
				"token text," + "username text," + "email text," + "nickname text," + "mobile text," + "password text," + "charindex text," + "sex text," // 性别1男2女
				+ "age text," + "score text," + "feeaccount text," + "avatar text," + "avatarbig text," + "backimg text," + "district_name text," + "onlineflag text," // 在线状态:1在线0离线
				+ "validflag text," + "devicetype text," + "deviceid text,"// 设备唯
																			// 一标识
				+ "chanelid text," + "lastlogintime text," + "lastloginversion text," + "regdate text,"+ "college text,"+ "major text,"+ "classname text,"+ "club text,"+ "friendflag text,"+ "rssflag text,"+ " school text,"+ "school_id text,"+ " college_id text,"+ " major_id text,"+ " class_id text,"+ " istime text,"+ "sharecnt text," + "atdcnt text," + "fanscnt text,"+ "selfsign text," // 自我介绍
				+ "address text," // 所在地
				+ "birthday text ," // 生日
				+ "horoscope text,"// 星座
				+ "province_name text," + "city_name text," + "province_id text," + "city_id text," + 
				"content text,"+
				"sign_auth text,"+
				"apply_auth text";
		String userSQL = "create table " + USER + " (" + user + ")";
		db.execSQL(userSQL);
		
		// The alarm time is held as separate integer hour and minute columns, with state as an
		// integer flag.
		String alarm = "id integer," + // ID标识
				"hour integer," +
				"minute integer," +
				"label text," +
				"state integer";
		String alarmSQL = "create table " + ALARM + " (" + alarm + ")";
		db.execSQL(alarmSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
