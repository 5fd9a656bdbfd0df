/*
 * Parses one review record from JSON into eight string fields, plus an optional "img_array". That
 * array is kept both as the raw JSONArray and as a list of JudgeImg objects built from its
 * elements in order. The list starts empty with the instance, and the raw array stays null when
 * the key is absent or null. Accessors return and replace the stored references directly. A
 * JSONException anywhere becomes DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Judge extends XtomObject implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String id;//评论id
	private String food_id;//food id
	private String client_id;//client_id
	private String nickname;//用户昵称
	private String avatar;//用户头像
	private String content;//评论内容
	private String img_count;//评论图片张数
	private String regdate;//评论日期
	/**
	 * Holds the same array the JudgeImg list was built from. Setting a new one through
	 * setImg_array does not rebuild Imgs, so the two can diverge.
	 */
	private JSONArray img_array;//评论图片
	private ArrayList<JudgeImg> Imgs = new ArrayList<JudgeImg>();//评论的图片组
	
	
	public Judge(JSONObject json) throws DataParseException {
		try {
			if(null != json)
			{
				this.id = get(json, "id");
				this.food_id = get(json, "food_id");
				this.client_id = get(json, "client_id");
				this.nickname = get(json, "nickname");
				this.avatar = get(json, "avatar");
				this.content = get(json, "content");
				this.img_count = get(json, "img_count");
				this.regdate = get(json, "regdate");
				// Same guard as Food: the array is parsed only when the key is present, is not
				// JSON null, and isNull on its string form returns false.
				if(!json.isNull("img_array") && !isNull(json.getString("img_array")))
				{
					this.img_array = json.getJSONArray("img_array");
					for(int i = 0; i < img_array.length(); i++)
					{
						// A non-object element throws ClassCastException, which escapes unwrapped
						// because only JSONException is caught.
						JSONObject Jsonimg = (JSONObject) img_array.get(i);
						JudgeImg img = new JudgeImg(Jsonimg);
						Imgs.add(img);
					}
				}
				log_i(toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFood_id() {
		return food_id;
	}
	public void setFood_id(String food_id) {
		this.food_id = food_id;
	}
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImg_count() {
		return img_count;
	}
	public void setImg_count(String img_count) {
		this.img_count = img_count;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public JSONArray getImg_array() {
		return img_array;
	}
	public void setImg_array(JSONArray img_array) {
		this.img_array = img_array;
	}
	public ArrayList<JudgeImg> getImgs() {
		return Imgs;
	}
	public void setImgs(ArrayList<JudgeImg> imgs) {
		Imgs = imgs;
	}

	@Override
	public String toString() {
		// Prints both the raw img_array and the JudgeImg list, so the image data appears in two
		// forms.
		return "Judge [id=" + id + ", food_id=" + food_id + ", client_id="
				+ client_id + ", nickname=" + nickname + ", avatar=" + avatar
				+ ", content=" + content + ", img_count=" + img_count
				+ ", regdate=" + regdate + ", img_array=" + img_array
				+ ", Imgs=" + Imgs + "]";
	}
}
