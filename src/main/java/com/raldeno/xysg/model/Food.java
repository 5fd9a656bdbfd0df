/*
 * Builds a goods-or-service record from one JSON object. Thirteen scalar values are copied as
 * strings, and an optional "img_array" is turned into a list of GoodsImg objects, one per array
 * element. The list is created empty with the instance, so it is not null after construction, even
 * when the JSON is null or carries no images. Getters and setters expose the fields, and getImgs
 * returns the live list, so changes made through it show in this object. JSON parse errors surface
 * as DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Food extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	/**商品id*/
	private String id;
	/**类型 1商品 2服务*/
	private String food_type;
	/**商品或服务名称*/
	private String food_name;
	/**已线下发货或提供服务数量*/
	private String food_count;
	/**商品或服务价格*/
	private String food_price;
	/**单位*/
	private String price_unit;
	/**商品描述*/
	private String food_content;
	/**预定该商品的重复商品id*/
	private String advance_food_id;
	/**重复商品名称*/
	private String advance_food_name;
	/**评价条数*/
	private String judge_count;
	/**商品照片数*/
	private String img_count;
	/**商品图片组*/
	private ArrayList<GoodsImg> Imgs = new ArrayList<GoodsImg>();
	/**服务日期*/
	private String advance_date;
	/**联系人手机号*/
	private String lxr_telphone;
	
	/**
	 * Unlike the models that return early on null, the null check here wraps the whole body, with
	 * the same effect: a null object leaves every string null and Imgs empty.
	 */
	public Food(JSONObject json) throws DataParseException {
		try {
			if (null != json) {
				this.id = get(json, "id");
				this.food_type = get(json, "food_type");
				this.food_name = get(json, "food_name");
				this.food_count = get(json, "food_count");
				this.food_price = get(json, "food_price");
				this.price_unit = get(json, "price_unit");
				this.food_content = get(json, "food_content");
				this.advance_food_id = get(json, "advance_food_id");
				this.advance_food_name = get(json, "advance_food_name");
				this.judge_count = get(json, "judge_count");
				this.img_count = get(json, "img_count");
				this.advance_date = get(json, "advance_date");
				this.lxr_telphone = get(json, "lxr_telphone");
				// The array is parsed only when the key exists with a non-null JSON value and
				// isNull on its string form returns false; otherwise Imgs stays empty.
				if (!json.isNull("img_array") && !isNull(json.getString("img_array"))) {
					JSONArray img_array = json.getJSONArray("img_array");
					for (int i = 0; i < img_array.length(); i++) {
						// Each element is cast to JSONObject. An element of another type throws
						// ClassCastException, which the catch below does not wrap because it
						// handles only JSONException.
						JSONObject Jsonimg = (JSONObject) img_array.get(i);
						GoodsImg img = new GoodsImg(Jsonimg);
						// Images keep the array's order, so index 0 of Imgs is the first element
						// sent.
						Imgs.add(img);
					}
				}
				// Logged only when json is non-null and every read, including the image loop,
				// succeeded.
				log_i(toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}

	}

	@Override
	public String toString() {
		// Includes Imgs through the list's own toString, e.g. "Imgs=[]" when no images were
		// parsed.
		return "Food [id=" + id + ", food_type=" + food_type + ", food_name="
				+ food_name + ", food_count=" + food_count + ", food_price="
				+ food_price + ", price_unit=" + price_unit + ", food_content="
				+ food_content + ", advance_food_id=" + advance_food_id
				+ ", advance_food_name=" + advance_food_name + ", judge_count="
				+ judge_count + ", img_count=" + img_count + ", advance_date="
				+ advance_date + ", lxr_telphone=" + lxr_telphone + ", Imgs="
				+ Imgs + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFood_type() {
		return food_type;
	}

	public void setFood_type(String food_type) {
		this.food_type = food_type;
	}

	public String getFood_name() {
		return food_name;
	}

	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}

	public String getFood_count() {
		return food_count;
	}

	public void setFood_count(String food_count) {
		this.food_count = food_count;
	}

	public String getFood_price() {
		return food_price;
	}

	public void setFood_price(String food_price) {
		this.food_price = food_price;
	}

	public String getPrice_unit() {
		return price_unit;
	}

	public void setPrice_unit(String price_unit) {
		this.price_unit = price_unit;
	}

	public String getFood_content() {
		return food_content;
	}

	public void setFood_content(String food_content) {
		this.food_content = food_content;
	}

	public String getAdvance_food_id() {
		return advance_food_id;
	}

	public void setAdvance_food_id(String advance_food_id) {
		this.advance_food_id = advance_food_id;
	}

	public String getAdvance_food_name() {
		return advance_food_name;
	}

	public void setAdvance_food_name(String advance_food_name) {
		this.advance_food_name = advance_food_name;
	}

	public String getJudge_count() {
		return judge_count;
	}

	public void setJudge_count(String judge_count) {
		this.judge_count = judge_count;
	}

	public String getImg_count() {
		return img_count;
	}

	public void setImg_count(String img_count) {
		this.img_count = img_count;
	}

	public ArrayList<GoodsImg> getImgs() {
		return Imgs;
	}

	/**
	 * Replaces the list reference; passing null here makes getImgs return null and toString print
	 * "Imgs=null".
	 */
	public void setImgs(ArrayList<GoodsImg> imgs) {
		Imgs = imgs;
	}

	public String getAdvance_date() {
		return advance_date;
	}

	public void setAdvance_date(String advance_date) {
		this.advance_date = advance_date;
	}

	public String getLxr_telphone() {
		return lxr_telphone;
	}

	public void setLxr_telphone(String lxr_telphone) {
		this.lxr_telphone = lxr_telphone;
	}

}
