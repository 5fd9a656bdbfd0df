/*
 * Stores the logged-in user as the single row of the user table. insert replaces that row, select
 * rebuilds a User from it, and clear removes it. Each method closes the helper after use, so each
 * call reopens the database through getWritableDatabase or getReadableDatabase.
 */
package com.raldeno.xysg.db;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldeno.xysg.model.User;

/**
 * 登录用户的本地保存（user表只存一个用户）
 */
public class UserDBHelper extends XYGGDBHelper {

	public UserDBHelper(Context context) {
		super(context);
	}

	/**
	 * 保存用户，替换原有的
	 */
	public void insert(User user) {
		// Every field, the password included, is written; select later reads the password column
		// by name.
		ContentValues values = new ContentValues();
		values.put("id", user.getId());
		values.put("token", user.getToken());
		values.put("username", user.getUsername());
		values.put("password", user.getPassword());
		values.put("nickname", user.getNickname());
		values.put("avatar", user.getAvatar());
		values.put("avatarbig", user.getAvatarbig());
		values.put("sex", user.getSex());
		values.put("birthday", user.getBirthday());
		values.put("horoscope", user.getHoroscope());
		values.put("email", user.getEmail());
		values.put("charindex", user.getCharindex());
		values.put("selfsign", user.getSelfsign());
		values.put("content", user.getContent());
		values.put("address", user.getAddress());
		values.put("province_id", user.getProvince_id());
		values.put("province_name", user.getProvince_name());
		values.put("city_id", user.getCity_id());
		values.put("city_name", user.getCity_name());
		values.put("school_id", user.getSchool_id());
		values.put("school", user.getSchool());
		values.put("college_id", user.getCollege_id());
		values.put("college", user.getCollege());
		values.put("major", user.getMajor());
		values.put("class_id", user.getClass_id());
		values.put("classname", user.getClassname());
		values.put("club", user.getClub());
		values.put("istime", user.getIstime());
		values.put("sign_auth", user.getSign_auth());
		values.put("apply_auth", user.getApply_auth());
		values.put("sharecnt", user.getSharecnt());
		values.put("atdcnt", user.getAtdcnt());
		values.put("fanscnt", user.getFanscnt());
		// Delete and insert share one transaction, so an exception between them rolls back the
		// delete and the previous user remains.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(USER, null, null);
			db.insert(USER, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/**
	 * 保存的用户，没有时为null
	 */
	public User select() {
		Cursor cursor = getReadableDatabase().query(USER, null, null, null,
				null, null, null, "1");
		try {
			if (!cursor.moveToFirst())
				return null;
			// Every column is copied in as a string before the User constructor parses it.
			JSONObject json = new JSONObject();
			for (int i = 0; i < cursor.getColumnCount(); i++)
				json.put(cursor.getColumnName(i), cursor.getString(i));
			User user = new User(json);
			// The password is set from its own column after construction, so the returned user
			// carries the saved password whatever the constructor reads. getColumnIndexOrThrow
			// throws if that column is missing, and that exception is not caught here.
			user.setPassword(cursor.getString(cursor
					.getColumnIndexOrThrow("password")));
			return user;
		} catch (JSONException e) {
			// A JSON or parse failure returns null, the same result as when no user is saved.
			return null;
		} catch (DataParseException e) {
			return null;
		} finally {
			cursor.close();
			close();
		}
	}

	/**
	 * 删除保存的用户
	 */
	public void clear() {
		// Deletes every row, with no transaction; select returns null afterwards.
		getWritableDatabase().delete(USER, null, null);
		close();
	}
}
