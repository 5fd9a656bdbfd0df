/*
 * Keeps the last system init info as a single row of the sysinfo table. insert replaces whatever
 * row is there, and select turns the row back into a SysInitInfo. Both methods close the helper
 * when they finish.
 */
package com.raldeno.xysg.db;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldeno.xysg.model.SysInitInfo;

/**
 * 系统初始化信息的本地保存（sysinfo表只存一条），初始化失败时启动页用它继续
 */
public class SysInfoDBHelper extends XYGGDBHelper {

	public SysInfoDBHelper(Context context) {
		super(context);
	}

	/**
	 * 保存初始化信息，替换原有的
	 */
	public void insert(SysInitInfo info) {
		ContentValues values = new ContentValues();
		values.put("sys_web_service", info.getSys_web_service());
		values.put("sys_plugins", info.getSys_plugins());
		values.put("sys_chat_ip", info.getSys_chat_ip());
		values.put("sys_chat_port", info.getSys_chat_port());
		// sys_pagesize is converted to text with String.valueOf before it is stored.
		values.put("sys_pagesize", String.valueOf(info.getSys_pagesize()));
		values.put("msg_invite", info.getMsg_invite());
		values.put("ad_imgurlbig", info.getAd_imgurlbig());
		values.put("mall_server_ip", info.getMall_server_ip());
		values.put("sys_last_version", info.getSys_last_version());
		values.put("android_update_url", info.getAndroid_update_url());
		// Delete and insert share one transaction, so an exception between them rolls back the
		// delete and the old row stays.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(SYSINITINFO, null, null);
			db.insert(SYSINITINFO, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/**
	 * 保存的初始化信息，没有时为null
	 */
	public SysInitInfo select() {
		Cursor cursor = getReadableDatabase().query(SYSINITINFO, null, null,
				null, null, null, null, "1");
		try {
			if (!cursor.moveToFirst())
				return null;
			// Every column is copied into a JSON object as a string and then parsed by the
			// SysInitInfo constructor.
			JSONObject json = new JSONObject();
			for (int i = 0; i < cursor.getColumnCount(); i++)
				json.put(cursor.getColumnName(i), cursor.getString(i));
			return new SysInitInfo(json);
		} catch (JSONException e) {
			// A JSON or parse failure returns null, the same result as an empty table.
			return null;
		} catch (DataParseException e) {
			return null;
		} finally {
			cursor.close();
			close();
		}
	}
}
