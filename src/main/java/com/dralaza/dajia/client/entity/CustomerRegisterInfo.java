/*
 * Holds only the string constants that name Intent extras for the car owner's registration form:
 * name, password and its repeat, phone, e-mail and licence plate.
 */
package com.dralaza.dajia.client.entity;

/**
 * 车主注册信息的 Intent 键
 */
public class CustomerRegisterInfo {
	public static final String CUSTOMER_NAME = "customer_name";
	public static final String CUSTOMER_PASSWORD = "customer_password";
	public static final String CUSTOMER_REPASSWORD = "customer_repassword";
	public static final String CUSTOMER_PHONE = "customer_phone";
	public static final String CUSTOMER_EMAIL = "customer_email";
	public static final String CUSTOMER_LICENSE_PLATE_NUMBER = "customer_license_plate_number";
}
