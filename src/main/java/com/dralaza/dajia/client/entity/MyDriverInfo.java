/*
 * Holds one order from the my-driver list in Serializable form, so the whole object can travel in
 * an Intent to the order details screen. Every value except statusNo is kept as text, including
 * times, mileages and amounts, so nothing here parses or formats them. Values are set through
 * setters; most are read through getters, a few through public fields.
 */
package com.dralaza.dajia.client.entity;

import java.io.Serializable;

/**
 * 我的代驾订单，放在 Intent 中传给订单详情
 */
public class MyDriverInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized copies still deserialize after fields are added, with fields
	 * missing from the data left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String phoneNumber;
	private String mobile;
	/**
	 * driverHometown, imgUrl, termini and yingshou_je have setters but no getters; being public,
	 * they are read directly.
	 */
	public String driverHometown;
	public String driverName;
	public String orderTime;
	public String orderId;
	public String imgUrl;
	/**
	 * statusNo is the numeric order state and orderStatus its text; they are set separately and
	 * nothing here keeps them in step.
	 */
	private int statusNo;
	private String orderStatus;
	private String callTime;
	private String waitTime;
	private String startTime;
	private String endTime;
	private String origin;
	public String termini;
	/**
	 * Mileages are strings, so any distance arithmetic has to parse them first.
	 */
	private String start_mileage;
	private String end_mileage;
	public String yingshou_je;
	/**
	 * Amount kept as text, read back through getShishou_je.
	 */
	private String shishou_je;

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setDriverHometown(String driverHometown) {
		this.driverHometown = driverHometown;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setStatusNo(int statusNo) {
		this.statusNo = statusNo;
	}

	public int getStatusNo() {
		return statusNo;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getOrigin() {
		return origin;
	}

	public void setTermini(String termini) {
		this.termini = termini;
	}

	public void setStart_mileage(String start_mileage) {
		this.start_mileage = start_mileage;
	}

	public String getStart_mileage() {
		return start_mileage;
	}

	public void setEnd_mileage(String end_mileage) {
		this.end_mileage = end_mileage;
	}

	public String getEnd_mileage() {
		return end_mileage;
	}

	public void setYingshou_je(String yingshou_je) {
		this.yingshou_je = yingshou_je;
	}

	public void setShishou_je(String shishou_je) {
		this.shishou_je = shishou_je;
	}

	public String getShishou_je() {
		return shishou_je;
	}
}
