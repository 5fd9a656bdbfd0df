/*
 * Holds one delivery address read from JSON: receiver name and phone, address text, and id/name
 * pairs for province, city and district. It implements Serializable, so a whole receiver can be
 * passed as a Serializable extra in an Intent or Bundle between screens.
 */
package com.raldeno.xysg.vtwo.market.bean;

import java.io.Serializable;

/**
 * A delivery address; detailAddress is the whole address as shown and sent.
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallReceiver implements Serializable {

	/**
	 * Fixed at 1L so serialized copies stay readable as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String address;
	private String detailAddress;
	/**
	 * Each level keeps an id beside its display name; both come from the server and are not
	 * checked against each other.
	 */
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String districtId;
	private String districtName;
	/**
	 * An int flag rather than a boolean; it is 0 when the key is missing, and no other values are
	 * defined in this class.
	 */
	private int isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
