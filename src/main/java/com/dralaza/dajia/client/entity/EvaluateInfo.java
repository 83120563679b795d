/*
 * A plain holder filled field by field from one review JSON item.
 */
package com.dralaza.dajia.client.entity;

/**
 * 司机的一条评价；evaluate 为等级 "1" 至 "3"
 */
public class EvaluateInfo {
	public String phoneNumber;
	public String evaluate;
	public String time;
	public String evaluateDesc;
}
