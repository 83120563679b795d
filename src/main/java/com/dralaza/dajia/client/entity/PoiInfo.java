/*
 * A Serializable bean for one nearby-search result, so it can be put in an Intent as a whole.
 * Values are set one by one; city, postCode and ePoiType have setters only, while the rest can be
 * read back.
 */
package com.dralaza.dajia.client.entity;

import java.io.Serializable;

/**
 * 周边检索结果，放在 Intent 中传给详情界面
 */
public class PoiInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay compatible when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String name;
	private String address;
	private String city;
	private String phoneNum;
	private String postCode;
	private int ePoiType;
	/**
	 * Read through getHasCaterDetails rather than an isX-style getter.
	 */
	private boolean hasCaterDetails;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setePoiType(int ePoiType) {
		this.ePoiType = ePoiType;
	}

	public void setHasCaterDetails(boolean hasCaterDetails) {
		this.hasCaterDetails = hasCaterDetails;
	}

	public boolean getHasCaterDetails() {
		return hasCaterDetails;
	}
}
